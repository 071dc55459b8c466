/*
 * Lists the two hiding modes: NONE or HIDDEN.
 */
package me.sydedex.checkpoints.checkpoints.enums;

public enum HidingType {
    NONE, HIDDEN
}
