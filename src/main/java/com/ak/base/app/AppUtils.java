package com.ak.base.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;

import com.ak.base.log.Logger;

/**
 * System services of the running application. Nothing hands this class a Context, so the
 * Application is taken from the process's ActivityThread.
 */
public final class AppUtils
{
    static Application getApplication()
    {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static LocationManager getSystemLocationManager()
    {
        Application application = getApplication();
        if (application == null)
            return null;
        return (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the app holds the permission; otherwise logs which operation lacked it.
     */
    public static boolean checkPermission(String operation, String permission)
    {
        Application application = getApplication();
        if (application != null && application.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED)
            return true;
        Logger.debug(operation + " needs " + permission);
        return false;
    }
}
