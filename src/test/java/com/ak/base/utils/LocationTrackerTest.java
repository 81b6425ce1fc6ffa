/*
 * Robolectric tests of how LocationTracker reads last known locations. setUp grants both location
 * permissions, resets the shared tracker's values to "0.0" and enables gps, network and passive
 * with no fix; fix plants a last known location for one provider. The tests check which providers
 * are read and that the values stay at zero without a usable fix.
 */
package com.ak.base.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    private LocationTracker tracker;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // the tracker is one per process and keeps its last values: start each test as a new one
        tracker = LocationTracker.getInstance();
        tracker.latitude = "0.0";
        tracker.longitude = "0.0";
        locations = shadowOf(LocationTracker.getLocationManager());
        for (String provider : new String[] {"gps", "network", "passive"}) {
            locations.setProviderEnabled(provider, true);
            locations.setLastKnownLocation(provider, null);
        }
    }

    private void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.setLastKnownLocation(provider, location);
    }

    @Test
    public void everyAddedProviderIsRead() {
        // Providers can be added over several calls, including an empty one; gps has no fix here,
        // so the values come from network.
        LocationTracker.addProvider();
        LocationTracker.addProvider("gps", "network");
        fix("network", 31.2, 121.4);
        assertEquals("31.2", tracker.getLatitude());
        assertEquals("121.4", tracker.getLongitude());
    }

    @Test
    public void withoutUsableFixTheValuesStayZero() {
        LocationTracker.addProvider("gps");
        assertEquals("0.0", tracker.getLatitude());

        // never added
        fix("passive", 10.0, 20.0);
        assertEquals("0.0", tracker.getLatitude());

        fix("gps", 30.0, 40.0);
        // A gps fix is present and coarse location is still granted, yet with fine location denied
        // the values stay "0.0".
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("0.0", tracker.getLatitude());
        assertEquals("0.0", tracker.getLongitude());
    }
}
