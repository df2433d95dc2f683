/*
 * Serves as the root object for the premium event summary read from JSON. It holds sessions,
 * speakers, locations, premium sponsors and publish times, and every list defaults to empty.
 * Sessions refer to locations and speakers only by uuid. The lookup methods resolve them with
 * linear scans that rely on the location and speaker equals accepting a uuid String. The counts
 * and flags are taken as given from JSON, not derived from list sizes.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EventDetailPremiumSummeryResponse implements Serializable {
    private final static String TAG = EventDetailPremiumSummeryResponse.class.getSimpleName();


    private boolean sessionsAvailable;
    private boolean sponsoring;

    private int exhibitorsCount;
    private int speakersCount;

    /**
     * Empty immutable defaults let every loop in this class run when JSON omits a list; those
     * loops assume the lists are never set to null.
     */
    private List<EventDetailPremiumSession> sessions = Collections.emptyList();
    private List<EventDetailPremiumSpeaker> speakers = Collections.emptyList();
    private List<EventDetailPremiumLocation> locations = Collections.emptyList();
    private List<EventDetailPremiumSponsor> premiumSponsors = Collections.emptyList();
    private LastPublished lastPublished;


    /**
     * Returns the first location flagged as default, in list order. Returns null if none is
     * flagged or the list is empty; later flagged entries are ignored.
     */
    public EventDetailPremiumLocation getDefaultLocation() {
        for (EventDetailPremiumLocation tmpLocation : this.locations) {
            if (tmpLocation.isDefaultLocation()) {
                return tmpLocation;
            }
        }
        return null;
    }

    public int getExhibitorsCount() {
        return exhibitorsCount;
    }

    public LastPublished getLastPublished() {
        return lastPublished;
    }

    /**
     * Converts the agenda publish time to epoch milliseconds, returning 0 when lastPublished or
     * its agenda date is missing. The two methods below follow the same rule for sponsors and
     * tradefair.
     */
    public long getLastPublishedForAgenda() {
        if ((lastPublished != null) && (lastPublished.getAgenda() != null)) {
            return lastPublished.getAgenda().getTime();
        } else {
            return 0;
        }
    }

    public long getLastPublishedForSponsors() {
        if ((lastPublished != null) && (lastPublished.getSponsors() != null)) {
            return lastPublished.getSponsors().getTime();
        } else {
            return 0;
        }
    }

    public long getLastPublishedForTradefair() {
        if ((lastPublished != null) && (lastPublished.getTradefair() != null)) {
            return this.lastPublished.getTradefair().getTime();
        } else {
            return 0;
        }
    }

    /**
     * Compares the session's location uuid with each location through its String-aware equals and
     * returns the first match's name. A null or unknown uuid gives null. Example: a session with
     * location "L2", and locations L1 "Hall A" and L2 "Hall B", yields "Hall B".
     */
    public String getLocation(EventDetailPremiumSession session) {
        String locationUuid = session.getLocation();
        for (EventDetailPremiumLocation tmpLocation : this.locations) {
            if (tmpLocation.equals(locationUuid)) {
                return tmpLocation.getName();
            }
        }
        return null;
    }

    public List<EventDetailPremiumLocation> getLocations() {
        return locations;
    }

    public List<EventDetailPremiumSponsor> getPremiumSponsors() {
        return premiumSponsors;
    }

    /**
     * Reads the clock once so every session is tested against the same instant. Returns the first
     * session, in list order, that isRunningForTime accepts.
     */
    public EventDetailPremiumSession getRunningSession() {
        Date currentDate = new Date();
        for (EventDetailPremiumSession tmpSession : sessions) {
            if (tmpSession.isRunningForTime(currentDate)) {
                return tmpSession;
            }
        }

        //No session will be matched --> just return first one as a fallback
        if (this.sessions.size() > 0)
            return sessions.get(0);
        else
            return null;
    }

    public List<EventDetailPremiumSession> getSessions() {
        return sessions;
    }

    /**
     * Walks the speaker uuids in the session's order, scans the whole speaker list for each one,
     * and appends every matching name, separated by ", ". Example: uuids ["s2","s1"] with s1 "Ann
     * Lee" and s2 "Bob Kay" give "Bob Kay, Ann Lee". A uuid with no match adds nothing, a repeated
     * uuid adds the name again, and a session with no speakers gives "".
     */
    @JsonIgnore
    public String getSpeakers(EventDetailPremiumSession session) {
        String returnValue = "";
        for (String speakerUuid : session.getSpeakers()) {
            for (EventDetailPremiumSpeaker tmpSpeaker : speakers) {
                if (tmpSpeaker.equals(speakerUuid))
                    returnValue += (returnValue.isEmpty()) ? tmpSpeaker.getName() : ", " + tmpSpeaker.getName();
            }
        }
        return returnValue;
    }

    public List<EventDetailPremiumSpeaker> getSpeakers() {
        return speakers;
    }

    public int getSpeakersCount() {
        return speakersCount;
    }


    /**
     * Unknown JSON keys land here and are dropped, so they do not fail deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {

    }

    public boolean isSessionsAvailable() {
        return sessionsAvailable;
    }

    public boolean isSponsoring() {
        return sponsoring;
    }

    public void setExhibitorsCount(int exhibitorsCount) {
        this.exhibitorsCount = exhibitorsCount;
    }

    public void setLastPublished(LastPublished lastPublished) {
        this.lastPublished = lastPublished;
    }

    public void setLocations(List<EventDetailPremiumLocation> locations) {
        this.locations = locations;
    }

    public void setPremiumSponsors(List<EventDetailPremiumSponsor> premiumSponsors) {
        this.premiumSponsors = premiumSponsors;
    }

    public void setSessions(List<EventDetailPremiumSession> sessions) {
        this.sessions = sessions;
    }

    public void setSessionsAvailable(boolean sessionsAvailable) {
        this.sessionsAvailable = sessionsAvailable;
    }

    public void setSpeakers(List<EventDetailPremiumSpeaker> speakers) {
        this.speakers = speakers;
    }

    public void setSpeakersCount(int speakersCount) {
        this.speakersCount = speakersCount;
    }

    public void setSponsoring(boolean sponsoring) {
        this.sponsoring = sponsoring;
    }

    @Override
    public String toString() {
        return "EventDetailPremiumSummeryResponse{" +
                "sessions=" + sessions +
                "speakers=" + speakers +
                "locations=" + locations +
                "premiumSponsors=" + premiumSponsors +
                "lastPublished=" + lastPublished +
                "sponsoring=" + sponsoring +
                "sessionsAvailable=" + sessionsAvailable +
                "exhibitorsCount=" + exhibitorsCount +
                "speakersCount=" + speakersCount +
                '}';
    }
}
