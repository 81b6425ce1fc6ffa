/*
 * On the tracker's location thread, message 0 requests updates from gps and passive under the
 * fine-permission check, and from network under the check for both permissions.
 */
package com.ak.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LocationTrackerHandler extends Handler
{
    final LocationTracker locationTracker;

    LocationTrackerHandler(LocationTracker tracker, Looper looper)
    {
        super(looper);
        this.locationTracker = tracker;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Other message codes are ignored.
        if (msg.what == 0)
        {
        	locationTracker.requestUpdates("gps", true);
        	locationTracker.requestUpdates("network", false);
        	locationTracker.requestUpdates("passive", true);
        }
    }
}
