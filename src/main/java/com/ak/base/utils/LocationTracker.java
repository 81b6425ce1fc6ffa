/*
 * Keeps one shared tracker that reads the device's last known position from a caller-registered
 * list of providers. It caches each reading in fields, so the getters return the previous value
 * when no fix is available. Construction starts a handler thread and posts message 0, on which the
 * handler asks the system for updates from each registered, enabled provider. The update listener
 * then writes latitude and longitude back into this tracker. Providers must be added with
 * addProvider first, because an empty list makes every lookup return null and every update request
 * return early.
 */
package com.ak.base.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LocationTracker
{
    /**
     * Registered provider names, kept in insertion order without duplicates and shared by lookups
     * and update requests.
     */
    private static ArrayList<String> providers = new ArrayList();
    /**
     * Created when the class loads, so the location thread starts on the class's first use.
     */
    private static LocationTracker instance = new LocationTracker();
    /**
     * Filled lazily by getLocationManager; while AppUtils returns null, it stays null and each
     * access tries again.
     */
    static LocationManager locationManager;
    private HandlerThread locationThread = null;
    private Handler handler = null;
    private LocationListener listener;
    /**
     * Stored as strings and also written by the update listener; "0.0" is returned until a fix has
     * been seen.
     */
    String latitude = "0.0";
    String longitude = "0.0";
    /**
     * Cached values returned whenever no location is found or the location lacks that field.
     */
    private float accuracy = 0.0F;
    private float speed = 0.0F;
    private long time = 0L;
    private double altitude = 0.0D;

    private LocationTracker()
    {
        this.listener = new LocationUpdateListener(this);

        getLocationManager();
        initLocationThread();
        // Message 0 makes the handler request updates on the location thread, so the handler must
        // exist before this message is posted.
        this.handler.sendMessage(this.handler.obtainMessage(0));
    }

    public static LocationTracker getInstance()
    {
        return instance;
    }

    static LocationManager getLocationManager()
    {
        if (locationManager == null)
            locationManager = AppUtils.getSystemLocationManager();
        return locationManager;
    }

    public static void addProvider(String... names)
    {
        // Names already registered are skipped, so repeated calls keep a single entry each.
        for (int i = 0; i < names.length; i++)
        {
            String str = names[i];
            if (!providers.contains(str))
                providers.add(str);
        }
    }

    private void initLocationThread()
    {
        this.locationThread = new HandlerThread("locationThread");
        this.locationThread.setUncaughtExceptionHandler(new LocationExceptionHandler());
        this.locationThread.start();
        // The handler is bound to the new thread's looper, so its messages and the listener
        // callbacks run off the caller's thread.
        this.handler = new LocationTrackerHandler(this, this.locationThread.getLooper());
    }

    /**
     * Registers the listener for one provider only when that provider was added with addProvider,
     * is enabled, and the required permission holds. Each failed check returns silently, and any
     * thrown exception is logged.
     */
    void requestUpdates(String provider, boolean fine) {
        try {
            if (!providers.contains(provider))
                return;
            if (getLocationManager() == null)
                return;
            // The providers the system reports as enabled.
            List<String> enabledProviders = locationManager.getProviders(true);
            if (enabledProviders == null)
                return;
            if (!enabledProviders.contains(provider))
                return;
            if (fine) {
                if (!hasFinePermission("requestLocationUpdates " + provider))
                    return;
            } else if (!hasLocationPermissions("requestLocationUpdates " + provider))
                return;
            // Asks for updates at most every 10000 ms or 1 metre of movement, delivered on the
            // location thread's looper.
            locationManager.requestLocationUpdates(provider, 10000L, 1.0F, listener, locationThread.getLooper());
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    /**
     * Like the other getters, this re-reads the last known location and overwrites the cached
     * field only when a location exists, so a failed read returns the previous value.
     */
    public final String getLatitude()
    {
        Location location = getLastLocation();
        if (location != null)
            this.latitude = (location.getLatitude() + "");
        return this.latitude;
    }

    public final String getLongitude()
    {
        Location location = getLastLocation();
        if (location != null)
            this.longitude = (location.getLongitude() + "");
        return this.longitude;
    }

    public final float getAccuracy()
    {
        Location location = getLastLocation();
        // Accuracy is copied only when the fix carries one, so a fix without accuracy keeps the
        // old value.
        if ((location != null) && (location.hasAccuracy()))
            this.accuracy = location.getAccuracy();
        return this.accuracy;
    }

    public final float getSpeed()
    {
        Location location = getLastLocation();
        if ((location != null) && (location.hasSpeed()))
            this.speed = location.getSpeed();
        return this.speed;
    }

    public final long getTime()
    {
        Location location = getLastLocation();
        if (location != null)
            this.time = location.getTime();
        return this.time;
    }

    public final double getAltitude()
    {
        Location location = getLastLocation();
        if ((location != null) && (location.hasAltitude()))
            this.altitude = location.getAltitude();
        return this.altitude;
    }

    /**
     * Tries providers in the fixed order gps, network, passive, skipping unregistered ones, and
     * the first non-null result wins. For example, with network and passive registered, a null
     * from network and a fix from passive returns passive's fix.
     */
    private Location getLastLocation()
    {
        Location location = null;
        try {
            if (providers.size() == 0) {
                Logger.debug("Are you set any location provider? Return null.");
                return null;
            }
            if (providers.contains("gps"))
                location = getLastKnownLocation("gps");
            if ((location == null) && (providers.contains("network")))
                location = getLastKnownLocation("network");
            if ((location == null) && (providers.contains("passive")))
                location = getLastKnownLocation("passive");
            // When no provider gave a fix and no handler exists, the thread is rebuilt. Otherwise
            // message 0 is posted again so updates are re-requested.
            if (location == null)
            {
                if (this.handler == null){
                    initLocationThread();
                }else
                    this.handler.sendMessage(this.handler.obtainMessage(0));
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return location;
    }

    /**
     * gps and passive need fine permission, network needs both fine and coarse, and any other name
     * yields null.
     */
    private static Location getLastKnownLocation(String provider)
    {
        Location location = null;
        try {
            if (getLocationManager() == null)
                return null;
            if (("gps".equals(provider)) || ("passive".equals(provider))) {
                if (hasFinePermission("getLastKnownLocation"))
                    location = locationManager.getLastKnownLocation(provider);
            } else if (("network".equals(provider)) && (hasLocationPermissions("getLastKnownLocation"))) {
                location = locationManager.getLastKnownLocation(provider);
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }

        return location;
    }

    private static boolean hasFinePermission(String operation)
    {
        return AppUtils.checkPermission(operation, "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * True only when both fine and coarse location permissions are granted.
     */
    static boolean hasLocationPermissions(String operation)
    {
        return (AppUtils.checkPermission(operation, "android.permission.ACCESS_FINE_LOCATION")) && (AppUtils.checkPermission(operation, "android.permission.ACCESS_COARSE_LOCATION"));
    }
}
