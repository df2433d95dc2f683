package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;

import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryParticipantsPreview;

/**
 * Gallery adapter for the participant previews of an event teaser. Shows each participant's
 * photo_url.
 */
public class ParticipantsPreviewAdapter extends ImageGalleryAdapter<EventDiscoveryParticipantsPreview> {

    private static final String TAG = ParticipantsPreviewAdapter.class.getSimpleName();

    public ParticipantsPreviewAdapter(final Context context) {
        super(context);
    }

    @Override
    public String getImageUrl(final EventDiscoveryParticipantsPreview item) {
        return item.getPhoto_url();
    }
}
