package com.renbezo.mea.modules.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.activities.DiscoveryActivity;

import org.robolectric.RuntimeEnvironment;

/** Test steps shared by the discovery and menu tests: reaching the main screen as the app does. */
public final class DiscoveryHost {

    private DiscoveryHost() {
    }

    /** Launches the app and skips the onboarding slider: the main screen, logged out. */
    public static Activity openLoggedOut() throws Exception {
        Activity onboarding = AppHost.launch();
        onboarding.findViewById(R.id.skip_button).performClick();
        Activity discovery = AppHost.follow(onboarding);
        assertTrue(discovery instanceof DiscoveryActivity);
        return discovery;
    }

    /** Launches the app, logs in on the sign-in page from the slider and follows to the main screen. */
    public static Activity openLoggedIn(String login, String password) throws Exception {
        Activity discovery = AppHost.openLoggedIn(login, password);
        assertTrue(discovery instanceof DiscoveryActivity);
        return discovery;
    }

    /** Gives the device a last known position, as its location provider would. */
    public static void setPosition(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
