// Stand-in for Tencent's LiteAV SDK (camera, encoder and RTMP streaming: a device that can't be had
// here): the camera pusher. It keeps what it was told in public fields and sends nothing.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Keeps every setting and state change in public fields. startPusher is the only call that reaches
 * the listener, sending one push event and one network status on the caller's thread.
 * getMusicDuration works only from a WAV file's RIFF header.
 */
public class TXLivePusher {
    public final TXBeautyManager beautyManager = new TXBeautyManager();
    public TXLivePushConfig config;
    public boolean mirror;
    /** The view the camera previews in; null while there is no preview. */
    public TXCloudVideoView previewView;
    public ITXLivePushListener pushListener;
    /** The address pushed to; null while not pushing. */
    public String pushUrl;
    public boolean paused;
    public boolean frontCamera = true;
    public boolean flashLight;
    public boolean mute;
    public String bgmPath;
    public boolean bgmPaused;

    public TXLivePusher(Context context) {
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public int startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        return 0;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    /** Returns 0 when pushing starts, -1 when it is already pushing. */
    public int startPusher(String url) {
        if (pushUrl != null) {
            return -1;
        }
        pushUrl = url;
        paused = false;
        if (pushListener != null) {
            Bundle event = new Bundle();
            event.putString("EVT_MSG", "push started: " + url);
            pushListener.onPushEvent(0, event);
            Bundle status = new Bundle();
            status.putString("url", url);
            status.putInt("fps", config == null ? 0 : config.videoFPS);
            pushListener.onNetStatus(status);
        }
        return 0;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void stopPusher() {
        pushUrl = null;
        paused = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean turnOnFlashLight(boolean enable) {
        flashLight = enable;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean playBGM(String path) {
        bgmPath = path;
        bgmPaused = false;
        return true;
    }

    public boolean stopBGM() {
        bgmPath = null;
        bgmPaused = false;
        return true;
    }

    public boolean pauseBGM() {
        bgmPaused = true;
        return true;
    }

    public boolean resumeBGM() {
        bgmPaused = false;
        return true;
    }

    /** The length in ms of a WAV file, read from its header; -1 when it can't be read. */
    public int getMusicDuration(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return -1;
            }
            in.skipBytes(8);
            long byteRate = 0;
            while (true) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.skipBytes((int) size - 12);
                } else if ("data".equals(chunk)) {
                    return byteRate == 0 ? -1 : (int) (size * 1000 / byteRate);
                } else {
                    in.skipBytes((int) size);
                }
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
