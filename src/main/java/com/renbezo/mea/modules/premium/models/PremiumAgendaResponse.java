/*
 * Holds an agenda payload deserialized from JSON: when it was last published, plus lists of
 * tracks, speakers, locations and sessions, each filled through its setter. The lists start as
 * empty lists, so getters return an empty list when the payload has no such key. A setter given
 * null replaces that default with null. JSON properties that match no setter go to the any-setter
 * and are discarded, so extra server fields do not stop parsing.
 */
package com.renbezo.mea.modules.premium.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumAgendaTrack;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumLocation;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSession;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSpeaker;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PremiumAgendaResponse implements Serializable {

    private static final String TAG = PremiumAgendaResponse.class.getSimpleName();
    private Date lastPublished;
	/**
	 * Collections.emptyList() is immutable, so adding to a default list throws
	 * UnsupportedOperationException. Only a setter can put a populated list here.
	 */
	private List<EventDetailPremiumAgendaTrack> tracks = Collections.emptyList();
	private List<EventDetailPremiumSpeaker> speakers = Collections.emptyList();
	private List<EventDetailPremiumLocation> locations = Collections.emptyList();
    private List<EventDetailPremiumSession> sessions = Collections.emptyList();

    public Date getLastPublished() {
        return lastPublished;
    }

	public List<EventDetailPremiumLocation> getLocations() {
		return locations;
	}

    public List<EventDetailPremiumSession> getSessions() {
        return sessions;
    }

	public List<EventDetailPremiumSpeaker> getSpeakers() {
		return speakers;
	}

    public List<EventDetailPremiumAgendaTrack> getTracks() {
        return tracks;
    }

    /**
     * Jackson hands each property with no matching setter to this method instead of failing on an
     * unrecognized field, and the empty body drops it.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        // Unknown parameters are ignored.
    }

    public void setLastPublished(final Date lastPublished) {
        this.lastPublished = lastPublished;
    }

	public void setLocations(List<EventDetailPremiumLocation> locations) {
		this.locations = locations;
	}

	public void setSessions(List<EventDetailPremiumSession> sessions) {
		this.sessions = sessions;
	}

	public void setSpeakers(List<EventDetailPremiumSpeaker> speakers) {
		this.speakers = speakers;
	}

    public void setTracks(List<EventDetailPremiumAgendaTrack> tracks) {
        this.tracks = tracks;
    }

    @Override
	public String toString() {
		// The label printed is EventDetailPremiumEventAgenda rather than this class's name, so log
		// output for this object carries that string.
		return "EventDetailPremiumEventAgenda{" +
				"lastPublished=" + lastPublished +
				", sessions=" + sessions +
				", speakers=" + speakers +
                ", tracks=" + tracks +
				", locations=" + locations +
				'}';
	}

}
