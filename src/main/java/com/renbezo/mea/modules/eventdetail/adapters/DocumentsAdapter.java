/*
 * Binds EventDocument items into DocumentViewHolder rows. Each row shows the name, the file type,
 * and a size in KB or MB joined with the last-modified date. Ticket documents show a picture in
 * place of the file type.
 */
package com.renbezo.mea.modules.eventdetail.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.R;
import com.renbezo.mea.common.adapter.ListAdapterBase;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.eventdetail.models.EventDocument;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DocumentsAdapter extends ListAdapterBase {

   public DocumentsAdapter(Context context, LastItemListener lastItemListener, ItemClickListener itemClickListener) {
      super(context, lastItemListener, itemClickListener);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // Inflating with the parent and attachToRoot false gives the row the parent's layout params
      // without adding it; the item listener and context come from ListAdapterBase.
      return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(
         R.layout.eventdetail_documents_listitem, parent, false), itemSource, context);
   }

   @Override
   public final void bindItem(ClickableViewHolder viewHolder, int position, Object item) {

      DocumentViewHolder documentViewHolder = (DocumentViewHolder) viewHolder;

      EventDocument eventDocument = (EventDocument) item;

      Date updateDate = eventDocument.getLast_modified();
      // The pattern comes from resources, and the default locale supplies month and day names.
      SimpleDateFormat format = new SimpleDateFormat(
         documentViewHolder.context.getString(R.string.eventdetail_documents_dateformat), Locale.getDefault());
      String dateTime = format.format(updateDate);

      documentViewHolder.nameView.setText(eventDocument.getTitle());
      documentViewHolder.fileTypeView.setText(eventDocument.getFile_type());

      if (eventDocument.getSize() != null) {
         // The size is a byte-count string. "2048" gives 2.0 KB, while "3145728" gives 3072 KB,
         // which exceeds 1024 and becomes 3.0 MB.
         float sizeInKiloBytes = Float.valueOf(eventDocument.getSize()) / 1024;
         String sizeUnit = "KB";

         if (sizeInKiloBytes > 1024) {
            sizeInKiloBytes = sizeInKiloBytes / 1024;
            sizeUnit = "MB";
         }
         if (TextUtils.isEmpty(dateTime)) {
            // %.1f follows the default locale, so a German device shows "3,0 MB".
            documentViewHolder.sizeDateTimeView.setText(String.format("%.1f %s", sizeInKiloBytes, sizeUnit));
         } else {
            documentViewHolder.sizeDateTimeView.setText(String.format("%.1f %s, %s", sizeInKiloBytes, sizeUnit,
               dateTime));
         }

      } else {
         // With no size, the row shows only the date.
         documentViewHolder.sizeDateTimeView.setText(dateTime);
      }

      // Both branches set both visibilities, so a recycled holder never keeps the previous row's
      // state; INVISIBLE keeps the file-type view's space while GONE frees it.
      if (eventDocument.isTicket()) {
         documentViewHolder.pictureView.setVisibility(View.VISIBLE);
         documentViewHolder.fileTypeView.setVisibility(View.INVISIBLE);
      } else {
         documentViewHolder.pictureView.setVisibility(View.GONE);
         documentViewHolder.fileTypeView.setVisibility(View.VISIBLE);
         documentViewHolder.fileTypeView.setText(eventDocument.getFile_type());
      }
   }

}
