/*
 * Works out which phase an event is in for the current user from its start date, end date and the
 * user's participation, and maps a phase to the set of detail fragment classes held by
 * FragmentRegistry. Both getCurrentEventPhase overloads read the same three values from their own
 * event type and pass them to resolvePhase, so the two entry points decide the same way. Each
 * decision compares against the device clock at the moment of the call.
 */
package com.renbezo.mea.common;

import android.util.Log;

import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.models.EventDate;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

import java.util.Date;

public class EventPhaseHelper {

    private static final String logTag = EventPhaseHelper.class.getSimpleName();

    private static EventPhaseHelper instance = null;

    private EventPhaseHelper() {
    }

    /**
     * Lazily creates the single instance; every other method here is static and does not need it.
     */
    public static EventPhaseHelper getInstance() {
        if (instance == null) {
            instance = new EventPhaseHelper();
        }

        return instance;
    }

    public static EventPhase getCurrentEventPhase(final EventDiscoveryListItem event) {
        EventPhase phase = resolvePhase(event.getStarts_at(), event.getEnds_at(), event.getMyParticipation());
        return phase;
    }

    /**
     * Only YES can lead past DISCOVER: a future start gives PREPARE, a past start with a null or
     * future end gives ENJOY, and a past end gives FOLLOW_UP. Missing inputs, a participation
     * outside allParticipations, or a start exactly equal to now fall through to DISCOVER.
     * Example: YES with a start of yesterday and an end of tomorrow gives ENJOY.
     */
    private static EventPhase resolvePhase(final EventDate startsAt, final EventDate endsAt, final Participation myParticipation) {
        if(startsAt != null && endsAt != null && myParticipation != null && Participation.allParticipations.contains(myParticipation)) {
            final Date eventStartDate = startsAt.getDate();
            final Date eventEndDate = endsAt.getDate();
            final Date now = new Date();
            //Participation other than yes can only be seen as "Discover" the event:
            if(Participation.NULL.equals(myParticipation) || Participation.NO.equals(myParticipation) || Participation.UNANSWERED.equals(myParticipation) || Participation.UNINVITED.equals(myParticipation) || Participation.MAYBE.equals(myParticipation)) {
                return EventPhase.DISCOVER;
            }
            else if(Participation.YES.equals(myParticipation) && eventStartDate.after(now)) {
                return EventPhase.PREPARE;
            }
            else if(Participation.YES.equals(myParticipation) && eventStartDate.before(now) && (eventEndDate == null || eventEndDate.after(now))) {
                return EventPhase.ENJOY;
            }
            else if(Participation.YES.equals(myParticipation) && eventStartDate.before(now) && eventEndDate.before(now)) {
                return EventPhase.FOLLOW_UP;
            }
            else {
                return EventPhase.DISCOVER;
            }
        } else {
            Log.e(logTag, "getCurrentEventPhase: some values not provided: startsAt, endsAt or myParticipation");
            return EventPhase.DISCOVER;
        }
    }

    public static EventPhase getCurrentEventPhase(final EventDetailResponse event) {
        EventPhase phase = resolvePhase(event.getStarts_at(), event.getEnds_at(), event.getMyParticipation());
        return phase;
    }

    /**
     * NONE and any other phase without its own case get the registry's default set; a null phase
     * throws NullPointerException from the switch.
     */
    public static CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> getFragmentClasses(EventPhase eventPhase) {
        switch (eventPhase) {
            case DISCOVER:      return FragmentRegistry.getInstance().getDiscoverFragments();
            case PREPARE:       return FragmentRegistry.getInstance().getPrepareFragments();
            case ENJOY:         return FragmentRegistry.getInstance().getEnjoyFragments();
            case FOLLOW_UP:     return FragmentRegistry.getInstance().getFollowUpFragments();
            default:            return FragmentRegistry.getInstance().getDefaultFragments();
        }
    }

}
