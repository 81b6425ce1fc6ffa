// Stand-in for the uni-app/Weex runtime (a host program that can't be had here): a parent component.
package com.taobao.weex.ui.component;

public class WXVContainer {
}
