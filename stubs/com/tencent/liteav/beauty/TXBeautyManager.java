// Stand-in for Tencent's LiteAV SDK (camera, encoder and RTMP streaming: a device that can't be had
// here): the beauty filter. It keeps what it was told.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public int beautyStyle;
    public int beautyLevel;
    public int whitenessLevel;
    public int ruddyLevel;

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(int level) {
        ruddyLevel = level;
    }
}
