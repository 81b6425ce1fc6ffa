// Stand-in for Tencent X5/TBS (a browser engine, a renderer that can't be had here).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
