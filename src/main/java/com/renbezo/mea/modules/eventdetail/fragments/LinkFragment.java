/*
 * Shows the event's external link and opens it in a browser through CommonUtils.openWebUrl when
 * the view is tapped. onCreateView clears the text, hides the view unless its container is already
 * visible and registers a fade-in callback that then writes the link. onEventDetailDataIsReady
 * stores the response and marks the content ready when the link is not empty, or otherwise hides
 * the view.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

import org.apache.commons.lang3.StringUtils;

public class LinkFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener
{
	private static final String TAG = LinkFragment.class.getSimpleName();

	EventDetailResponse mEventDetailResponse;
	View mContentView;
	TextView mText;

	@Override
	public void onClick(View view)
	{
		// Taps are ignored until onEventDetailDataIsReady has stored a response.
		if (mEventDetailResponse == null) return;
		CommonUtils.openWebUrl(getActivity(), mEventDetailResponse.getLink_to_external_page());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		mContentView = inflater.inflate(R.layout.eventdetail_link, viewGroup, false);
		mText = (TextView) mContentView.findViewById(R.id.view);
		mText.setText("");
		if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this))
		{
			mContentView.setVisibility(View.GONE);
		}
		viewIsReadyManager.setup(TAG, mContentView, new Runnable()
		{
			@Override
			public void run()
			{
				doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(mContentView, new Runnable()
				{
					@Override
					public void run()
					{
						// The text is read from the stored response at fade-in time, which comes
						// after the content was marked ready for a non-empty link.
						if(isAdded()) mText.setText(mEventDetailResponse.getLink_to_external_page());
					}
				});
			}
		});
		mContentView.setOnClickListener(this);
		return mContentView;
	}

	@Override
	protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse)
	{
		mEventDetailResponse = eventDetailResponse;

		// isNotEmpty accepts a link made only of spaces, unlike the isNotBlank check used for the
		// note.
		if(isAdded() && eventDetailResponse != null && StringUtils.isNotEmpty((CharSequence) eventDetailResponse.getLink_to_external_page()))
		{
			viewIsReadyManager.setContentReady();
			if(mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) viewIsReadyManager.setThirdConditionReady();
		}
		else
		{
			new StringBuilder("onEventDetailDataIsReady: isAdded()=").append(isAdded()).append(", eventDetailResponse.getLink_to_external_page()=")
					.append(eventDetailResponse == null ? "null" : eventDetailResponse.getLink_to_external_page());
			mContentView.setVisibility(View.GONE);
		}
	}
}
