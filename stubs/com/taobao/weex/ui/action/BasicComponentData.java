// Stand-in for the uni-app/Weex runtime (a host program that can't be had here).
package com.taobao.weex.ui.action;

public class BasicComponentData {
}
