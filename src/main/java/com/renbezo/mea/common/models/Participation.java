package com.renbezo.mea.common.models;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The different types of participations of a user in an event.
 */
public enum Participation {
    /**
     * The user committed to the event
     */
    YES (Constants.YES),

    /**
     * The user put the 'maybe' option for the event
     */
    MAYBE (Constants.MAYBE),

    /**
     * The user has no explicit status for the event
     */
    UNANSWERED (Constants.UNANSWERED),

    /**
     * The user has not been invited to the event
     */
    UNINVITED (Constants.UNINVITED),

    /**
     * The user explicitly put the 'no' option for the event
     */
    NO (Constants.NO),

    /**
     * No participation value
     **/
    NULL(Constants.NULL);

    private static final String TAG = Participation.class.getSimpleName();

    /**
     * The values of all participations except UNINVITED
     */
    public static final List<String> allParticipationValues = Collections.unmodifiableList(Arrays.asList(
            Participation.NO.getValue(),
            Participation.YES.getValue(),
            Participation.MAYBE.getValue(),
            Participation.UNANSWERED.getValue(),
            Participation.NULL.getValue())
    );

    /**
     * Same order as allParticipationValues, and it also leaves out UNINVITED. Keep both lists in
     * step when adding a value.
     */
    public final static List<Participation> allParticipations = Collections.unmodifiableList(Arrays.asList(
            Participation.NO,
            Participation.YES,
            Participation.MAYBE,
            Participation.UNANSWERED,
            Participation.NULL
    ));

    private static class Constants {

        private Constants() {
            //hiding public/default constructor
        }

        /**
         * These are the wire values. getValue returns them and getParticipationTypeForValue
         * matches them exactly, case included.
         */
        public static final String YES = "yes";
        public static final String NO = "no";
        public static final String MAYBE = "maybe";
        public static final String NULL = "null";
        public static final String UNANSWERED = "unanswered";
        public static final String UNINVITED = "uninvited";
    }

    private final String value;

    Participation(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final String toString() {
        return "Participation{" +
                "value='" + value + '\'' +
                '}';
    }

    /**
     * Maps a wire value to its type. null and "null" give NULL silently; any unrecognised string
     * also gives NULL but logs an error. UNINVITED can be returned here even though it is missing
     * from both lists.
     */
    public static Participation getParticipationTypeForValue(String value) {
        Participation type;
        // The literal is the receiver, so a null value cannot throw before the null check.
        if (Constants.NULL.equals(value) || value == null) {
            type = Participation.NULL;
        } else if (Constants.NO.equals(value)) {
            type = Participation.NO;
        } else if (Constants.YES.equals(value)) {
            type = Participation.YES;
        } else if (Constants.MAYBE.equals(value)) {
            type = Participation.MAYBE;
        } else if (Constants.UNANSWERED.equals(value)) {
            type = Participation.UNANSWERED;
        } else if (Constants.UNINVITED.equals(value)) {
            type = Participation.UNINVITED;
        } else {
            type = Participation.NULL;
            Log.e(TAG, "getParticipationTypeForValue: error mapping unknown value=" + value);
        }
        return type;
    }
}
