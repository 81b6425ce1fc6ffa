// Stand-in for the uni-app runtime (a host program that can't be had here): an app-start hook.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
