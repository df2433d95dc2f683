/*
 * Root of the commonalities model that Jackson fills from JSON: four optional sections for groups,
 * profile, network and events, each with its own isEmpty check. isEmpty here combines those checks
 * so callers can tell whether any section has content, and toString prints the sections through
 * their own toString.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

public class Commonalities implements Serializable {

    private static final String TAG = Commonalities.class.getSimpleName();

    /**
     * Any section may be null when the JSON omits it; getters return null then, and isEmpty treats
     * null like an empty section.
     */
    private CommonalityGroup groups;
    private CommonalityProfile profile;
    private CommonalityNetwork network;
    private CommonalityEvents events;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public CommonalityEvents getEvents() {

        return events;
    }

    public CommonalityGroup getGroups() {

        return groups;
    }

    public CommonalityNetwork getNetwork() {

        return network;
    }

    public CommonalityProfile getProfile() {

        return profile;
    }

    /**
     * Jackson calls this for every JSON key that has no matching setter; the empty body drops the
     * key, so unknown fields do not make deserialization fail.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    /**
     * True only if each of the four sections is null or reports itself empty; a single non-empty
     * section makes it false. Example: groups with an empty membership list, profile and events
     * null, network with one shared contact gives false; drop that contact and it gives true.
     */
    public boolean isEmpty() {
        return (groups == null || groups.isEmpty())
                && (profile == null || profile.isEmpty())
                && (network == null || network.isEmpty())
                && (events == null || events.isEmpty());
    }

    public void setEvents(CommonalityEvents events) {

        this.events = events;
    }

    public void setGroups(CommonalityGroup groups) {

        this.groups = groups;
    }

    public void setNetwork(CommonalityNetwork network) {

        this.network = network;
    }

    public void setProfile(CommonalityProfile profile) {

        this.profile = profile;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "Commonalities{" +
                "groups=" + groups +
                ", profile=" + profile +
                ", network=" + network +
                ", events=" + events +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
