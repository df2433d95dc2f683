/*
 * Shows an item's short description in a tappable section, or hides the section. bind is static
 * and reads all its views through the ViewCache. getInstance lazily creates one shared presenter
 * object, though bind needs no instance.
 */
package com.renbezo.mea.modules.premium.activities.sections;

import android.view.View;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.db.models.DescriptionDelegate;

import org.apache.commons.lang3.StringUtils;

public class DescriptionPresenter {

    private static DescriptionPresenter instance;

    public static DescriptionPresenter getInstance() {
        if (instance == null) {
            instance = new DescriptionPresenter();
        }
        return instance;
    }

    public static void bind(final ViewCache viewFinder, DescriptionDelegate description, final View.OnClickListener listener) {
        final TextView descriptionLabel = (TextView)viewFinder
                .getView(R.id.description_label);
        final TextView descriptionText = (TextView)viewFinder
                .getView(R.id.description_text);
        final View descriptionImage = viewFinder
                .getView(R.id.description_image);
        final View descriptionIndicator = viewFinder.getView(0);
        final View descriptionWrapper = viewFinder
                .getView(R.id.descriptionWrapper);
        // A null delegate and an empty short description both take the hide branch; the full
        // description matters only once a short one exists.
        if (description != null && CommonUtils.isNotEmptyString(description
                .getShortDescription())) {
            // Lifts any line limit and ellipsis left on the text view before setting the text, so
            // the short description shows in full.
            descriptionText.setMaxLines(Integer.MAX_VALUE);
            descriptionText.setEllipsize(null);

            CommonUtils.setTextOrHide(descriptionText,
                    StringUtils.trim(description.getShortDescription()));
            descriptionWrapper.setVisibility(View.VISIBLE);
            // The wrapper becomes clickable and the indicator shows only when a full description
            // is present; for example, short text "A" with an empty full description gives a
            // visible section that cannot be tapped.
            if (CommonUtils.isNotEmptyString(description.getDescription())) {
                descriptionWrapper.setOnClickListener(listener);
                CommonUtils.setVisibleOrGone(
                        descriptionIndicator, true);
                descriptionImage.setVisibility(View.VISIBLE);
            } else {
                descriptionWrapper.setOnClickListener(null);
                CommonUtils.setVisibleOrGone(
                        descriptionIndicator, false);
                // INVISIBLE rather than GONE keeps the image's layout space.
                descriptionImage.setVisibility(View.INVISIBLE);
            }
        } else {
            CommonUtils.setTextOrHide(descriptionLabel, "");
            CommonUtils.setTextOrHide(descriptionText, "");
            descriptionWrapper.setOnClickListener(null);
            descriptionWrapper.setVisibility(View.GONE);
            CommonUtils.setVisibleOrGone(
                    descriptionIndicator, false);
            descriptionImage.setVisibility(View.INVISIBLE);
        }
    }

}
