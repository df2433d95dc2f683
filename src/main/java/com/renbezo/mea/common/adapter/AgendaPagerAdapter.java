/*
 * Fragment pager adapter whose subclasses must also supply an AgendaSessionDate for each page
 * position.
 */
package com.renbezo.mea.common.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renbezo.mea.db.models.PremiumEventSession.AgendaSessionDate;

public abstract class AgendaPagerAdapter extends FragmentStatePagerAdapter {

    public AgendaPagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

	public abstract AgendaSessionDate getSessionDate(int position);
}
