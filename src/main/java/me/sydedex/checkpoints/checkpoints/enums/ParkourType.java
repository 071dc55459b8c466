/*
 * Lists the three kinds of parkour: NORMAL, RACE and LEVEL.
 */
package me.sydedex.checkpoints.checkpoints.enums;

public enum ParkourType {
    NORMAL, RACE, LEVEL
}
