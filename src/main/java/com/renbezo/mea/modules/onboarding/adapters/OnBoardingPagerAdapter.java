/*
 * Supplies the onboarding pages, one fragment per position, with the count taken from two resource
 * arrays. The count is the shorter of the text and image arrays, so every position handed out has
 * an entry in both.
 */
package com.renbezo.mea.modules.onboarding.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.onboarding.fragments.OnBoardingPageFragment;

public class OnBoardingPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = OnBoardingPagerAdapter.class.getSimpleName();
    private final Context context;
    private final int pageCount;

    public OnBoardingPagerAdapter(final Context context, final FragmentManager fm) {
        super(fm);

        this.context = context;

        TypedArray texts = this.context.getResources().obtainTypedArray(R.array.onboarding_texts);
        TypedArray images = this.context.getResources().obtainTypedArray(R.array.onboarding_images);

        // A missing array counts as zero, which leaves the pager with no pages. Both arrays are
        // recycled as soon as their lengths are read.
        int textCount = texts != null ? texts.length() : 0;
        int imageCount = images != null ? images.length() : 0;
        if (texts != null) {
            texts.recycle();
        }
        if (images != null) {
            images.recycle();
        }

        // use the lower number of both counts
        this.pageCount = Math.min(textCount, imageCount);
    }

    @Override
    public final Fragment getItem(final int position) {
        // FragmentPagerAdapter keeps the fragments it has already created, so this runs only when
        // no fragment exists yet for that position.
        return OnBoardingPageFragment.newInstance(position);
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

}
