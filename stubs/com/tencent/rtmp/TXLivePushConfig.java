// Stand-in for Tencent's LiteAV SDK (camera, encoder and RTMP streaming: a device that can't be had
// here): a push configuration. It keeps what it was told.
package com.tencent.rtmp;

public class TXLivePushConfig {
    public int videoResolution;
    public int videoFPS;
    public int videoBitrate;
    public int minVideoBitrate;
    public int maxVideoBitrate;
    public boolean autoAdjustBitrate;
    public int localVideoMirrorType;
    public int audioChannels;
    public int audioSampleRate;

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public void setMaxVideoBitrate(int bitrate) {
        maxVideoBitrate = bitrate;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setLocalVideoMirrorType(int type) {
        localVideoMirrorType = type;
    }

    public void setAudioChannels(int channels) {
        audioChannels = channels;
    }

    public void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }
}
