/*
 * Writes error and debug messages to the Android log under one tag; errors also carry their stack
 * trace.
 */
package com.ak.base.log;

import android.util.Log;

public final class Logger
{
    private static final String TAG = "ak.base";

    public static void error(Throwable throwable)
    {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void debug(String message)
    {
        Log.d(TAG, message);
    }
}
