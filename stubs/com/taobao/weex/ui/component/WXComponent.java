// Stand-in for the uni-app/Weex runtime (a host program that can't be had here): a component's base.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    /** Called by the host when the page lays the component out. */
    public T createView() {
        hostView = initComponentHostView(instance.getContext());
        return hostView;
    }

    public T getHostView() {
        return hostView;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(type, params);
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
