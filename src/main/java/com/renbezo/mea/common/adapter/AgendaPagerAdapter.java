package com.renbezo.mea.common.adapter;

import android.support.v4.app.t;
import android.support.v4.app.w;

import com.renbezo.mea.db.models.PremiumEventSession.AgendaSessionDate;

public abstract class AgendaPagerAdapter extends w {

    public AgendaPagerAdapter(final t fragmentManager) {
        super(fragmentManager);
    }

	/**
	 * Subclasses map each page position to the session date it shows.
	 */
	public abstract AgendaSessionDate getSessionDate(int position);
}
