// Stand-in for Tencent X5/TBS (a browser engine, a renderer that can't be had here). A core counts
// as installed once installLocalTbsCore has copied the given file into the app's private files.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class QbSdk {
    private static File coreFile(Context context) {
        return new File(context.getFilesDir(), "tbs/core");
    }

    public static boolean canLoadX5(Context context) {
        return coreFile(context).isFile();
    }

    public static void installLocalTbsCore(Context context, int version, String path) {
        File core = coreFile(context);
        try {
            core.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), core.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // nothing installed: canLoadX5 stays false
        }
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(canLoadX5(context));
        }
    }

    /** The stand-in has no settings to apply. */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /** The stand-in downloads nothing. */
    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    /** The stand-in downloads and installs nothing in the background to tell of. */
    public static void setTbsListener(TbsListener listener) {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }
}
