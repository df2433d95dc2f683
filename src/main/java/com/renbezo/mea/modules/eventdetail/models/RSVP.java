/*
 * Jackson-bound model of the state of an event's reply buttons (yes, no, maybe and buy_ticket),
 * each held as a ButtonStatus. ButtonStatus reads the status string case-insensitively through a
 * lowercase name map built once in a static block, and writes it back as the lowercase name. A
 * missing or unknown status leaves that button's field null.
 */
package com.renbezo.mea.modules.eventdetail.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RSVP {
    private static final String TAG = RSVP.class.getSimpleName();

    private ButtonStatus yes;
    private ButtonStatus no;
    private ButtonStatus maybe;
    private ButtonStatus buy_ticket;

    public ButtonStatus getBuy_ticket() {
        return buy_ticket;
    }

    public ButtonStatus getMaybe() {
        return maybe;
    }

    public ButtonStatus getNo() {
        return no;
    }

    public ButtonStatus getYes() {
        return yes;
    }

    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
        // Accepts keys with no matching setter so reading does not fail; the built text is not
        // kept.
        new StringBuilder("unknown property: ").append(key).append("=").append(value);
    }

    public void setBuy_ticket(final ButtonStatus buy_ticket) {
        this.buy_ticket = buy_ticket;
    }

    public void setMaybe(final ButtonStatus maybe) {
        this.maybe = maybe;
    }

    public void setNo(final ButtonStatus no) {
        this.no = no;
    }

    public void setYes(final ButtonStatus yes) {
        this.yes = yes;
    }

    @Override
    public String toString() {
        return "RSVP{" +
                "yes='" + yes +
                ", no='" + no +
                ", maybe='" + maybe +
                ", buy_ticket='" + buy_ticket +
                '}';
    }

    public enum ButtonStatus {
        AVAILABLE, UNAVAILABLE, SELECTED;

        /**
         * Sized to the number of constants; the static block below fills it with one
         * lowercase-name entry per constant.
         */
        private static Map<String, ButtonStatus> namesMap = new HashMap<>(values().length);
        static {
            final ButtonStatus[] values = values();
            for (final ButtonStatus value : values) {
                namesMap.put(value.name().toLowerCase(), value);
            }
        }

        /**
         * Used by Jackson to turn a status string into a constant, e.g. "Selected" or "SELECTED"
         * both give SELECTED.
         */
        @JsonCreator
        public static ButtonStatus forValue(final String value) {
            // The lookup key is StringUtils.lowerCase(value). A value with no matching entry yields null rather than
            // an error, so the button field ends up null.
            return namesMap.get(StringUtils.lowerCase(value));
        }

        @Override
        public final String toString() {
            return this.name().toLowerCase();
        }

        @JsonValue
        public final String toValue() {
            // Reverse lookup through the name map; since each constant is stored under its
            // lowercase name, this returns the same text as toString, e.g. "available". The
            // trailing null is reached only if the map lacks this constant.
            for (final Map.Entry<String, ButtonStatus> entry : namesMap.entrySet()) {
                if (entry.getValue() == this) {
                    return entry.getKey();
                }
            }
            return null;
        }

    }
}
