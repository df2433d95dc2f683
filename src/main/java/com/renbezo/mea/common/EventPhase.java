/*
 * Names the stages an event can be in for the current user, each with a lowercase text label, plus
 * null-tolerant helpers for reading a label and comparing two phases.
 */
package com.renbezo.mea.common;

public enum  EventPhase {

    NONE("none"), DISCOVER("discover"), PREPARE("prepare"), ENJOY("enjoy"), FOLLOW_UP("follow_up");

    public final String label;

    private EventPhase(String label) {
        this.label = label;
    }

    /**
     * A null phase yields an empty string.
     */
    public static String labelOf(EventPhase phase) {
        return (phase != null ? phase.label : "");
    }

    /**
     * Two nulls count as the same phase.
     */
    public static boolean isSamePhase(EventPhase phase, EventPhase otherPhase) {
        if(phase == null && otherPhase == null) {
            return true;
        } else if(phase == null && otherPhase != null) {
            return false;
        } else if (phase != null && otherPhase == null) {
            return false;
        } else {
            return phase.equals(otherPhase);
        }

    }
}
