/*
 * Receives location updates for the tracker and copies latitude and longitude into its fields as
 * strings. After the first delivered callback, it removes itself from every provider it was
 * registered with, provided both location permissions hold. Later fixes therefore depend on the
 * tracker posting message 0 again.
 */
package com.ak.base.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ak.base.log.Logger;

final class LocationUpdateListener
  implements LocationListener
{
      private LocationTracker locationTracker;

      LocationUpdateListener(LocationTracker tracker)
      {
          locationTracker = tracker;
      }

    @Override
    public final void onLocationChanged(Location location)
    {
        if (location != null)
        {
            this.locationTracker.latitude = (location.getLatitude() + "");
            this.locationTracker.longitude = (location.getLongitude() + "");
        }
        try
        {
            // removeUpdates drops this listener for all providers at once, and a null location
            // still leads to removal.
            if (LocationTracker.hasLocationPermissions("removeUpdates"))
            {
                LocationManager manager = LocationTracker.getLocationManager();
                if (manager != null)
                    manager.removeUpdates(this);
            }
        }
        catch (Throwable throwable)
        {
            Logger.error(throwable);
        }
    }

    /**
     * Provider state changes are ignored; the tracker checks which providers are enabled each time
     * it requests updates.
     */
    @Override
    public final void onProviderDisabled(String provider)
    {
    }

    @Override
    public final void onProviderEnabled(String provider)
    {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
}
