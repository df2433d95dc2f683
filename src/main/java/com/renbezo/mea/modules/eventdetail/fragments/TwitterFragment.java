/*
 * Shows a tile with the event's twitter tag and, when tapped, opens a search for that tag.
 * onCreateView inflates the tile and hides it unless its container is already visible. It also
 * hands viewIsReadyManager a fade-in for the tile. onEventDetailDataIsReady later fills the text,
 * reports content ready and installs the click handler. A tap first tries the twitter app's search
 * scheme and falls back to the mobile web search through launchTwitterInBrowser. onResume
 * re-enables the tile, which a tap disables.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

public class TwitterFragment extends AbstractEventDetailBaseFragment {
    private static final String TAG = TwitterFragment.class.getSimpleName();

    View contentView;

    private TextView lastTweet;

    /**
     * The whole tag, including a leading '#', is form-encoded as the query value, so "#conf 2"
     * becomes "%23conf+2" and the search is for the hashtag itself. An encoding exception is only
     * logged, and then no activity starts.
     */
    final void launchTwitterInBrowser(String twitter_tag) {
        try {
            String urlEncodedTwitterTag = URLEncoder.encode(twitter_tag, "utf-8");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://mobile.twitter.com/search?q=" + urlEncodedTwitterTag + "&src=hash"));
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "onClick: error encoding twitter tag!" + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.eventdetail_twitter, container, false);
        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
            //
            // Make fragment container invisible at the beginning and view is ready
            // will do the fade in animation
            //
            contentView.setVisibility(View.GONE);
        }

        viewIsReadyManager.setup(TAG, contentView, new Runnable() {
            @Override
            public void run() {
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, null);
            }
        });

        lastTweet = (TextView) contentView.findViewById(R.id.last_tweet);
        return contentView;
    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        new StringBuilder("onEventDetailDataIsReady: eventDetailResponse=").append(CommonUtils.toStringOrNull(eventDetailResponse));
        if (eventDetailResponse != null) {
            final String twitter_tag = eventDetailResponse.getTwitter_tag();
            // An empty tag and the literal text "null" both count as no tag. Then the click
            // listener is removed and content is never reported ready, so the fade-in registered
            // in onCreateView is not triggered from here.
            if (CommonUtils.isNotEmptyString(twitter_tag) && !"null".equals(twitter_tag)) {
                CommonUtils.setTextOrHide(lastTweet, getString(R.string.eventdetail_twitter_text) + " " + twitter_tag);

                viewIsReadyManager.setContentReady();
                // Content readiness is reported for every valid tag; the third condition is
                // reported here only when the header container is already showing.
                if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
                    viewIsReadyManager.setThirdConditionReady();
                }

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tile is disabled before any activity starts, so a second tap cannot
                        // launch twice; onResume turns it back on.
                        CommonUtils.setEnabledAndClickable(contentView, false);
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("twitter://search?query=" + Uri.encode(StringUtils.removeStart(twitter_tag, "#"))));
                            startActivity(intent);
                        } catch (Exception e) {
                            launchTwitterInBrowser(twitter_tag);
                        }
                    }
                });
            } else {
                contentView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.setEnabledAndClickable(contentView, true);
    }
}
