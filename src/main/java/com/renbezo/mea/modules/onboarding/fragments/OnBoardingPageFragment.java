/*
 * Renders one onboarding slide. The page number given to newInstance picks an image and a reason
 * text at the same index in two resource arrays. onCreate resolves both from the arguments.
 * onCreateView then fills the onboarding_page layout, whose onboarding_reason and onboarding_image
 * views OnBoardingPageTransformer later moves and fades.
 */
package com.renbezo.mea.modules.onboarding.fragments;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.ViewUtils;

public class OnBoardingPageFragment extends Fragment {

	private static final String logTag = OnBoardingPageFragment.class.getSimpleName();

	private View rootView;
	private int imageResId;
	private String reasonText;

	public static OnBoardingPageFragment newInstance(int pageNumber) {
		OnBoardingPageFragment fragment = new OnBoardingPageFragment();
		Bundle args = new Bundle();
		// The number is kept in the arguments bundle so a fragment the system recreates can still
		// find its page.
		args.putInt("onboarding_page_number", pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, imageResId stays 0 and reasonText stays null.
		if (getArguments() != null) {
			int pageNumber = getArguments().getInt("onboarding_page_number");

			TypedArray images = getResources().obtainTypedArray(R.array.onboarding_images);
			// If the entry at pageNumber holds no resource, the default 0 is returned.
			imageResId = images.getResourceId(pageNumber, 0);
			// Each TypedArray is recycled right after its one read.
			images.recycle();

			TypedArray texts = getResources().obtainTypedArray(R.array.onboarding_texts);
			reasonText = texts.getString(pageNumber);
			texts.recycle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.onboarding_page, container, false);

		ImageView imageView = (ImageView) rootView.findViewById(R.id.onboarding_image);
		TextView reasonView = (TextView) rootView.findViewById(R.id.onboarding_reason);

		reasonView.setText(reasonText);

		Bitmap logo = ViewUtils.decodeBitmap(getResources(), imageResId);
		imageView.setImageBitmap(logo);

		return rootView;
	}

}
