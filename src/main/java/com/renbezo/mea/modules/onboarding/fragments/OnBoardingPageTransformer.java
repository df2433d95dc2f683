package com.renbezo.mea.modules.onboarding.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbezo.mea.R;

/**
 * This {@link ViewPager.PageTransformer} keeps the pages in place while the
 * reason text slides sideways and the image fades out with the distance
 * from the center. Pages further away than one position are hidden.
 */
public final class OnBoardingPageTransformer implements ViewPager.PageTransformer {

	@Override
	public final void transformPage(View view, float position) {
		//initialize views (TextView as well as ImageView)
		TextView reasonView = (TextView) view.findViewById(R.id.onboarding_reason);
		ImageView imageView = (ImageView) view.findViewById(R.id.onboarding_image);

		int pageWidth = view.getWidth();
		
		//counteract the default sideways movement of the page
		view.setTranslationX(-position * pageWidth);

		// position is 0 for the centred page and -1 or 1 for a page exactly one width away.
		if (position < -1 || position > 1) {
			//neither focused nor directly adjacent to the focus: hide the page
			view.setAlpha(0f);
		}
		else {
			// Reset to 1 because a page that was hidden beyond the range can scroll back into it.
			view.setAlpha(1f);

			//NOTE: how fast the reason and the image leave and return depends exclusively
			// on the absolute value
			float absPos = Math.abs(position);
			// sqrt works on absPos, so the sign is put back here. Position 0 counts as positive.
			int sign = position >= 0? 1 : -1;
			
			//NOTE: the reason moves with the square root (aka ^0.5) of the position, not linearly
			float reasonTransX = sign * (float) Math.sqrt(absPos) * pageWidth;
			
			//NOTE: the image fades from 0 (clearly visible) to 1 (invisible)
			float imageAlpha = 1f - absPos; //aka, 1 - |position|
			
			// Example: at position 0.25 the image alpha is 0.75, and the text moves by sqrt(0.25)
			// = 0.5 of the page width.
			imageView.setAlpha(imageAlpha);
			reasonView.setTranslationX(reasonTransX);
		}
	}
}
