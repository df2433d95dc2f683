/*
 * Holds the views of one document row (file type, size and date, name, and a picture), each looked
 * up once by id. It also keeps a Context that DocumentsAdapter uses to read its date format
 * resource. Clicks are routed through the ItemClickListener handed to ClickableViewHolder. The
 * fields are package-visible so DocumentsAdapter, in the same package, reads them directly.
 */
package com.renbezo.mea.modules.eventdetail.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.eventdetail.models.EventDocument;

public final class DocumentViewHolder extends ClickableViewHolder<EventDocument> {

   TextView fileTypeView;
   TextView sizeDateTimeView;
   TextView nameView;
   ImageView pictureView;
   Context context;

   public DocumentViewHolder(View itemView, ItemClickListener itemClickListener, Context context) {
      super(itemView, itemClickListener);

      this.context = context;
      fileTypeView = (TextView) itemView.findViewById(R.id.filetype);
      sizeDateTimeView = (TextView) itemView.findViewById(R.id.size_datetime);
      nameView = (TextView) itemView.findViewById(R.id.name);
      pictureView = (ImageView) itemView.findViewById(R.id.picture);

   }
}
