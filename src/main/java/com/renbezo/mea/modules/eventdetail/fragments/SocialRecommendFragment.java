/*
 * Offers ways to share a public event: buttons for installed share apps, an in-app network share,
 * and email. onEventDetailDataIsReady tracks the login state and event id. Only when either
 * changes, and the event is public, does it run setupViews. setupViews queries the installed
 * plain-text share handlers on a background thread and maps recognised packages to button ids.
 * Back on the main thread it merges those intents, shows or hides each button and marks content
 * ready. onClick sends the social_xing button through a confirmation dialog to a network request,
 * the email button to the email helper, and any other button to its stored intent.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.eventdetail.dialogs.ShareOnXingDialogFragment;
import com.renbezo.mea.modules.eventdetail.dialogs.ShareOnXingDialogListener;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.requests.PostShareOnXingRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.util.UriTemplate;

public class SocialRecommendFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

    static final String TAG = SocialRecommendFragment.class.getSimpleName();

    /**
     * Keyed by button view id. Filled and read on the main thread, from the entries found by the
     * background query. Entries are overwritten, never removed.
     */
    SparseArray<Intent> intents = new SparseArray();

    View contentView;
    View xingButton;
    View facebookButton;
    View twitterButton;
    View emailButton;

    /**
     * The last event id and login state seen, compared on each data delivery to decide whether the
     * buttons must be rebuilt.
     */
    private String mUnscrambledId;
    private boolean loggedInState = false;

    /**
     * Expands the template with the current id; with id abc123 the result ends in /events/abc123.
     */
    final String getEventDeepLink() {
        Map<String, String> templateVariables = new HashMap<String, String>();
        templateVariables.put("unscrambled_event_id", mUnscrambledId);
        UriTemplate uriTemplate = new UriTemplate("https://network.example/events/{unscrambled_event_id}");
        String url = uriTemplate.expand(templateVariables).toString();
        return url;
    }

    final void performShareOnXing() {
        // A null title becomes an empty string, so the formatted message never contains the word
        // null.
        String currentEventTitleOrEmpty = currentEventTitle == null ? "" : currentEventTitle;
        String message = getString(R.string.eventdetail_recommend_share_text, currentEventTitleOrEmpty, getEventDeepLink());
        // The hosting activity must be a MeaBaseActivity, since its application config supplies
        // the app id for the request.
        String appId = ((MeaBaseActivity) getActivity()).getMeaApplication().config.appId;
        PostShareOnXingRequest request = new PostShareOnXingRequest(appId, message);

        // Runs asynchronously. A failure is logged and reported through mCallback; success shows a
        // long toast.
        getSpiceManager().execute(request, new RequestListener<String>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.e(TAG, "onRequestFailure: Error=" + spiceException.getMessage());
                mCallback.showError(spiceException, R.string.error_on_sending);
            }

            @Override
            public void onRequestSuccess(String response) {
                Toast.makeText(getActivity(), R.string.eventdetail_recommend_xing_succes, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setupViews(final View contentView) {

        xingButton = contentView.findViewById(R.id.social_xing);
        facebookButton = contentView.findViewById(R.id.social_facebook);
        twitterButton = contentView.findViewById(R.id.social_twitter);
        emailButton = contentView.findViewById(R.id.social_email);

        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
            contentView.setVisibility(View.GONE);
        }
        // With a blank id no query runs, so this fragment never calls setContentReady and its
        // fade-in does not start.
        if (!StringUtils.isBlank(mUnscrambledId)) {
            // The package manager, link and share text are taken on the main thread while the
            // fragment is attached. The background task only reads these final copies.
            final PackageManager pm = getActivity().getPackageManager();
            final String eventDeepLink = getEventDeepLink();
            final String titleOrEmpty = currentEventTitle == null ? "" : currentEventTitle;
            final String shareText = getString(R.string.eventdetail_recommend_share_text, titleOrEmpty, eventDeepLink);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final SparseArray<Intent> foundIntents = new SparseArray<Intent>();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    List<ResolveInfo> availableActivities = pm.queryIntentActivities(intent, 0);
                    if (CommonUtils.isNotEmptyCollection(availableActivities)) {
                        for (ResolveInfo resolveInfo : availableActivities) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            // 0 marks a package that matched neither name; Android resource ids
                            // are never 0. A later match for the same button replaces the earlier
                            // one, because SparseArray.put overwrites.
                            int mappedId = 0;
                            if (StringUtils.contains(packageName, "com.facebook")) {
                                mappedId = (R.id.social_facebook);
                            } else if (StringUtils.contains(packageName, "com.twitter")) {
                                mappedId = (R.id.social_twitter);
                            }
                            if (mappedId != 0) {
                                Intent intent2 = new Intent(Intent.ACTION_SEND);
                                intent2.setType("text/plain");
                                // The social_facebook button's target gets only the bare link; the
                                // other matched app gets the full share text.
                                intent2.putExtra(Intent.EXTRA_TEXT,
                                        (mappedId == R.id.social_facebook)
                                                ? eventDeepLink
                                                : shareText
                                );
                                // Setting the package sends the intent straight to that app
                                // instead of offering a chooser.
                                intent2.setPackage(packageName);
                                foundIntents.put(mappedId, intent2);
                            }
                        }
                    }
                    // Views and the intents map are only touched on the main thread, so the
                    // results are handed back before use.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < foundIntents.size(); i++) {
                                intents.put(foundIntents.keyAt(i), foundIntents.valueAt(i));
                            }
                            // Each of the four buttons is re-evaluated, because a login change
                            // alone alters the social_xing button even when no intents changed.
                            updateButton(facebookButton);
                            updateButton(twitterButton);
                            updateButton(xingButton);
                            updateButton(emailButton);
                            viewIsReadyManager.setContentReady();
                            if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
                                viewIsReadyManager.setThirdConditionReady();
                            }
                        }
                    });
                }
            });
        }
    }

    private void shareOnXingAndShowDialog() {
        final ShareOnXingDialogFragment shareOnXingDialogFragment = ShareOnXingDialogFragment.newInstance();
        // Both choices close the dialog; only OK goes on to post the share request.
        shareOnXingDialogFragment.listener = new ShareOnXingDialogListener() {
            @Override
            public void onCancel() {
                shareOnXingDialogFragment.close(false);
            }

            @Override
            public void onOK() {
                shareOnXingDialogFragment.close(false);
                performShareOnXing();
            }
        };
        mCallback.addFragment(shareOnXingDialogFragment);
    }

    private void shareViaEmailApp() {
        String eventDeepLink = getEventDeepLink();
        String currentEventTitleOrEmpty = currentEventTitle == null ? "" : currentEventTitle;

        String message = getString(R.string.eventdetail_recommend_share_text,
                currentEventTitleOrEmpty,
                eventDeepLink);
        String subject = getString(R.string.eventdetail_recommend_share_subject);

        CommonUtils.sendEmail(
                getActivity(),
                subject,
                message,
                getString(R.string.eventdetail_recommend_title),
                "");
    }

    /**
     * Because && binds tighter than ||, a button is hidden either when it has no stored intent and
     * is neither social_xing nor social_email, or when it is social_xing and the user is logged
     * out. For example, a logged-out user with no matching apps sees only the email button.
     */
    final void updateButton(View button) {
        if (intents.get(button.getId()) == null && button.getId() != R.id.social_xing && button.getId() != R.id.social_email || (!loggedInState && button.getId() == R.id.social_xing)) {

            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on a button without a stored intent are ignored rather than started.
        if (v != null) {
            if (R.id.social_xing == v.getId()) {
                shareOnXingAndShowDialog();
            } else if (R.id.social_email == v.getId()) {
                shareViaEmailApp();
            } else {
                Intent intent = intents.get(v.getId());
                if (null != intent) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.eventdetail_social_recommend, container, false);

        viewIsReadyManager.setup(TAG, contentView, new Runnable() {
            @Override
            public void run() {
                // No extra work follows the fade-in; the buttons are already set by the time
                // content is ready.
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, null);
            }
        });
        return contentView;
    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        if (eventDetailResponse != null) {
            boolean loggedIn = isLoggedIn();
            // loggedInState starts false, so the first delivery for a logged-in user counts as a
            // change.
            boolean differentLogInState = loggedIn ^ loggedInState;// XOR
            loggedInState = isLoggedIn();

            String unscrambledId = eventDetailResponse.getUnscrambledId();
            // Compared null-safely, so a change to or from a null id also triggers a rebuild.
            boolean differentUnscrambledId = !CommonUtils.equalsNullSafe(unscrambledId, mUnscrambledId);
            mUnscrambledId = unscrambledId;
            // The id and login state are recorded even for non-public events. In that case
            // setupViews is skipped, so the card is never marked ready.
            if (differentUnscrambledId || differentLogInState) {
                final boolean isPublic = eventDetailResponse.isPublic();
                if (isPublic) {
                    setupViews(contentView);
                }
            }
        }
    }
}
