/*
 * Starts FunOfficeActivity with the viewer settings as intent extras and parks the result listener
 * in a static field for the viewer to take in onDestroy; only one listener is held, so a second
 * call replaces the first.
 */
package com.ellelia.fun_tbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the document viewer. The listener is kept here until the viewer closes and takes it.
 */
public class FunUtil {
    static FunResultListener listener;

    public static void actionStart(Context context, String folder, String url, String topBarColor, String title,
                                   String titleColor, String fileType, FunResultListener resultListener) {
        listener = resultListener;
        Intent intent = new Intent(context, FunOfficeActivity.class);
        intent.putExtra("folder", folder);
        intent.putExtra("url", url);
        intent.putExtra("topBarColor", topBarColor);
        intent.putExtra("title", title);
        intent.putExtra("titleColor", titleColor);
        intent.putExtra("fileType", fileType);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
