/*
 * Sends the app's screen views and user actions to the Analytics library, and keeps the four
 * strings shared by most of those reports. initialize fills that state from the application's
 * profile data and the device locale, and configure hands the application context to Config.
 * Page-style methods build a fresh Hashtable, add the shared keys through addCommonParams, add a
 * "channel" entry and call trackState with a page name. Event-style methods skip the shared keys
 * and call trackAction with one key whose value equals its name. initialize should run before any
 * page call: until then the shared values are empty strings.
 */
package com.renbezo.mea.tracking.omniture;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.common.EventPhase;
import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.common.CommonUtils;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Omniture tracker.
 */

public final class OmnitureTracker {

    /**
     * Hashed form of the user ID, cut to 16 characters by initialize; stays "" until initialize
     * has run.
     */
    private static String encryptedUserId = "";
    /**
     * Raw user ID kept for trackProfileView, which compares it against the viewed profile to
     * choose between the self and other page names.
     */
    private static String selfUserId = "";
    /**
     * Copied as is from the profile data; a null here would make addCommonParams throw, because
     * Hashtable refuses null values.
     */
    private static String premiumStatus = "";
    /**
     * Two-letter language code of the default locale at initialize time; a later locale change is
     * not picked up until initialize runs again.
     */
    private static String systemLanguage = "";

    /**
     * Reads the profile once and stores the results in the static fields, so every later page call
     * reports the same user until this runs again. It dereferences application.profileData, so
     * that must be set first.
     */
    public static void initialize(MeaApplication application) {
        new StringBuilder("init with context: ").append(application);
        selfUserId = application.profileData.xingUserId;
        // The ID is first cut down by prefixBeforeUnderscore, then hashed with a fixed key, and
        // the hash's first 16 characters are kept. substring(0, 16) throws
        // StringIndexOutOfBoundsException if md5Hash returns fewer than 16 characters.
        encryptedUserId = CommonUtils.md5Hash(CommonUtils.prefixBeforeUnderscore(selfUserId), "ENCRYPTION_KEY_PLACEHOLDER").substring(0, 16);
        premiumStatus = application.profileData.premiumStatus;
        // Locale.getDefault() gives the locale the app process sees, so a device set to German
        // reports "de" here.
        systemLanguage = Locale.getDefault().getLanguage();
    }

    /**
     * Kept apart from initialize so the library gets its context without profile data; only
     * Config.setContext has an effect here.
     */
    public static void configure(MeaApplication application) {
        new StringBuilder("config with context: ").append(application);
        Config.setContext(application);
    }

    /**
     * Adds the three shared keys to each page-style trackState call. The trackAction calls in this class leave
     * them out.
     */
    private static void addCommonParams(Hashtable<String, Object> contextData) {
        // Whichever values the fields hold at call time are sent; before initialize all three are
        // "", so reports go out with empty user, status and language.
        contextData.put("xingencrypteduserid", encryptedUserId);
        contextData.put("premiumstatus", premiumStatus);
        contextData.put("systemlanguage", systemLanguage);
    }

    /**
     * Picks the page name by comparing the viewed ID with the stored own ID, and both branches
     * send the same channel. A null userID, or any ID seen before initialize while selfUserId is
     * still "", falls into the profile_other/detail branch.
     */
    public static void trackProfileView(String userID){
        // equals is called on the stored field, so a null argument is safe here and just gives
        // false.
        if(selfUserId.equals(userID)){
            Hashtable<String, Object> contextData = new Hashtable<>();
            addCommonParams(contextData);
            contextData.put("channel", "mobile/xingeventsapp/android/li/profile/");
            Analytics.trackState("mobile/xingeventsapp/android/li/profile/profile_self", contextData);
        } else {
            Hashtable<String, Object> contextData = new Hashtable<>();
            addCommonParams(contextData);
            contextData.put("channel", "mobile/xingeventsapp/android/li/profile/");
            Analytics.trackState("mobile/xingeventsapp/android/li/profile/profile_other/detail", contextData);
        }
    }

    /**
     * Sends the bare profile_other page, while trackProfileView sends profile_other/detail for
     * another user's profile; the two page names differ.
     */
    public static void trackProfileOther(){
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/profile/");
        Analytics.trackState("mobile/xingeventsapp/android/li/profile/profile_other", contextData);
    }


    /**
     * One of four page names is chosen from the phase, and the same shared keys, event ID and
     * eventdetail channel are sent with each. A null phase throws NullPointerException at the
     * switch, and enum values without a case send nothing.
     */
    public static void trackEventPhase(EventPhase phase, String eventIDEncoded){
        // Each case repeats the same steps and differs only in the eventsphase value and the last
        // part of the page name, so a new phase needs both changes in its own case.
        switch(phase){
            case DISCOVER: {
                Hashtable<String, Object> contextData = new Hashtable<>();
                addCommonParams(contextData);
                // The ID arrives encoded and is reported in the form returned by
                // CommonUtils.prefixBeforeUnderscore.
                String eventID = CommonUtils.prefixBeforeUnderscore(eventIDEncoded);
                // The event ID goes into context data only here; the other eventdetail page calls,
                // such as trackEventSchedule, do not carry it.
                contextData.put("eventid", eventID);
                // The value is the lowercase phase name and also ends the page name, for example
                // DISCOVER sends "discover" to ".../eventdetail/discover".
                contextData.put("eventsphase", "discover");
                contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
                Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/discover", contextData);
                break;
            }
            case PREPARE: {
                Hashtable<String, Object> contextData = new Hashtable<>();
                addCommonParams(contextData);
                String eventID = CommonUtils.prefixBeforeUnderscore(eventIDEncoded);
                contextData.put("eventid", eventID);
                contextData.put("eventsphase", "prepare");
                contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
                Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/prepare", contextData);
                break;
            }
            case ENJOY: {
                Hashtable<String, Object> contextData = new Hashtable<>();
                addCommonParams(contextData);
                String eventID = CommonUtils.prefixBeforeUnderscore(eventIDEncoded);
                contextData.put("eventid", eventID);
                contextData.put("eventsphase", "enjoy");
                contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
                Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/enjoy", contextData);
                break;
            }
            case FOLLOW_UP: {
                Hashtable<String, Object> contextData = new Hashtable<>();
                addCommonParams(contextData);
                String eventID = CommonUtils.prefixBeforeUnderscore(eventIDEncoded);
                contextData.put("eventid", eventID);
                // FOLLOW_UP is reported as "followup" with no underscore, both here and in the
                // page name below.
                contextData.put("eventsphase", "followup");
                contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
                Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/followup", contextData);
                break;
            }
        }
    }

    /**
     * Unlike the page calls, these go through trackAction without the common parameters. Each one uses the
     * same string as key, value and name. A null participation throws at the switch, and values
     * other than YES and NO send nothing.
     */
    public static void trackParticipation(Participation participation) {
        // Switching on the enum reference calls ordinal() on it, which is why a null argument
        // fails here before any tracking happens.
        switch(participation) {
            case YES: {
                Hashtable<String, Object> contextData = new Hashtable<>();
                // Only this one key is sent. The user and locale keys from addCommonParams are not
                // part of any action call in this class.
                contextData.put("eventparticipateatt", "eventparticipateatt");
                Analytics.trackAction("eventparticipateatt", contextData);
                break;
            }
            case NO: {
                Hashtable<String, Object> contextData = new Hashtable<>();
                contextData.put("eventparticipatenotatt", "eventparticipatenotatt");
                Analytics.trackAction("eventparticipatenotatt", contextData);
                break;
            }
        }
    }

    /**
     * Wraps trackMyEvents so a caller can run it later, for example from a handler or executor.
     * Each call returns a new Runnable that keeps no state of its own.
     */
    public static Runnable getMyEventsTrackingTask() {
        return new Runnable() {

            @Override
            public void run() {
                trackMyEvents();
            }

        };
    }

    /**
     * Reads the static fields when it runs, not when its Runnable was created, so a delayed task
     * sends whatever initialize last stored.
     */
    public static void trackMyEvents() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdiscovery/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdiscovery/myevents/index", contextData);
    }

    /**
     * Same pattern as getMyEventsTrackingTask, deferring trackPastEvents until the Runnable is
     * run.
     */
    public static Runnable getPastEventsTrackingTask() {
        return new Runnable() {
            @Override
            public void run() {
                trackPastEvents();
            }
        };
    }

    public static void trackPastEvents() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdiscovery/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdiscovery/pastevents", contextData);
    }

    /**
     * The channel here is the top-level ".../li/" prefix, not a section folder, because the menu
     * page sits directly under it.
     */
    public static void trackMenu(){
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/");
        Analytics.trackState("mobile/xingeventsapp/android/li/menu", contextData);
    }

    /**
     * The three guest list pages (show, all, contacts) share one channel, so in reports they are
     * told apart only by the last part of the page name.
     */
    public static void trackGuestListShow() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/guestlist/");
        Analytics.trackState("mobile/xingeventsapp/android/li/guestlist/show", contextData);
    }


    /**
     * Event-style call sent through trackAction with only its own key; nothing about the user or
     * the event is attached.
     */
    public static void trackContactRequestSent() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("contactrequestsent", "contactrequestsent");
        Analytics.trackAction("contactrequestsent", contextData);
    }

    /**
     * Event-style call for a chat opened from a profile: only the single key is sent.
     */
    public static void trackStartChat() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("startchat", "startchat");
        Analytics.trackAction("startchat", contextData);
    }

    /**
     * Same shared keys and guestlist channel as trackGuestListShow; only the page name's last part
     * changes.
     */
    public static void trackGuestListAll() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/guestlist/");
        Analytics.trackState("mobile/xingeventsapp/android/li/guestlist/all", contextData);
    }
    public static void trackGuestListContacts() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/guestlist/");
        Analytics.trackState("mobile/xingeventsapp/android/li/guestlist/contacts", contextData);
    }

    /**
     * Sends the action "messagesent" with one matching key; trackMessageSentDuplicate sends
     * exactly the same data.
     */
    public static void trackMessageSent() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("messagesent", "messagesent");
        Analytics.trackAction("messagesent", contextData);
    }

    /**
     * The search pages (index, location, date) share the search channel and differ only in their
     * page names.
     */
    public static void trackSearchIndex() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/search/");
        Analytics.trackState("mobile/xingeventsapp/android/li/search/index", contextData);
    }

    public static void trackSearchLocation() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/search/");
        Analytics.trackState("mobile/xingeventsapp/android/li/search/location", contextData);
    }
    public static void trackSearchDate() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/search/");
        Analytics.trackState("mobile/xingeventsapp/android/li/search/date", contextData);
    }

    /**
     * The chat list and chat dialog pages both use the chatlist channel, so a dialog page is
     * grouped under the list in reports.
     */
    public static void trackChatListIndex() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/chatlist/");
        Analytics.trackState("mobile/xingeventsapp/android/li/chatlist/index", contextData);
    }

    public static void trackChatDialog() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/chatlist/");
        Analytics.trackState("mobile/xingeventsapp/android/li/chatlist/chat_dialog", contextData);
    }
    /**
     * Sends the same action name and key as trackMessageSent, so the two calls can't be told apart
     * in the reported data.
     */
    public static void trackMessageSentDuplicate() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("messagesent", "messagesent");
        Analytics.trackAction("messagesent", contextData);
    }

    /**
     * The settings pages use one channel, and the open-source page is nested one level deeper
     * under about_xing.
     */
    public static void trackSettingsIndex() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/settings/");
        Analytics.trackState("mobile/xingeventsapp/android/li/settings/index", contextData);
    }

    public static void trackSettingsFeedback() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/settings/");
        Analytics.trackState("mobile/xingeventsapp/android/li/settings/feedback", contextData);
    }
    public static void trackSettingsAboutXing() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/settings/");
        Analytics.trackState("mobile/xingeventsapp/android/li/settings/about_xing", contextData);
    }
    /**
     * Its page name extends trackSettingsAboutXing's name with "/open_source", while the channel
     * stays at the settings level.
     */
    public static void trackSettingsOpenSource() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/settings/");
        Analytics.trackState("mobile/xingeventsapp/android/li/settings/about_xing/open_source", contextData);
    }
    public static void trackSettingsRecommendApp() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/settings/");
        Analytics.trackState("mobile/xingeventsapp/android/li/settings/recommend_app", contextData);
    }

    /**
     * The eventdetail pages from here down use the same channel as trackEventPhase, but they send
     * no eventid or eventsphase keys.
     */
    public static void trackEventSchedule() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/event_schedule", contextData);
    }

    public static void trackSpeakerList() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/speaker_list", contextData);
    }

    public static void trackSponsorList() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/sponsor_list", contextData);
    }

    public static void trackSponsorDetail() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/sponsor_detail", contextData);
    }

    /**
     * Sends the same page name and data as trackSessionDetail, so reports can't tell whether the
     * session was opened from the list.
     */
    public static void trackSessionDetailFromList() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/session_detail", contextData);
    }

    /**
     * Same session_detail page name and channel as trackSessionDetailFromList.
     */
    public static void trackSessionDetail() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/session_detail", contextData);
    }

    public static void trackSpeakerDetail() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/speaker_detail", contextData);
    }

    /**
     * The location pages (detail, map and list) each have their own page name under the shared
     * eventdetail channel.
     */
    public static void trackLocationDetail() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/location_detail", contextData);
    }

    /**
     * Sends a page view under "location_show_on_map" through trackState, not an action.
     */
    public static void trackLocationShowOnMap() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/location_show_on_map", contextData);
    }

    /**
     * Last of the eventdetail pages; like the others it relies only on the shared keys set by
     * initialize.
     */
    public static void trackLocationsList() {
        Hashtable<String, Object> contextData = new Hashtable<>();
        addCommonParams(contextData);
        contextData.put("channel", "mobile/xingeventsapp/android/li/eventdetail/");
        Analytics.trackState("mobile/xingeventsapp/android/li/eventdetail/locations_list", contextData);
    }
}
