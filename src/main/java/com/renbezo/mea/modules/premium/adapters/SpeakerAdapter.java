/*
 * Renders speaker rows from an ORMLite cursor. newView inflates a row, caches its child views in a
 * SpeakerViewHolder and stores the holder as the row's tag. bindItem then fills those cached views
 * from the PremiumEventSpeaker model that the base adapter passes in, and loads the speaker
 * picture through the shared ImageLoader.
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
import com.renbezo.mea.db.models.PremiumEventSpeaker;

public final class SpeakerAdapter extends AbstractOrmLiteCursorAdapter {
  /**
   * Takes the process-wide ImageLoader instance rather than a per-adapter one.
   */
  private final ImageLoader imageLoader = ImageLoader.getInstance();

  public SpeakerAdapter(Context context, PreparedQuery preparedQuery) {
    super(context, preparedQuery);
  }

  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    ViewGroup inflate =
        (ViewGroup) View.inflate(context, R.layout.premium_speakerlist_listitem, null);

    final SpeakerViewHolder viewHolder = new SpeakerViewHolder();
    viewHolder.nameView = (TextView) inflate.findViewById(R.id.name);
    viewHolder.titleView = (TextView) inflate.findViewById(R.id.title);
    viewHolder.positionView = (TextView) inflate.findViewById(R.id.position);
    viewHolder.companyView = (TextView) inflate.findViewById(R.id.company);
    viewHolder.placeView = (TextView) inflate.findViewById(R.id.place);
    viewHolder.pictureView = (ImageView) inflate.findViewById(R.id.picture);

    // The tag lets bindItem reach the cached views on every bind without another findViewById.
    inflate.setTag(viewHolder);
    return inflate;
  }

  @Override
  public final void bindItem(View view, BaseModel itemModel) {
    final PremiumEventSpeaker pSpeaker = (PremiumEventSpeaker) itemModel;

    // A null model leaves a recycled row showing whatever it last displayed.
    if (pSpeaker != null) {
      SpeakerViewHolder viewHolder = (SpeakerViewHolder) view.getTag();

      CommonUtils.setTextOrHide(viewHolder.nameView, pSpeaker.getName());
      CommonUtils.setTextOrGone(viewHolder.titleView, pSpeaker.getTitle());
      CommonUtils.setTextOrHide(viewHolder.companyView, pSpeaker.getCompany());
      CommonUtils.setTextOrGone(viewHolder.positionView, pSpeaker.getJobPosition());
      CommonUtils.setTextOrGone(viewHolder.placeView, pSpeaker.getCity());

      String fullImageUrl = pSpeaker.getFullImageUrl();
      // The picture is loaded into the row's ImageView with the shared profile image options.
      imageLoader.displayImage(fullImageUrl, viewHolder.pictureView, CommonUtils.profileImageOptions);

      // Rebinding overwrites this, so the holder always carries the id of the speaker currently
      // shown in the row.
      viewHolder.speakerId = pSpeaker.getId();
    }
  }
}
