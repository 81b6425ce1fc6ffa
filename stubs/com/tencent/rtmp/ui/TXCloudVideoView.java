// Stand-in for Tencent's LiteAV SDK (camera, encoder and RTMP streaming: a device that can't be had
// here): the view a preview is drawn in. A plain FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
