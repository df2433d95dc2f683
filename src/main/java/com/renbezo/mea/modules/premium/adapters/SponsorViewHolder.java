/*
 * Cached name and logo views of a sponsor row, plus its bound id.
 */
package com.renbezo.mea.modules.premium.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class SponsorViewHolder {

	public TextView nameView;
	
	public String sponsorId;

	public ImageView logoView;
}
