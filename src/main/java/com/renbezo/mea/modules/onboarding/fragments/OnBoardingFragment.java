/*
 * Shows the onboarding screen, which has a slide pager with OnBoardingPageTransformer and an
 * underline indicator, plus login and skip buttons. onAttach takes the host activity as the
 * listener, so the activity must implement OnBoardingActivityListener before any click or result
 * arrives. Skip ends the flow at once. Login starts XingWebOAuthActivity with request code 1 and
 * ends the flow only when that activity returns RESULT_OK.
 */
package com.renbezo.mea.modules.onboarding.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.UnderlinePageIndicator;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.modules.onboarding.adapters.OnBoardingPagerAdapter;

public class OnBoardingFragment extends Fragment implements View.OnClickListener {

	private static final String logTag = OnBoardingFragment.class.getSimpleName();
	
	private View rootView;
	private TextView loginButton;
	private TextView skipButton;
	private ViewPager viewPager;
	private UnderlinePageIndicator pageIndicator;

	private OnBoardingActivityListener listener;
	
	/**
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 1 is the request code that onClick passes to startActivityForResult. Any other
		// code, or a login that does not return RESULT_OK, leaves the flow open.
		switch (requestCode) {
    		case 1:
    			if (resultCode == Activity.RESULT_OK) {
    				listener.onFlowFinished();
    			}
    			break;
		}
	}
	
	/**
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The cast fails here, at attach time, rather than at the first click. The rethrown
			// exception names the activity that lacks the interface.
			listener = (OnBoardingActivityListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnBoardingFragment.OnBoardingActivityListener");
		}
	}
	
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_button:
				Intent loginIntent = new Intent(getActivity(), XingWebOAuthActivity.class);
				// The fragment starts the activity itself, not through getActivity(), so the
				// result comes back to this fragment's onActivityResult.
				startActivityForResult(loginIntent, 1);
				break;
	
			case R.id.skip_button:
				listener.onFlowFinished();
				break;
		}
	}
	
	/**
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.onboarding_fragment, container, false);
		
		loginButton = (TextView) rootView.findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		
		skipButton = (TextView) rootView.findViewById(R.id.skip_button);
		skipButton.setOnClickListener(this);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.slider);
		// The transformer undoes the pager's sideways page movement, then slides each page's
		// reason text and fades its image based on the position.
		viewPager.setPageTransformer(false, new OnBoardingPageTransformer());
		
		viewPager.setAdapter(new OnBoardingPagerAdapter(getActivity(), getFragmentManager()));
		
		pageIndicator = (UnderlinePageIndicator) rootView.findViewById(R.id.indicator);
		// Links the indicator to the pager so its underline follows the selected slide.
		pageIndicator.setViewPager(viewPager);
		return rootView;
	}
	
}
