/*
 * Lists sponsors from an ORMLite prepared query, with a name and a logo in each row. newView
 * builds one SponsorViewHolder per row and stores it as the tag. bindItem reads it back to set the
 * name, start the background logo load and record the sponsor id.
 */
package com.renbezo.mea.modules.premium.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.AbstractOrmLiteCursorAdapter;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.db.models.PremiumEventSponsor;

public final class SponsorAdapter extends AbstractOrmLiteCursorAdapter {

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	
	public SponsorAdapter(Context context, PreparedQuery preparedQuery) {
		super(context, preparedQuery);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.premium_sponsor_list_listitem, null);

		final SponsorViewHolder holder = new SponsorViewHolder();
		
		holder.nameView = (TextView) rootView.findViewById(R.id.sponsor_name);
		holder.logoView = (ImageView) rootView.findViewById(R.id.sponsor_logo);
		
		rootView.setTag(holder);
		return rootView;		
	}

	@Override
	public final void bindItem(View view, BaseModel rawItem) {
		final PremiumEventSponsor item = (PremiumEventSponsor) rawItem;

		// A null item is skipped, which leaves the reused row's old name, logo and id in place.
		if (item != null) {
			final SponsorViewHolder holder = (SponsorViewHolder) view.getTag();
			CommonUtils.setTextOrHide(holder.nameView, item.getName());

			// Loading picture in background
			imageLoader.displayImage(item.getLogoUrl(), holder.logoView, CommonUtils.sponsorListOptions);

			// The id is overwritten on each bind, so the holder names the sponsor currently shown.
			holder.sponsorId = item.getId();
		}
	}
}
