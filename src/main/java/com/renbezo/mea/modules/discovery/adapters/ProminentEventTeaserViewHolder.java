/*
 * Extends the teaser row for the first list item with a wide banner image and a participant avatar
 * grid. Its bind loads the banner, refills or hides the grid, and then calls the regular teaser
 * bind for the shared fields.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.ui.ParticipantsImagePreviewGridView;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryParticipantsPreview;

import java.util.List;

/**
 * ViewHolder for the first item (big item) in the event list
 */
public final class ProminentEventTeaserViewHolder extends EventTeaserViewHolder {

    private final ImageView bannerView;

    private ParticipantsImagePreviewGridView participantsPreviewView;

    private final ParticipantsPreviewAdapter participantsAdapter;


    public ProminentEventTeaserViewHolder(final View itemView, final ItemClickListener<EventTeaserViewHolder> listener, final Context context) {
        super(itemView, listener, context);

        this.bannerView = (ImageView) itemView.findViewById(R.id.event_banner);
        this.participantsPreviewView = (ParticipantsImagePreviewGridView) itemView.findViewById(R.id.participants_preview);

        this.participantsAdapter = new ParticipantsPreviewAdapter(context);
    }

    @Override
    public final void bind(final EventDiscoveryListItem item) {
        imageLoader.displayImage(CommonUtils.identity(item.getWide_photo_url()), bannerView, CommonUtils.eventKeyVisualOptions);

        List<EventDiscoveryParticipantsPreview> previews = item.getParticipants_preview();
        // A null or empty preview list hides the grid, and the adapter is still cleared so it
        // keeps no participants from a previous item. Otherwise the grid receives the overall
        // participant total alongside the refilled preview list.
        if (previews != null && previews.size() != 0) {
            participantsPreviewView.setVisibility(View.VISIBLE);
            participantsAdapter.clear();
            participantsAdapter.addAll(previews);
            participantsPreviewView.setTotalPreviewCount(item.getParticipants_total());
            participantsPreviewView.setAdapter(participantsAdapter);
        } else {
            participantsPreviewView.setVisibility(View.GONE);
            participantsAdapter.clear();
        }

        // The base bind runs last and does not touch the banner or the participant grid.
        super.bind(item);
    }
}
