/*
 * Opens the detail screen for a tapped row in the detail-style list. It looks the item up in the
 * fragment's adapter by position, records a view for tracking when enabled, and passes the item to
 * EventDetailActivity as the "event_list_item" extra.
 */
package com.renbezo.mea.modules.discovery.eventslist;

import android.content.Intent;
import android.view.View;

import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;

final class DetailItemClickListener implements ItemClickListener {
	final EventsListFragment fragment;

	DetailItemClickListener(EventsListFragment eventslistfragment) {
		fragment = eventslistfragment;
	}

	@Override
	public final void onItemClick(ClickableViewHolder viewHolder, View itemView, int position) {
		EventDiscoveryListItem selectedEvent = (EventDiscoveryListItem) fragment.adapter.getItem(position);
		// showTracking comes from the builder's TRACK_SHOW argument and defaults to true.
		if (fragment.showTracking) {
			EventDiscoveryListItem.performDsTrackingView(selectedEvent);
		}
		Intent eventDetailIntent = (new Intent(fragment.getActivity(), EventDetailActivity.class)).putExtra("event_list_item", selectedEvent);
		fragment.startActivity(eventDetailIntent);
	}
}
