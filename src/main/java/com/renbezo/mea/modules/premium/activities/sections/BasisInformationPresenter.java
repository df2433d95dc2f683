/*
 * Fills a person card from a BasisInformationDelegate, or clears it when the delegate is null.
 * Text fields are set directly or through the hiding variant, and the picture goes through the
 * shared ImageLoader. The message and contact buttons get the given listener only when the person
 * has a non-empty user id and ConnectionManager reports a login. clear resets the same views and
 * hides the button wrapper.
 */
package com.renbezo.mea.modules.premium.activities.sections;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.db.models.BasisInformationDelegate;
import com.renbezo.mea.db.models.PremiumEventSpeaker;
import com.renbezo.mea.modules.guestlist.models.GuestListItem;

public final class BasisInformationPresenter {
    public static void bind(final Context context, final ViewCache viewFinder, final
                                BasisInformationDelegate basisInformationDelegate, final View.OnClickListener
                                        listener) {
        if (basisInformationDelegate == null) {
            clear(viewFinder);
        } else {
            // Name and company are set as given, even when empty, while title, position and city
            // use the variant that can hide the view.
            CommonUtils.setTextIfTextView(viewFinder.getView(R.id.name), basisInformationDelegate
                    .getName());
            CommonUtils.setTextOrGoneIfTextView(viewFinder.getView(R.id.title),
                    basisInformationDelegate
                    .getTitle());
            CommonUtils.setTextIfTextView(viewFinder.getView(R.id.company),
                    basisInformationDelegate
                    .getCompany());
            CommonUtils.setTextOrGoneIfTextView(viewFinder.getView(R.id.position),
                    basisInformationDelegate
                    .getJobPosition());
            CommonUtils.setTextOrGoneIfTextView(viewFinder.getView(R.id.place),
                    basisInformationDelegate
                    .getCity());
            final String picture = basisInformationDelegate.getFullImageUrl();
            final ImageView pictureView = (ImageView)viewFinder
                    .getView(R.id.picture);
            // Uses the same profileImageOptions that clear passes for the empty picture.
            ImageLoader.getInstance().displayImage(picture, pictureView, CommonUtils.profileImageOptions);
            final View messageButton = viewFinder.getView(R.id.message_button);
            final View contactButton = viewFinder.getView(R.id.contact_button);
            String xingId = basisInformationDelegate.getXingUserId();
            boolean isLoggedIn = ConnectionManager.getInstance().isLoggedIn();
            // The buttons need both a non-empty user id for the person and a logged-in user;
            // otherwise both listeners are removed and the wrapper is hidden.
            if (CommonUtils.isNotEmptyString(xingId) && isLoggedIn) {
                boolean isContactedBooth = false;
                // Whether the contact button appears depends on the type: a guest list item shows
                // it only when getIs_contact unboxes to false, a speaker always shows it, and any
                // other delegate never does.
                if (basisInformationDelegate instanceof GuestListItem) {
                    isContactedBooth = !CommonUtils
                            .unboxBoolean(
                                    ((GuestListItem)basisInformationDelegate)
                                            .getIs_contact());
                } else if (basisInformationDelegate instanceof PremiumEventSpeaker) {
                    isContactedBooth = true;
                }
                final MeaApplication app = (MeaApplication)context.getApplicationContext();
                final String myXingId = app.profileData.xingUserId;
                // Compares the person with the logged-in user's own id. For example, ids "a" and
                // "a" give canSendMessage false, which also forces isContactedBooth to false, so
                // both buttons go.
                boolean canSendMessage = !CommonUtils.equalsNullSafe(myXingId, xingId);
                if (!canSendMessage) {
                    isContactedBooth = false;
                }
                // Visibility and listener change together for each button.
                if (canSendMessage) {
                    messageButton.setOnClickListener(listener);
                    messageButton.setVisibility(View.VISIBLE);
                } else {
                    messageButton.setOnClickListener(null);
                    messageButton.setVisibility(View.GONE);
                }
                if (isContactedBooth) {
                    contactButton.setOnClickListener(listener);
                    contactButton.setVisibility(View.VISIBLE);
                } else {
                    contactButton.setOnClickListener(null);
                    contactButton.setVisibility(View.GONE);
                }
                // The wrapper is shown even when both buttons are gone, which happens on the
                // user's own card.
                viewFinder.getView(R.id.buttonWrapper).setVisibility(View.VISIBLE);
            } else {
                messageButton.setOnClickListener(null);
                contactButton.setOnClickListener(null);
                viewFinder.getView(R.id.buttonWrapper).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the card: texts become empty, the image loader gets a null URI, listeners are dropped
     * and the wrapper is hidden; each button's own visibility is left as it was.
     */
    public static void clear(final ViewCache viewFinder) {
        CommonUtils.setTextIfTextView(viewFinder.getView(R.id.name), "");
        CommonUtils.setTextIfTextView(viewFinder.getView(R.id.title), "");
        CommonUtils.setTextIfTextView(viewFinder.getView(R.id.company), "");
        CommonUtils.setTextIfTextView(viewFinder.getView(R.id.position), "");
        CommonUtils.setTextIfTextView(viewFinder.getView(R.id.place), "");
        final ImageView pictureView = (ImageView)viewFinder
                .getView(R.id.picture);
        ImageLoader.getInstance().displayImage(null, pictureView, CommonUtils.profileImageOptions);
        final View messageButton = viewFinder.getView(R.id.message_button);
        final View contactButton = viewFinder.getView(R.id.contact_button);
        messageButton.setOnClickListener(null);
        contactButton.setOnClickListener(null);
        viewFinder.getView(R.id.buttonWrapper).setVisibility(View.GONE);
    }

}
