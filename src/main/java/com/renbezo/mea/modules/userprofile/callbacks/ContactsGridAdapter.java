/*
 * Grid adapter for the shared-contacts gallery; it only tells ImageGalleryAdapter which URL to
 * load for each item.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import android.content.Context;

import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.common.ui.PhotoUrlIdentifiableItem;

import java.util.List;

final class ContactsGridAdapter extends ImageGalleryAdapter {
    final CommonalitiesFragment fragment;

    ContactsGridAdapter(CommonalitiesFragment commonalitiesFragment, Context context, List list) {
        super(context, list);
        this.fragment = commonalitiesFragment;
    }

    @Override
    public final String getImageUrl(IdentifiableItem identifiableItem) {
        // The cast relies on every item being a PhotoUrlIdentifiableItem, which holds for the
        // sharedContacts list passed in.
        return ((PhotoUrlIdentifiableItem) identifiableItem).getFullImageUrl();
    }
}
