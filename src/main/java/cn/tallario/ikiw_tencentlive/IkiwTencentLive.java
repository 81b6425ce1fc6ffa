/*
 * Exposes a Tencent live-streaming pusher to Weex script as a component whose host view is the
 * camera preview surface. initComponentHostView creates the view, pusher, beauty manager and a
 * default push config, and schedules the licence setup. Script-callable methods then change that
 * shared config and pusher, calling setConfig again after each config change. startPush registers
 * the component as push listener, so SDK push and network callbacks reach script as component
 * events. The other methods use the fields created in initComponentHostView, so it must run before
 * any of them.
 */
package cn.tallario.ikiw_tencentlive;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class IkiwTencentLive extends WXComponent<TXCloudVideoView> implements ITXLivePushListener {

    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;
    private TXBeautyManager mLiveBeautyManager;
    
    /**
     * Starts true to match the mirror type 1 and setMirror(true) applied at init; switchMirror
     * keeps the flag, the mirror type and setMirror in step.
     */
    private Boolean isMirror = true;
    /**
     * Torch state lives only here: toggleTorch flips it and sends it, and never reads it back from
     * the pusher.
     */
    private Boolean isTorch = false;

    private TXCloudVideoView pusherView;
    
    /**
     * Filled from script props and read later by the delayed licence thread, not at construction.
     */
    private String licenceKey;
    private String licenceURL;

    public IkiwTencentLive(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "licenceURL")
    public void setLicenceURL(String url) {
        licenceURL = url;
    }

    @WXComponentProp(name = "licenceKey")
    public void setLicenceKey(String key) {
        licenceKey = key;
    }

    @Override
    protected TXCloudVideoView initComponentHostView(final Context context) {
        // Only starting the thread can fail here; a failure is logged and the view is still built.
        try {
            setLicence(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pusherView = new TXCloudVideoView(context);
        mLivePusher = new TXLivePusher(context);
        

        pusherView.setVisibility(View.VISIBLE);
        // Fetched once from the pusher and reused by all four beauty methods.
        mLiveBeautyManager = mLivePusher.getBeautyManager();

        // Defaults are 15 fps, mirror type 1, one audio channel at 48000 Hz; setPushConfig and
        // switchMirror later change this same object.
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoFPS(15);
        mLivePushConfig.setLocalVideoMirrorType(1);
        mLivePushConfig.setAudioChannels(1);
        mLivePushConfig.setAudioSampleRate(48000);
        // The setters only change the config object; the pusher picks them up only through
        // setConfig.
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.setMirror(isMirror);
        return pusherView;
    }

    /**
     * Returns at once; the new thread waits 1000 ms and then reads licenceURL and licenceKey as
     * they are at that moment. An interrupt during the wait skips the licence call.
     */
    public void setLicence(Context context) throws Exception {
        // Applied after a delay so the licence props have been set by then
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    TXLiveBase.getInstance().setLicence(context, licenceURL, licenceKey);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    @JSMethod(uiThread = false)
    public void setPushConfig(JSONObject config) {
        // Each value is read as text, so numbers and booleans from script work as well as strings.
        // A non-numeric string makes parseInt throw.
        String videoResolution = config.getString("videoResolution");
        String videoFPS = config.getString("videoFPS");
        String enableAutoBitrate = config.getString("enableAutoBitrate");
        String videoBitratePIN = config.getString("videoBitratePIN");
        String videoBitrateMin = config.getString("videoBitrateMin");
        String videoBitrateMax = config.getString("videoBitrateMax");
        if (null != videoResolution && videoResolution.length() > 0) {
            mLivePushConfig.setVideoResolution(Integer.parseInt(videoResolution));
        }
        if (null != videoFPS && videoFPS.length() > 0) {
            mLivePushConfig.setVideoFPS(Integer.parseInt(videoFPS));
        }
        if (null != videoBitratePIN && videoBitratePIN.length() > 0) {
            mLivePushConfig.setVideoBitrate(Integer.parseInt(videoBitratePIN));
        }
        if (null != videoBitrateMin && videoBitrateMin.length() > 0) {
            mLivePushConfig.setMinVideoBitrate(Integer.parseInt(videoBitrateMin));
        }
        if (null != videoBitrateMax && videoBitrateMax.length() > 0) {
            mLivePushConfig.setMaxVideoBitrate(Integer.parseInt(videoBitrateMax));
        }
        if (null != enableAutoBitrate && enableAutoBitrate.length() > 0) {
            if (enableAutoBitrate.equals("true")) {
                mLivePushConfig.setAutoAdjustBitrate(true);
            } else {
                mLivePushConfig.setAutoAdjustBitrate(false);
            }
        }
        // Re-applies the whole config so the changed fields take effect on the pusher.
        mLivePusher.setConfig(mLivePushConfig);
    }

    @JSMethod(uiThread = false)
    public void  startPreview() {
        // Draws the preview into pusherView, the component's own host view.
        mLivePusher.startCameraPreview(pusherView);
    }
    
    @JSMethod(uiThread = false)
    public void  stopPreview() {
        mLivePusher.stopCameraPreview(true);
    }

    @JSMethod(uiThread = true)
    public void startPush(JSONObject params, JSCallback callBack) {
        JSONObject ret = new JSONObject();
        // The value is cast to String, so a non-string value under "rtmp" makes the cast throw.
        String rtmp = (String) params.get("rtmp");
        Integer code = 1;
        if (null != rtmp && rtmp.length() > 0) {
            if (!rtmp.contains("rtmp://")) {
                ret.put("code", code);
                ret.put("message", "推流地址不合法，目前只支持rtmp推流!");
                callBack(callBack, ret);
                return;
            }
            // Set before startPusher so that events raised while starting reach onPushEvent.
            mLivePusher.setPushListener(this);
            int result = mLivePusher.startPusher(rtmp);
            if (result != 0) {
                ret.put("code", code);
                ret.put("message", "推流失败，请检查配置及权限");
                callBack(callBack, ret);
                return;
            }
            code = 0;
            ret.put("code", code);
            ret.put("message", "推流成功");
            callBack(callBack, ret);
        } else {
            ret.put("code", code);
            ret.put("message", "推流地址不能为空");
            callBack(callBack, ret);
        }
    }
    
    @JSMethod(uiThread = false)
    public void  pausePush() {
        mLivePusher.pausePusher();
    }
    
    @JSMethod(uiThread = false)
    public void  resumePush() {
        mLivePusher.resumePusher();
    }
    
    @JSMethod(uiThread = false)
    public void  stopPush() {
        mLivePusher.stopPusher();
    }

    @JSMethod(uiThread = false)
    public void switchCamera() {
        mLivePusher.switchCamera();
    }

    @JSMethod(uiThread = false)
    public void switchMirror() {
        // Worked case: with isMirror true, the type becomes 2, the flag becomes false and
        // setMirror(false) is sent; the next call restores type 1 and true.
        if (isMirror) {
            mLivePushConfig.setLocalVideoMirrorType(2);
        } else {
            mLivePushConfig.setLocalVideoMirrorType(1);
        }
        mLivePusher.setConfig(mLivePushConfig);
        isMirror = !isMirror;
        mLivePusher.setMirror(isMirror);
    }

    @JSMethod(uiThread = false)
    public void toggleTorch() {
        // Flips before sending, so the first call turns the torch on.
        isTorch = !isTorch;
        mLivePusher.turnOnFlashLight(isTorch);
    }
    
    @JSMethod(uiThread = false)
    public void setBeautyStyle(int style) {
        mLiveBeautyManager.setBeautyStyle(style);
    }
    
    @JSMethod(uiThread = false)
    public void setBeautyLevel(int level) {
        mLiveBeautyManager.setBeautyLevel(level);
    }
    
    @JSMethod(uiThread = false)
    public void setWhitenessLevel(int level) {
        mLiveBeautyManager.setWhitenessLevel(level);
    }
    
    @JSMethod(uiThread = false)
    public void setRuddyLevel(int level) {
        mLiveBeautyManager.setRuddyLevel(level);
    }

    @JSMethod(uiThread = false)
    public void setMute(Boolean mute) {
        mLivePusher.setMute(mute);
    }

    @JSMethod(uiThread = false)
    public void playBGM(String path) {
        mLivePusher.playBGM(path);
    }

    @JSMethod(uiThread = false)
    public void stopBGM() {
        mLivePusher.stopBGM();
    }

    @JSMethod(uiThread = false)
    public void pauseBGM() {
        mLivePusher.pauseBGM();
    }

    @JSMethod(uiThread = false)
    public void resumeBGM() {
        mLivePusher.resumeBGM();
    }

    @JSMethod(uiThread = false)
    public int getMusicDuration(String path) { return mLivePusher.getMusicDuration(path);}

    /**
     * A null callback is skipped, so callers may omit it.
     */
    public void callBack(JSCallback jsCallback, JSONObject ret) {
        if (null != jsCallback) {
            jsCallback.invoke(ret);
        }
    }

    @Override
    public void onPushEvent(int event, Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        // The event code goes under "code" and the bundle under "detail".
        params.put("code", event);
        params.put("detail", bundle);
        // Script listens for "onPushEvent"; each event is also logged at error level.
        fireEvent("onPushEvent", params);
        Log.e("onPushEvent", "onPushEvent: " +params.toString() );
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        // Network status carries only the bundle under "detail", with no code.
        params.put("detail", bundle);
        fireEvent("onNetStatus", params);
        Log.e("onNetStatus", "onNetStatus: " +params.toString() );
    }
    
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        // Stops the push and preview first, then clears the listener so no further events reach
        // the component.
        mLivePusher.stopPusher();
        mLivePusher.stopCameraPreview(true);
        mLivePusher.setPushListener(null);
        super.onActivityDestroy();
    }
}
