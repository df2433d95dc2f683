/*
 * Robolectric test that logs a user in, goes from the home screen through Settings to the user's
 * own profile detail screen, and checks the profile's texts and the dial intent of the business
 * phone row. setUp prepares the host and marks the device as having telephony before each test.
 * openMyProfile makes the two clicks and checks the type of each screen it reaches, and contactRow
 * finds a row by its title inside one contact section.
 */
package com.renbezo.mea.modules.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.settings.activities.SettingsActivity;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The full profile, opened as "my profile" from Settings. */
@RunWith(AppHost.Runner.class)
public class ProfileDetailTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // A phone: contact numbers can be dialled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /**
     * Takes the logged-in home activity and follows each click from the activity that was clicked.
     * The instanceof checks fail the test at the first screen that is of the wrong type.
     */
    private static Activity openMyProfile(Activity home) throws Exception {
        home.findViewById(R.id.menu_settings).performClick();
        AppHost.settle();
        Activity settings = AppHost.follow(home);
        assertTrue(settings instanceof SettingsActivity);
        settings.findViewById(R.id.my_profile_button_container).performClick();
        Activity profile = AppHost.follow(settings);
        assertTrue(profile instanceof XingUserProfileDetailActivity);
        return profile;
    }

    /** The contact row of a section whose title is the given text. */
    private static View contactRow(View section, String title) {
        // Scans the rows in order and returns the first whose title matches exactly. contentEquals
        // compares the String with the CharSequence from getText without converting it.
        ViewGroup list = (ViewGroup) section.findViewById(R.id.xinguserdetail_contact_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowTitle = (TextView) list.getChildAt(i).findViewById(R.id.xinguserdetail_contact_title);
            if (title.contentEquals(rowTitle.getText())) {
                return list.getChildAt(i);
            }
        }
        // No matching title gives null, so the caller's performClick then fails with a
        // NullPointerException.
        return null;
    }

    @Test
    public void myProfileShowsItsSectionsAndAPhoneRowDials() throws Exception {
        Activity profile = openMyProfile(AppHost.openLoggedIn("anna@example.org", "anna-secret"));
        // The award title is the sign that the profile data has arrived, so the texts are read
        // only after it shows.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Cloud Pioneer Award"), 10000));

        List<String> texts = AppHost.visibleTexts(profile);
        // texts.toString() is the failure message, so a missing entry prints every visible text.
        // containsAll checks presence only, not order or count.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "Cloud architects, Speakers for meetups",         // wants
                "Kubernetes, Public speaking",                    // haves
                "Head of Platform", "Nimbus Cloud GmbH", "04/2019 - today",
                "Software Engineer", "DataWorks AG", "01/2012 - 03/2019",
                "2018",                                           // award year
                "TU Berlin", "Computer Science", "2006 - 2011",
                "Certified Kubernetes Administrator",
                "Hiking, Jazz",
                "Cloud Native Association",
                "anna.berger@nimbus.example", "+49 30 1234567", "anna@example.org")));
        // indexOf gives the first position of each text, so the newer job must be listed above the
        // older one. A missing title gives -1.
        assertTrue(texts.indexOf("Head of Platform") < texts.indexOf("Software Engineer"));

        View business = profile.findViewById(R.id.xinguserdetail_contact_business);
        // The row is found by the app's own localized label from resources, not by a hard-coded
        // English word.
        View phone = contactRow(business, profile.getString(R.string.xing_userprofile_contact_phone));
        phone.performClick();
        AppHost.settle();
        // Takes the intent the click started from Robolectric's queue. If nothing was started,
        // this is null and getAction fails.
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI with its spaces unchanged.
        assertEquals("tel:+49 30 1234567", dial.getData().toString());
        assertTrue(!phone.isEnabled());
    }
}
