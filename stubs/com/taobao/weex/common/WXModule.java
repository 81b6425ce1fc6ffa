// Stand-in for the uni-app/Weex runtime (a host program that can't be had here): a module's base.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }
}
