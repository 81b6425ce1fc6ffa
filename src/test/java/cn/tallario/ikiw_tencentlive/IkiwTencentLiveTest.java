/*
 * Robolectric tests of the ikiw-tencentlive component, checking each script-facing call by reading
 * the state of the component's pusher. setUp starts the host app, creates the component for a page
 * on a fresh activity and takes its private pusher by reflection; push sends startPush and returns
 * its reply. The tests then cover configuration and licence, preview, pushing and its address
 * checks, camera controls, audio and events reaching the page.
 */
package cn.tallario.ikiw_tencentlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import uni.UNI124609A.UniAppHostExample;
import uni.UNI124609A.UniAppHostExample.Reply;

@RunWith(RobolectricTestRunner.class)
public class IkiwTencentLiveTest {
    private WXSDKInstance page;
    private IkiwTencentLive live;
    private TXLivePusher pusher;

    @Before
    public void setUp() throws Exception {
        UniAppHostExample.startApp(RuntimeEnvironment.getApplication());
        page = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        live = (IkiwTencentLive) UniAppHostExample.createComponent("ikiw-tencentlive", page);
        // The pusher is private, so reflection reads it; the tests assert on the pusher rather
        // than on the component.
        Field field = IkiwTencentLive.class.getDeclaredField("mLivePusher");
        field.setAccessible(true);
        pusher = (TXLivePusher) field.get(live);
    }

    /**
     * Wraps the address under the rtmp key, calls startPush and takes the next reply, so each call
     * consumes one reply.
     */
    private JSONObject push(String rtmp) throws InterruptedException {
        Reply reply = new Reply();
        JSONObject params = new JSONObject();
        params.put("rtmp", rtmp);
        live.startPush(params, reply);
        return reply.next();
    }

    @Test
    public void viewStartsWithDefaultConfigAndLicencePropsArriveAboutASecondLater() throws Exception {
        // nanoTime makes the URL unique per run, so the wait below cannot be met by a value
        // TXLiveBase kept from an earlier test.
        String licenceURL = "https://127.0.0.1/licence-" + System.nanoTime();
        UniAppHostExample.setProp(live, "licenceURL", licenceURL);
        UniAppHostExample.setProp(live, "licenceKey", "key-1");
        TXLivePushConfig config = pusher.config;
        // Defaults in place before any script call: 15 fps, mirror type 1 with mirroring on, mono
        // audio at 48 kHz.
        assertEquals(15, config.videoFPS);
        assertEquals(1, config.localVideoMirrorType);
        assertEquals(1, config.audioChannels);
        assertEquals(48000, config.audioSampleRate);
        assertTrue(pusher.mirror);

        // The licence is applied after a delay, so this polls up to 100 times at 50 ms, about 5 s,
        // before asserting.
        for (int i = 0; i < 100 && !licenceURL.equals(TXLiveBase.getInstance().licenceURL); i++) {
            Thread.sleep(50);
        }
        assertEquals(licenceURL, TXLiveBase.getInstance().licenceURL);
        assertEquals("key-1", TXLiveBase.getInstance().licenceKey);
    }

    @Test
    public void setPushConfigChangesEachGivenKeyAndPassesTheConfigBack() {
        // Every value arrives as a string: "2" and "25" parse to numbers, the empty
        // videoBitratePIN ends as bitrate 0, and "yes" is not "true", so auto bitrate stays off.
        live.setPushConfig(JSON.parseObject("{\"videoResolution\":\"2\",\"videoFPS\":\"25\",\"videoBitratePIN\":\"\","
                + "\"videoBitrateMin\":\"300\",\"videoBitrateMax\":\"1500\",\"enableAutoBitrate\":\"yes\"}"));
        TXLivePushConfig config = pusher.config;
        assertEquals(2, config.videoResolution);
        assertEquals(25, config.videoFPS);
        assertEquals(0, config.videoBitrate);
        assertEquals(300, config.minVideoBitrate);
        assertEquals(1500, config.maxVideoBitrate);
        assertFalse(config.autoAdjustBitrate);

        // Nulling the pusher's config shows setPushConfig sets the same config object back on the
        // pusher; the empty videoFPS keeps the earlier 25.
        pusher.config = null;
        live.setPushConfig(JSON.parseObject("{\"enableAutoBitrate\":\"true\",\"videoFPS\":\"\"}"));
        assertSame(config, pusher.config);
        assertTrue(config.autoAdjustBitrate);
        assertEquals(25, config.videoFPS);

        // script sends numbers and booleans as they are
        live.setPushConfig(JSON.parseObject("{\"videoFPS\":20,\"enableAutoBitrate\":false}"));
        assertEquals(20, config.videoFPS);
        assertFalse(config.autoAdjustBitrate);
    }

    @Test
    public void previewStartsInTheHostViewAndStops() {
        live.startPreview();
        // Preview draws into the component's host view, and stopPreview detaches it.
        assertSame(live.getHostView(), pusher.previewView);
        live.stopPreview();
        assertNull(pusher.previewView);
    }

    @Test
    public void destroyingThePageStopsPreviewPushAndListener() throws Exception {
        live.startPreview();
        push("rtmp://127.0.0.1/live/d");
        // Destroying the page alone must undo both the preview and the running push and drop the
        // push listener.
        live.onActivityDestroy();
        assertNull(pusher.previewView);
        assertNull(pusher.pushUrl);
        assertNull(pusher.pushListener);
    }

    @Test
    public void startPushRepliesByAddressAndPauseResumeStop() throws Exception {
        // The address is checked before pushing: empty and non-rtmp both reply code 1, each with
        // its own message, and set no push URL.
        JSONObject empty = push("");
        assertEquals(1, empty.getIntValue("code"));
        assertEquals("推流地址不能为空", empty.getString("message"));
        JSONObject notRtmp = push("http://127.0.0.1/live");
        assertEquals(1, notRtmp.getIntValue("code"));
        assertEquals("推流地址不合法，目前只支持rtmp推流!", notRtmp.getString("message"));
        assertNull(pusher.pushUrl);

        JSONObject started = push("rtmp://127.0.0.1/live/a");
        assertEquals(0, started.getIntValue("code"));
        assertEquals("推流成功", started.getString("message"));
        assertEquals("rtmp://127.0.0.1/live/a", pusher.pushUrl);
        // A second start while a push is live replies code 1.
        JSONObject failed = push("rtmp://127.0.0.1/live/b");
        assertEquals(1, failed.getIntValue("code"));
        assertEquals("推流失败，请检查配置及权限", failed.getString("message"));

        live.pausePush();
        assertTrue(pusher.paused);
        live.resumePush();
        assertFalse(pusher.paused);
        live.stopPush();
        assertNull(pusher.pushUrl);
    }

    @Test
    public void mirrorAlternatesTorchTogglesCameraSwitches() {
        // Mirror alternates between type 2 with mirroring off and type 1 with it on, starting from
        // the default type 1.
        live.switchMirror();
        assertEquals(2, pusher.config.localVideoMirrorType);
        assertFalse(pusher.mirror);
        live.switchMirror();
        assertEquals(1, pusher.config.localVideoMirrorType);
        assertTrue(pusher.mirror);

        live.toggleTorch();
        assertTrue(pusher.flashLight);
        live.toggleTorch();
        assertFalse(pusher.flashLight);

        // Only the flip is checked, since the starting camera is whatever the pusher begins with.
        boolean front = pusher.frontCamera;
        live.switchCamera();
        assertEquals(!front, pusher.frontCamera);
    }

    @Test
    public void beautySettersReachTheBeautyManager() {
        live.setBeautyStyle(1);
        live.setBeautyLevel(5);
        live.setWhitenessLevel(6);
        live.setRuddyLevel(7);
        TXBeautyManager beauty = pusher.beautyManager;
        assertEquals(1, beauty.beautyStyle);
        assertEquals(5, beauty.beautyLevel);
        assertEquals(6, beauty.whitenessLevel);
        assertEquals(7, beauty.ruddyLevel);
    }

    @Test
    public void muteAndBackgroundMusic() throws Exception {
        live.setMute(true);
        assertTrue(pusher.mute);

        // one second of 8 kHz mono 16-bit silence
        ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: chunk size 36 plus data, fmt size 16, PCM format 1, one channel,
        // 8000 Hz, byte rate 16000, block align 2, 16 bits, then a 16000-byte data chunk; 16000
        // bytes at 16000 bytes per second gives the 1000 ms asserted below.
        wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bgm.wav");
        Files.write(music.toPath(), wav.array());
        assertEquals(1000, live.getMusicDuration(music.getPath()));

        live.playBGM(music.getPath());
        assertEquals(music.getPath(), pusher.bgmPath);
        live.pauseBGM();
        assertTrue(pusher.bgmPaused);
        live.resumeBGM();
        assertFalse(pusher.bgmPaused);
        live.stopBGM();
        assertNull(pusher.bgmPath);
    }

    @Test
    public void pusherEventsReachThePageWithTheBundleUnderDetail() throws Exception {
        push("rtmp://127.0.0.1/live/c");
        // One push sends exactly two events to the page, the push event first, then the network
        // status.
        assertEquals(2, page.events.size());
        assertEquals("onPushEvent", page.events.get(0).getKey());
        assertEquals("onNetStatus", page.events.get(1).getKey());
        // The pusher's status Bundle is passed whole under "detail", so its url key holds the
        // pushed address.
        Bundle status = (Bundle) page.events.get(1).getValue().get("detail");
        assertEquals("rtmp://127.0.0.1/live/c", status.getString("url"));
    }
}
