/*
 * Holds, for each event phase, a fixed list of the fragment classes that make up the event detail
 * screen, keyed by position starting at 0. The constructor fills four template arrays once. The
 * phase getters hand out a clone of a template that is made on the first call and then reused,
 * while the default set stays empty. EventPhaseHelper.getFragmentClasses picks which getter to
 * call by phase. The single registry is created lazily by getInstance, so the templates and their
 * cached copies persist for as long as the class stays loaded.
 */
package com.renbezo.mea.common;

import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.fragments.CommentsFragment;
import com.renbezo.mea.modules.eventdetail.fragments.ContactRequestFragment;
import com.renbezo.mea.modules.eventdetail.fragments.DescriptionFragment;
import com.renbezo.mea.modules.eventdetail.fragments.DocumentsFragment;
import com.renbezo.mea.modules.eventdetail.fragments.HeaderFragment;
import com.renbezo.mea.modules.eventdetail.fragments.InformationFragment;
import com.renbezo.mea.modules.eventdetail.fragments.LinkFragment;
import com.renbezo.mea.modules.eventdetail.fragments.OrganizerFragment;
import com.renbezo.mea.modules.eventdetail.fragments.ParticipantsFragment;
import com.renbezo.mea.modules.eventdetail.fragments.RecommendedParticipantsFragment;
import com.renbezo.mea.modules.eventdetail.fragments.SocialRecommendFragment;
import com.renbezo.mea.modules.eventdetail.fragments.TwitterFragment;
import com.renbezo.mea.modules.eventdetail.fragments.premium.AgendaFragment;
import com.renbezo.mea.modules.eventdetail.fragments.premium.ExhibitorsFragment;
import com.renbezo.mea.modules.eventdetail.fragments.premium.LocationsFragment;
import com.renbezo.mea.modules.eventdetail.fragments.premium.SpeakersFragment;
import com.renbezo.mea.modules.eventdetail.fragments.premium.SponsorsFragment;

public class FragmentRegistry {

    private final static String logTag = FragmentRegistry.class.getSimpleName();

    private static FragmentRegistry instance;

    /**
     * Nothing is ever put into this array, so NONE and any other unmatched phase receive an empty
     * array.
     */
    protected final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> defaultFragments;

    /**
     * Template arrays filled in the constructor and not changed afterwards by this class; callers
     * receive the cached clones below, never these.
     */
    protected final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> discoverFragments;

    protected final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> prepareFragments;

    protected final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> enjoyFragments;

    protected final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> followUpFragments;

    /**
     * Each one is null until its getter first runs. After that it is a single shared object handed
     * to every caller, so a change one caller makes to it is seen by all later callers of that
     * getter.
     */
    protected CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> cachedPrepareFragments;
    protected CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> cachedDiscoverFragments;
    protected CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> cachedEnjoyFragments;
    protected CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> cachedFollowUpFragments;

    /**
     * Keys in each list run from 0 upward without gaps. Inserting an entry therefore means
     * shifting every key after it. In all four lists, HeaderFragment is key 0 and
     * ContactRequestFragment is key 1.
     */
    protected FragmentRegistry() {
        defaultFragments = new CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>>();

        // DISCOVER has 15 entries, keys 0 to 14, and is the only list without InformationFragment
        // and DocumentsFragment.
        discoverFragments = new CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>>();
        discoverFragments.put(0, HeaderFragment.class);
        discoverFragments.put(1, ContactRequestFragment.class);
        discoverFragments.put(2, DescriptionFragment.class);
        discoverFragments.put(3, AgendaFragment.class);
        discoverFragments.put(4, SpeakersFragment.class);
        discoverFragments.put(5, RecommendedParticipantsFragment.class);
        discoverFragments.put(6, ParticipantsFragment.class);
        discoverFragments.put(7, ExhibitorsFragment.class);
        discoverFragments.put(8, LocationsFragment.class);
        discoverFragments.put(9, OrganizerFragment.class);
        discoverFragments.put(10, CommentsFragment.class);
        discoverFragments.put(11, LinkFragment.class);
        discoverFragments.put(12, SocialRecommendFragment.class);
        discoverFragments.put(13, TwitterFragment.class);
        discoverFragments.put(14, SponsorsFragment.class);

        // PREPARE, ENJOY and FOLLOW_UP each hold the same 17 classes, keys 0 to 16, in different
        // orders; here RecommendedParticipantsFragment comes right after ContactRequestFragment.
        prepareFragments = new CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>>();
        prepareFragments.put(0, HeaderFragment.class);
        prepareFragments.put(1, ContactRequestFragment.class);
        prepareFragments.put(2, RecommendedParticipantsFragment.class);
        prepareFragments.put(3, AgendaFragment.class);
        prepareFragments.put(4, SpeakersFragment.class);
        prepareFragments.put(5, ParticipantsFragment.class);
        prepareFragments.put(6, SocialRecommendFragment.class);
        prepareFragments.put(7, LocationsFragment.class);
        prepareFragments.put(8, TwitterFragment.class);
        prepareFragments.put(9, CommentsFragment.class);
        prepareFragments.put(10, ExhibitorsFragment.class);
        prepareFragments.put(11, LinkFragment.class);
        prepareFragments.put(12, InformationFragment.class);
        prepareFragments.put(13, DescriptionFragment.class);
        prepareFragments.put(14, OrganizerFragment.class);
        prepareFragments.put(15, SponsorsFragment.class);
        prepareFragments.put(16, DocumentsFragment.class);


        // ENJOY places AgendaFragment at key 2 and moves TwitterFragment up to key 4.
        enjoyFragments = new CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>>();
        enjoyFragments.put(0, HeaderFragment.class);
        enjoyFragments.put(1, ContactRequestFragment.class);
        enjoyFragments.put(2, AgendaFragment.class);
        enjoyFragments.put(3, RecommendedParticipantsFragment.class);
        enjoyFragments.put(4, TwitterFragment.class);
        enjoyFragments.put(5, SpeakersFragment.class);
        enjoyFragments.put(6, ParticipantsFragment.class);
        enjoyFragments.put(7, ExhibitorsFragment.class);
        enjoyFragments.put(8, LocationsFragment.class);
        enjoyFragments.put(9, CommentsFragment.class);
        enjoyFragments.put(10, InformationFragment.class);
        enjoyFragments.put(11, DescriptionFragment.class);
        enjoyFragments.put(12, LinkFragment.class);
        enjoyFragments.put(13, SocialRecommendFragment.class);
        enjoyFragments.put(14, OrganizerFragment.class);
        enjoyFragments.put(15, SponsorsFragment.class);
        enjoyFragments.put(16, DocumentsFragment.class);


        // FOLLOW_UP moves LocationsFragment down to key 14. As in PREPARE and ENJOY, the list ends
        // with SponsorsFragment and DocumentsFragment.
        followUpFragments = new CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>>();
        followUpFragments.put(0, HeaderFragment.class);
        followUpFragments.put(1, ContactRequestFragment.class);
        followUpFragments.put(2, AgendaFragment.class);
        followUpFragments.put(3, SpeakersFragment.class);
        followUpFragments.put(4, RecommendedParticipantsFragment.class);
        followUpFragments.put(5, ParticipantsFragment.class);
        followUpFragments.put(6, TwitterFragment.class);
        followUpFragments.put(7, ExhibitorsFragment.class);
        followUpFragments.put(8, InformationFragment.class);
        followUpFragments.put(9, DescriptionFragment.class);
        followUpFragments.put(10, LinkFragment.class);
        followUpFragments.put(11, CommentsFragment.class);
        followUpFragments.put(12, SocialRecommendFragment.class);
        followUpFragments.put(13, OrganizerFragment.class);
        followUpFragments.put(14, LocationsFragment.class);
        followUpFragments.put(15, SponsorsFragment.class);
        followUpFragments.put(16, DocumentsFragment.class);

    }

    /**
     * The constructor builds every template, so the first call here does all the setup work.
     */
    public static FragmentRegistry getInstance() {
        if( instance == null ) {
            instance = new FragmentRegistry();
        }
        return instance;
    }

    /**
     * Returned directly, without the cached clone the phase getters use.
     */
    public final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> getDefaultFragments() {
        return defaultFragments;
    }

    /**
     * The first call stores a clone of the template in cachedPrepareFragments; each later call
     * returns that stored object rather than a fresh clone.
     */
    public final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> getPrepareFragments() {
        if( cachedPrepareFragments == null ) {
            cachedPrepareFragments = prepareFragments.clone();
        }
        return cachedPrepareFragments;
    }

    /**
     * Cached the same way as getPrepareFragments, from the 15-entry discover template.
     */
    public final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> getDiscoverFragments() {
        if( cachedDiscoverFragments == null ) {
            cachedDiscoverFragments = discoverFragments.clone();
        }
        return cachedDiscoverFragments;
    }

    /**
     * Cached the same way, from the enjoy template.
     */
    public final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> getEnjoyFragments() {
        if( cachedEnjoyFragments == null ) {
            cachedEnjoyFragments = enjoyFragments.clone();
        }
        return cachedEnjoyFragments;
    }

    /**
     * Cached the same way, from the follow-up template.
     */
    public final CloneableSparseArray<Class<? extends AbstractEventDetailBaseFragment>> getFollowUpFragments() {
        if( cachedFollowUpFragments == null ) {
            cachedFollowUpFragments = followUpFragments.clone();
        }
        return cachedFollowUpFragments;
    }

}
