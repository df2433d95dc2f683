/*
 * Shows a document link line for an item, or hides it. When the delegate has a document with a
 * non-empty URL, the text becomes the name, a media type label and an optional size, and the
 * wrapper takes the listener. Otherwise the text is cleared and the wrapper is hidden and loses
 * its listener.
 */
package com.renbezo.mea.modules.premium.activities.sections;

import android.view.View;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MimeType;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.db.models.FurtherInformationDelegate;
import com.renbezo.mea.db.models.PremiumEventDocument;

public final class FurtherInformationPresenter {
    public static void bind(final ViewCache viewFinder, final FurtherInformationDelegate furtherInformationDelegate,
                            final View.OnClickListener listener) {
        final TextView furtherInformationText = (TextView)viewFinder
                .getView(R.id.further_information_text);
        final View furtherInformationWrapper = viewFinder
                .getView(R.id.furtherInformationWrapper);
        if (furtherInformationDelegate != null && furtherInformationDelegate.getDocument() != null
                && CommonUtils.isNotEmptyString(
                furtherInformationDelegate.getDocument()
                        .getUrl())) {
            final PremiumEventDocument document = furtherInformationDelegate
                    .getDocument();
            final StringBuilder displayedText = new StringBuilder();
            displayedText.append(document.getName()).append(" (");
            // Only the PDF MIME value gets a label; any other type shows the fallback text.
            // getMimeType must not be null here.
            if (document.getMimeType().equals(MimeType.APPLICATION_PDF_PDF.value)) {
                displayedText.append("PDF");
            } else {
                displayedText.append("unknown media type");
            }
            if (CommonUtils.isNotEmptyString(document.getSizeInKb())) {
                // sizeInKb must be a numeric string, since parseFloat throws NumberFormatException
                // for anything else.
                float sizeInXYZ = Float.parseFloat(document.getSizeInKb());
                String unit = "KB";
                // Above 1024 KB the unit switches to MB: "2048" gives 2.0 and MB, while exactly
                // "1024" stays 1024 KB because the test is strict.
                if (sizeInXYZ > 1024) {
                    sizeInXYZ /= 1024;
                    unit = "MB";
                }
                displayedText.append(", ").append(
                        CommonUtils.formatFloat(sizeInXYZ)).append(" ").append(unit);
            }
            displayedText.append(")");
            CommonUtils.setTextOrHide(furtherInformationText, displayedText.toString());
            furtherInformationWrapper.setOnClickListener(listener);
            furtherInformationWrapper.setVisibility(View.VISIBLE);
        } else {
            CommonUtils.setTextOrHide(
                    furtherInformationText, "");
            furtherInformationWrapper.setOnClickListener(null);
            furtherInformationWrapper.setVisibility(View.GONE);
        }
    }
}
