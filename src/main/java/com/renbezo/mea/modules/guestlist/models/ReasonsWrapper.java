package com.renbezo.mea.modules.guestlist.models;

import java.io.Serializable;
import java.util.List;

/**
 * The reasons of a recommended participant, as one object that travels in fragment arguments as a
 * Serializable.
 */
public class ReasonsWrapper implements Serializable {

    private final List<Reason> reasons;

    public ReasonsWrapper(List<Reason> reasons) {
        this.reasons = reasons;
    }

    public List<Reason> getReasons() {
        return reasons;
    }

    @Override
    public String toString() {
        return "ReasonsWrapper{" +
                "reasons=" + reasons +
                '}';
    }
}
