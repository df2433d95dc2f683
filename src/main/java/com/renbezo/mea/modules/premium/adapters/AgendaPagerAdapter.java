package com.renbezo.mea.modules.premium.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.renbezo.mea.db.models.PremiumEventSession.AgendaSessionDate;
import com.renbezo.mea.modules.premium.activities.SessionQueryFactory;
import com.renbezo.mea.modules.premium.fragments.PremiumAgendaFragment;

import java.util.Set;

/**
 * A ViewPager adapter with one agenda fragment per session date.
 */
public class AgendaPagerAdapter extends com.renbezo.mea.common.adapter.AgendaPagerAdapter {
  private static final String TAG = AgendaPagerAdapter.class.getSimpleName();

  /**
   * Holds the session id given to the constructor. Every new or refreshed fragment receives it.
   */
  public String preselectedSessionId;

  /**
   * Keys run from 0 to n-1 in the iteration order of the set passed to setSessionDates, and that
   * order decides the page order.
   */
  private SparseArray<AgendaSessionDate> sessionDates = new SparseArray<AgendaSessionDate>();

  /**
   * <p>The key of the map is the index of the fragment of the Pager.</p>
   */
  private SparseArray<PremiumAgendaFragment> fragments = new SparseArray<PremiumAgendaFragment>();

  private final FragmentActivity hostActivity;

  private final String eventId;

  /**
   * Object which is used to synchronize access to the session dates and fragments.
   */
  public final Object lock = new Object();

  /**
   * Creates a new adapter
   * @param hostActivity The activity whose fragment manager is used; it also serves as the SessionQueryFactory
   * @param eventId The id of the premium event
   * @param sessionDates The session dates to use
   * @param sessionId  The id of the session to display detailed view for.
   */
  public AgendaPagerAdapter(FragmentActivity hostActivity,
                            String eventId,
                            Set<AgendaSessionDate> sessionDates,
                            String sessionId) {
    super(hostActivity.getSupportFragmentManager());
    this.hostActivity = hostActivity;
    this.eventId = eventId;
    this.preselectedSessionId = sessionId;
    this.setSessionDates(sessionDates);
  }

  @Override
  public final Fragment getItem(int position) {
    final PremiumAgendaFragment fragment = PremiumAgendaFragment.newInstance(eventId, position + 9999, preselectedSessionId);

    // Set proper query object.
    final SessionQueryFactory sessionQueryFactory = (SessionQueryFactory) this.hostActivity;
    // The activity given to the constructor must also implement SessionQueryFactory, or this cast throws
    // ClassCastException.
    fragment.setPreparedQuery(sessionQueryFactory.buildSessionQueryForDateAndTrack(position, getSessionDate2(position)));

    synchronized (lock) {
      // Tracked so refreshFragments can reach live pages. An older entry at the same position is
      // replaced.
      this.fragments.put(position, fragment);
    }

    new StringBuilder("getItem: position=").append(position).append("# fragments=").append(fragments.size());
    return fragment;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * Also removes the fragment at this position from the tracked fragments.
   *
   * @param container the container where the fragment to be destroyed is attached to
   * @param position Position of this page
   * @param object The same object that was returned by
   * {@link #getItem(int)}.
   */
  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    //remove the entry from the sparse array, so that we don't get back invalid fragments any more...
    synchronized (lock) {
      // Removed under lock, so refreshFragments never updates a page destroyed here.
      fragments.remove(position);
      new StringBuilder("destroyItem: position=").append(position).append(", # fragments=").append(fragments.size());
    }
  }

  public final void setSessionDates(Set<AgendaSessionDate> sessionDatesSet) {
    // index of the AgendaSessionDate
    int i = 0;
    synchronized (lock) {
      // Cleared first so a smaller set leaves no stale indices. For example, going from 3 dates to
      // 2 drops index 2. Tracked fragments are not changed here.
      sessionDates.clear();
      for (AgendaSessionDate date : sessionDatesSet) {
        sessionDates.put(i++, date);
      }
    }
  }

  @Override
  public final int getCount() {
    synchronized (lock) {
      // One page per session date. An empty set gives zero pages.
      return this.sessionDates.size();
    }
  }

  @Override
  public final AgendaSessionDate getSessionDate(int position) {
    synchronized (lock) {
      // Returns null for an index that has no date.
      return this.sessionDates.get(position);
    }
  }

  /**
   * Replaces the session dates and the preselected session id, then updates the pages and the
   * queries of the live fragments.
   */
  public final void updateData(Set<AgendaSessionDate> sessionDatesSet, String sessionId) {
    this.preselectedSessionId = sessionId;
    setSessionDates(sessionDatesSet);
    notifyDataSetChanged();
    refreshFragments();
  }

  /**
   * Refreshes all the fragments of this adapter
   */
  public final void refreshFragments() {
    synchronized (lock) {
      new StringBuilder("notifyPreparedQueryHasChangedForAllInstantiatedFragments: # fragments=").append(this.fragments.size())
            .append(", data #").append(this.sessionDates.size());

      // Loops over date indices, so any tracked fragment at an index beyond the current dates is
      // not refreshed.
      for (int fragmentIndex = 0; fragmentIndex < this.sessionDates.size(); fragmentIndex++) {
        final PremiumAgendaFragment curFragment = this.fragments.get(fragmentIndex);

        // There might be not fragment created at the current index, we do not care about them
        if (curFragment != null) {
          // Each live fragment gets the current preselectedSessionId and a fresh query for its date.
          curFragment.preselectedSessionId = this.preselectedSessionId;
          curFragment.setPreparedQuery(((SessionQueryFactory) hostActivity).buildSessionQueryForDateAndTrack(fragmentIndex,
                                                                                            getSessionDate2(fragmentIndex)));
        }
      }
    }
  }

  /**
   * Java monitors are reentrant, so refreshFragments can call this while it already holds lock.
   */
  public final AgendaSessionDate getSessionDate2(int position) {
    synchronized (lock) {
      return this.sessionDates.get(position);
    }
  }
}
