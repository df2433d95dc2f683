package com.renbezo.mea.modules.premium.views;

import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows an optional link text with its click listener, or hides its container when there is no text.
 */
public final class OptionalLinkBinder {

    /**
     * Views may be bound again for another item, so every call sets both visibility and listener.
     */
    public static void bindOptionalLink(
            String optionalLink,
            final View.OnClickListener listener,
            View optionalLinkContainer,
            TextView optionalLinkTextView) {
        if(StringUtils.isNotEmpty(optionalLink)) {
            optionalLinkTextView.setText(optionalLink);
            optionalLinkContainer.setVisibility(View.VISIBLE);
            optionalLinkContainer.setOnClickListener(listener);
        } else {
            optionalLinkContainer.setVisibility(View.GONE);
            // A hidden container must not keep the click handler from an earlier bind.
            optionalLinkContainer.setOnClickListener(null);
        }
    }
}
