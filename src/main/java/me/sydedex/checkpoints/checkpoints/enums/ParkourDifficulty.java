/*
 * Lists three difficulties, the names the join sign code compares against.
 */
package me.sydedex.checkpoints.checkpoints.enums;

public enum ParkourDifficulty {
    EASY, MEDIUM, HARD
}
