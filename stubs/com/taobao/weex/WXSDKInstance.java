// Stand-in for the uni-app/Weex runtime (a host program that can't be had here): a page's instance.
package com.taobao.weex;

import android.content.Context;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXSDKInstance {
    private final Context context;
    /** The events the page received, in order: type and params. */
    public final List<Map.Entry<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        events.add(new AbstractMap.SimpleEntry<>(type, params));
    }
}
