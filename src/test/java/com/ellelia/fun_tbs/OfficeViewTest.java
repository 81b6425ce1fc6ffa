/*
 * Robolectric tests of the FUN-TBS module and the viewer it opens. setUp starts the host app with
 * storage permission granted and creates the module for a page on a fresh activity; installCore
 * puts a local X5 core in place, which open and canLoadX5 depend on. Robolectric only records
 * started activities, so the open tests build the viewer from the recorded intent themselves.
 * Replies queue on one Reply in order, so each reply.next() takes the next answer.
 */
package com.ellelia.fun_tbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.UNI124609A.UniAppHostExample.readerOf;
import static uni.UNI124609A.UniAppHostExample.serve;
import static uni.UNI124609A.UniAppHostExample.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import uni.UNI124609A.UniAppHostExample;
import uni.UNI124609A.UniAppHostExample.Reply;

@RunWith(RobolectricTestRunner.class)
public class OfficeViewTest {
    private Application app;
    private Activity activity;
    private OfficeView module;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UniAppHostExample.startApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = (OfficeView) UniAppHostExample.createModule("FUN-TBS", new WXSDKInstance(activity));
    }

    private File writeFile(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Two bytes suffice: installs in these tests succeed with a file this small.
        Files.write(file.toPath(), new byte[] {1, 2});
        return file;
    }

    private void installCore() throws Exception {
        QbSdk.installLocalTbsCore(app, 0, writeFile("core.tbs").getPath());
    }

    @Test
    public void hookFromPluginFileRegistersModuleAndStartsX5() {
        assertEquals(OfficeView.class, WXSDKEngine.getModule("FUN-TBS"));
        // Registration comes from the plugin setup run by startApp, and the log line shows X5
        // initialisation reported back to the app proxy.
        assertTrue(ShadowLog.getLogsForTag("FileWXModule_AppProxy").stream()
                .anyMatch(log -> log.msg.equals("onViewInitFinishedfalse")));
    }

    @Test
    public void openDownloadsIntoFolderOpensItAndDeliversCloseOnSameCallback() throws Exception {
        installCore();
        // Local server for plan.xlsx; it is stopped in finally so a failing assert still frees its
        // port.
        HttpServer server = serve("plan.xlsx", "cells".getBytes(StandardCharsets.UTF_8));
        try {
            Reply reply = new Reply();
            module.open(JSON.parseObject("{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort()
                    + "/plan.xlsx\",\"folder\":\"docs\",\"title\":\"Plan\"}"), reply);
            // open answers OK at once, before anything downloads; the close result comes later on
            // the same reply.
            assertEquals("OK", reply.next().getString("result"));

            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FunOfficeActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<FunOfficeActivity> viewer = Robolectric.buildActivity(FunOfficeActivity.class, intent).setup();
            waitFor(() -> readerOf(viewer.get()).getText().length() > 0);
            // No fileType is passed, so the viewer takes "xlsx" from the file name.
            assertEquals("plan.xlsx (xlsx)", readerOf(viewer.get()).getText().toString());
            File file = new File(Environment.getExternalStorageDirectory(), "docs/plan.xlsx");
            assertEquals("cells", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // Nothing more is replied while the viewer stays open.
            assertTrue(reply.replies.isEmpty());

            // The reader's parent is the root column; its child 0 is the top bar, and the bar's
            // child 0 is the back label.
            ViewGroup topBar = (ViewGroup) ((ViewGroup) readerOf(viewer.get()).getParent()).getChildAt(0);
            topBar.getChildAt(0).performClick();
            assertTrue(viewer.get().isFinishing());
            // Only destroy runs onDestroy, which hands the CLOSE result to the listener stored by
            // open.
            viewer.pause().stop().destroy();
            JSONObject closed = reply.next();
            assertEquals("CLOSE", closed.getString("result"));
            assertEquals("关闭", closed.getString("info"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadIsToldAndClosesViewerWithError() throws Exception {
        installCore();
        Reply reply = new Reply();
        // Nothing is expected to listen on port 1, so the download fails.
        module.open(JSON.parseObject("{\"url\":\"http://127.0.0.1:1/missing.docx\"}"), reply);
        // This first reply is the immediate answer to open and is discarded; the ERROR result
        // follows only after destroy.
        reply.next();
        ActivityController<FunOfficeActivity> viewer = Robolectric.buildActivity(FunOfficeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        waitFor(() -> viewer.get().isFinishing());
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
        viewer.pause().stop().destroy();
        assertEquals("ERROR", reply.next().getString("result"));
    }

    @Test
    public void openRepliesWithoutCoreOrUrlAndStartsNoViewer() throws Exception {
        Reply reply = new Reply();
        module.open(JSON.parseObject("{\"url\":\"http://127.0.0.1/a.docx\"}"), reply);
        // Without an installed core the reply is code 500 even with a URL.
        assertEquals(500, reply.next().getIntValue("code"));

        installCore();
        // With the core in place a missing url gives an ERROR reply, and neither call starts the
        // viewer.
        module.open(new JSONObject(), reply);
        JSONObject empty = reply.next();
        assertEquals("ERROR", empty.getString("result"));
        assertEquals("url空", empty.getString("info"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void canLoadX5FollowsTheInstalledCore() throws Exception {
        assertFalse(module.canLoadX5());
        installCore();
        assertTrue(module.canLoadX5());
    }

    @Test
    public void installLocalTbsRepliesForEachCase() throws Exception {
        Reply reply = new Reply();
        // Each bad path has its own code: 101 for empty, 102 for a missing file, 103 for a name
        // not ending in .tbs.
        module.installLocalTbs("", reply);
        assertEquals(101, reply.next().getIntValue("code"));
        module.installLocalTbs(new File(app.getCacheDir(), "none.tbs").getPath(), reply);
        assertEquals(102, reply.next().getIntValue("code"));
        module.installLocalTbs(writeFile("core.zip").getPath(), reply);
        assertEquals(103, reply.next().getIntValue("code"));

        // Upper-case .TBS is accepted; a good install replies 200 at once and 0 when done, and a
        // repeat with the core present replies 201.
        String core = writeFile("core.TBS").getPath();
        module.installLocalTbs(core, reply);
        assertEquals(200, reply.next().getIntValue("code"));
        assertEquals(0, reply.next().getIntValue("code"));
        module.installLocalTbs(core, reply);
        assertEquals(201, reply.next().getIntValue("code"));

        // the core is gone again: the finished install does not hold back a new one
        for (File f : new File(app.getFilesDir(), "tbs").listFiles()) {
            f.delete();
        }
        module.installLocalTbs(core, reply);
        assertEquals(200, reply.next().getIntValue("code"));
        assertEquals(0, reply.next().getIntValue("code"));
    }

    @Test
    public void installCanBeRetriedAfterItTimesOut() throws Exception {
        // a folder by that name installs no core, so the install times out after about 30 s
        File broken = new File(app.getCacheDir(), "broken.tbs");
        broken.mkdirs();
        Reply reply = new Reply();
        module.installLocalTbs(broken.getPath(), reply);
        assertEquals(200, reply.next().getIntValue("code"));
        // The install is still accepted with 200; the -6 reply comes only after the timeout, hence
        // the 40 s poll instead of next().
        assertEquals(-6, ((JSONObject) reply.replies.poll(40, TimeUnit.SECONDS)).getIntValue("code"));

        // A real core then installs normally, so the timed-out install no longer holds back new
        // ones.
        module.installLocalTbs(writeFile("core.tbs").getPath(), reply);
        assertEquals(200, reply.next().getIntValue("code"));
        assertEquals(0, reply.next().getIntValue("code"));
    }

    @Test
    public void packageNameSignatureAndItsMd5() {
        // A fixed single signature lets the test compare the signature text and its MD5 digest; an
        // unknown package gives the string "null".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("uni.UNI124609A").signatures =
                new Signature[] {new Signature("01020304")};
        assertEquals("uni.UNI124609A", OfficeView.getPackageName(app));
        assertEquals("01020304", OfficeView.getSignature(app));
        assertEquals("08d6c05a21512a79a1dfeb9d2a8f262f", OfficeView.getMD5MessageDigest(app, "uni.UNI124609A"));
        assertEquals("null", OfficeView.getMD5MessageDigest(app, "no.such.app"));
    }

    @Test
    public void getFromAssetsJoinsLinesOrSaysNull() throws Exception {
        // The expected text is the file's lines joined with no separator, the form getFromAssets
        // returns.
        String expected = String.join("", Files.readAllLines(Paths.get("src/main/assets/dcloud_uniplugins.json")));
        assertEquals(expected, module.getFromAssets("dcloud_uniplugins.json"));
        assertEquals("null", module.getFromAssets("missing.json"));
    }

    @Test
    public void onActivityCreateAsksForStorageOnlyWhenNotGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module.onActivityCreate();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // 127 is the request code the module uses.
        assertEquals(127, shadowOf(activity).getLastRequestedPermission().requestCode);

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pointing the module at a new activity keeps this check apart from the request recorded
        // on the first one.
        module.mWXSDKInstance = new WXSDKInstance(granted);
        module.onActivityCreate();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
