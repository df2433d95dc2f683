/*
 * Robolectric tests of where the launcher sends the user, each starting from the state
 * AppHost.prepare sets up. The first AppHost.launch in a test shows the onboarding slider. A later
 * launch finishes at once and starts discovery, so the first open is remembered between launches.
 * After CommonUtils.markVersionUpdated has run, every launch starts the update screen instead.
 */
package com.renbezo.mea.modules.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.discovery.activities.DiscoveryActivity;
import com.renbezo.mea.modules.onboarding.activities.AppUpdateNecessaryActivity;
import com.renbezo.mea.modules.onboarding.activities.OnBoardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The launcher shows the slider on the first open, forwards later, and honours the update lock. */
@RunWith(AppHost.Runner.class)
public class OnBoardingTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void firstOpenShowsSliderThenLaterOpensForwardToDiscovery() throws Exception {
        Activity first = AppHost.launch();
        assertTrue(first instanceof OnBoardingActivity);
        ViewPager slider = first.findViewById(R.id.slider);
        assertTrue(slider.isShown());
        // More than one page, so the slider has pages to swipe through.
        assertTrue(slider.getAdapter().getCount() > 1);
        assertTrue(first.findViewById(R.id.login_button).getVisibility() == View.VISIBLE);
        assertTrue(first.findViewById(R.id.skip_button).getVisibility() == View.VISIBLE);

        Activity second = AppHost.launch();
        // The forwarding launch finishes itself after starting discovery.
        assertTrue(second.isFinishing());
        assertEquals(DiscoveryActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipLeavesTheSliderForDiscovery() throws Exception {
        Activity first = AppHost.launch();
        first.findViewById(R.id.skip_button).performClick();
        assertEquals(DiscoveryActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markedVersionAlwaysShowsTheUpdateScreen() throws Exception {
        CommonUtils.markVersionUpdated(AppHost.launch());
        // Two launches in a row show the update lock holds beyond the next open.
        for (int i = 0; i < 2; i++) {
            Activity launched = AppHost.launch();
            assertEquals(AppUpdateNecessaryActivity.class.getName(), shadowOf(launched).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
