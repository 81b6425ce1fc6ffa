// Stand-in for the uni-app/Weex runtime (a host program that can't be had here): a page's callback.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Delivers a result; the callback is spent after it. */
    void invoke(Object data);

    /** Delivers a result and keeps the callback for later ones. */
    void invokeAndKeepAlive(Object data);
}
