/*
 * Stands in for the platform geocoder in tests that register it as a shadow. It reports itself
 * present, records each name it is asked to look up, and answers only names that are keys of a
 * fixed table of coordinates.
 */
package com.renbezo.mea.modules.premium;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The device's geocoding service for the tests: the addresses it knows, with their coordinates. */
@Implements(Geocoder.class)
public class GuideGeocoder {

    static final Map<String, double[]> PLACES = new HashMap<>();
    /**
     * Every name passed to the lookup, in call order; each add holds the list's lock, so lookups
     * from several threads do not corrupt it.
     */
    static final List<String> ASKED = new ArrayList<>();

    static {
        PLACES.put("Karl-Marx-Allee 5, 10178 Berlin", new double[]{52.5186, 13.4281});
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        synchronized (ASKED) {
            ASKED.add(locationName);
        }
        // Only an exact, case-sensitive key match with maxResults above zero yields a result, and
        // then exactly one address; anything else returns an empty list rather than null.
        List<Address> found = new ArrayList<>();
        double[] place = PLACES.get(locationName);
        if (place != null && maxResults > 0) {
            Address address = new Address(Locale.GERMANY);
            address.setLatitude(place[0]);
            address.setLongitude(place[1]);
            found.add(address);
        }
        return found;
    }
}
