/*
 * Plays both the host and a page of a uni-app inside a Robolectric test. startApp reads the plugin
 * manifest from the app's assets, runs each app-start hook and fills the engine's registry of
 * names to classes. createModule and createComponent then build instances by their JS name against
 * one shared page instance. The run test drives an office-viewer module, a live-streaming
 * component, the location tracker and an image cache in turn, printing replies and recorded
 * events. Replies arrive on Reply's queue, and work posted to the main looper only runs when
 * waitFor idles it.
 */
package uni.UNI124609A;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.base.image.ImageCache;
import com.ak.base.utils.LocationTracker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellelia.fun_tbs.FunOfficeActivity;
import com.ellelia.fun_tbs.OfficeView;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import cn.tallario.ikiw_tencentlive.IkiwTencentLive;
import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Does the uni-app host's part, then uses the plugins as a page would, printing each reply and
 * event the page receives. Run: mvn -B -q test -Dtest=UniAppHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHostExample {

    /** At app start: reads dcloud_uniplugins.json, starts each hooksClass, registers each plugin. */
    public static void startApp(Application app) throws Exception {
        JSONObject config;
        // Try-with-resources closes the asset stream. A missing manifest makes open throw
        // IOException out of startApp.
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The manifest needs a nativePlugins array, each entry with a plugins array, or
        // getJSONArray gives null and the loop throws.
        for (Object entry : config.getJSONArray("nativePlugins")) {
            String hooksClass = ((JSONObject) entry).getString("hooksClass");
            // hooksClass is optional, and an entry's hook runs before that entry's plugins are
            // registered.
            if (hooksClass != null) {
                ((AppHookProxy) Class.forName(hooksClass).getDeclaredConstructor().newInstance()).onCreate(app);
            }
            for (Object item : ((JSONObject) entry).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) item;
                Class<?> c = Class.forName(plugin.getString("class"));
                // Any type other than "module", including none at all, is registered as a
                // component. asSubclass throws ClassCastException when the class does not extend
                // the expected base.
                if ("module".equals(plugin.getString("type"))) {
                    WXSDKEngine.registerModule(plugin.getString("name"), c.asSubclass(WXModule.class));
                } else {
                    WXSDKEngine.registerComponent(plugin.getString("name"), c.asSubclass(WXComponent.class));
                }
            }
        }
    }

    /** When a page uses a module. */
    public static WXModule createModule(String name, WXSDKInstance page) throws Exception {
        // An unregistered name gives a null class and a NullPointerException. Each call builds a
        // new instance, and the page is set only after construction, so a constructor cannot see
        // it.
        WXModule module = (WXModule) WXSDKEngine.getModule(name).getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = page;
        return module;
    }

    /** When a page lays out a component: constructor, then its host view. */
    public static WXComponent<?> createComponent(String name, WXSDKInstance page) throws Exception {
        // Needs a public three-argument constructor. The parent is null, so every component is
        // built without a container.
        WXComponent<?> component = (WXComponent<?>) WXSDKEngine.getComponent(name)
                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(page, null, new BasicComponentData());
        component.createView();
        return component;
    }

    /** When the page sets a component's attribute. */
    public static void setProp(WXComponent<?> component, String name, Object value) throws Exception {
        // getMethods includes inherited public methods. Every method whose annotation matches the
        // name is invoked, and a name that matches none is silently ignored. A value of the wrong
        // type makes invoke throw IllegalArgumentException.
        for (Method method : component.getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                method.invoke(component, value);
            }
        }
    }

    /** Runs the main thread's queued work until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give about 10 s. On timeout it returns without failing, so callers
        // must check the condition again. A condition that already holds returns before any queued
        // work runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The viewer's reader view: the second child of its root, below the top bar. */
    public static TextView readerOf(Activity viewer) {
        ViewGroup content = viewer.findViewById(android.R.id.content);
        // Assumes the content's first child is a ViewGroup whose second child is a TextView. Any
        // other layout throws ClassCastException or NullPointerException.
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /** A page's callback: prints and keeps each reply. */
    public static class Reply implements JSCallback {
        /**
         * An unbounded, thread-safe queue, so replies made on other threads are kept in order
         * until next takes them.
         */
        public final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();

        @Override
        public void invoke(Object data) {
            System.out.println("reply: " + data);
            replies.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Keep-alive replies are queued like single ones, so a callback that replies several
            // times fills the queue.
            invoke(data);
        }

        public JSONObject next() throws InterruptedException {
            // Gives null after 10 s without a reply. A reply that is not a JSONObject throws
            // ClassCastException.
            return (JSONObject) replies.poll(10, TimeUnit.SECONDS);
        }
    }

    /** Serves one file on 127.0.0.1 under /name. */
    public static HttpServer serve(String name, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default. Callers
        // read the port back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + name, exchange -> {
            // The content length is the exact body length, here 8 bytes for "a report".
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before createModule and createComponent, which look classes up in the registry
        // it fills.
        startApp(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(activity);

        OfficeView office = (OfficeView) createModule("FUN-TBS", page);
        office.onActivityCreate();
        // Granted only after onActivityCreate has run, so that call sees the permission still
        // missing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allows it
        System.out.println("canLoadX5: " + office.canLoadX5());
        File core = new File(app.getCacheDir(), "core.tbs");
        Files.write(core.toPath(), new byte[] {1});
        Reply install = new Reply();
        office.installLocalTbs(core.getPath(), install);
        // Two replies are expected. A missing one just times out to null, and the test goes on.
        install.next();
        install.next();
        HttpServer server = serve("report.docx", "a report".getBytes(StandardCharsets.UTF_8));
        Reply open = new Reply();
        office.open(JSON.parseObject("{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/report.docx\",\"title\":\"Report\"}"), open);
        // The module starts the viewer from the page's activity. getNextStartedActivity hands that
        // intent to a controller whose setup runs create, start and resume.
        ActivityController<FunOfficeActivity> viewer = Robolectric.buildActivity(FunOfficeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        TextView reader = readerOf(viewer.get());
        // The file is fetched and opened outside the test thread, so this waits until the reader
        // shows text.
        waitFor(() -> reader.getText().length() > 0);
        System.out.println("viewer shows: " + reader.getText());
        viewer.get().finish();
        // finish only marks the activity finishing. The controller then drives it through pause,
        // stop and destroy.
        viewer.pause().stop().destroy();
        // Stops the server with no grace delay.
        server.stop(0);

        IkiwTencentLive live = (IkiwTencentLive) createComponent("ikiw-tencentlive", page);
        // The preview is started before the push, in the order a page would use.
        live.startPreview();
        // This Reply is not kept, so any reply is only printed by invoke.
        live.startPush(JSON.parseObject("{\"rtmp\":\"rtmp://127.0.0.1/live/demo\"}"), new Reply());
        page.events.forEach(event -> System.out.println("event: " + event));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationTracker.addProvider("gps", "network");
        Location fix = new Location("network");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // Robolectric records the fix as the provider's last location and passes it to any
        // listeners registered for it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        System.out.println("location: " + LocationTracker.getInstance().getLatitude() + ", "
                + LocationTracker.getInstance().getLongitude());

        // The second argument is 1 << 20, that is 1,048,576.
        ImageCache cache = ImageCache.open(new File(app.getCacheDir(), "images"), 1 << 20);
        cache.put("logo", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        System.out.println("cached logo: " + cache.get("logo").length + " bytes");
        cache.close();
    }
}
