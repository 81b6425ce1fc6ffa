// Stand-in for Tencent's LiteAV SDK (camera, encoder and RTMP streaming: a device that can't be had
// here): what a pusher tells its listener.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle params);

    void onNetStatus(Bundle status);
}
