// Stand-in for the uni-app/Weex runtime (a host program that can't be had here): its registry of
// modules and components by JS name.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<?>> modules = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> components = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) {
        modules.put(name, moduleClass);
    }

    public static void registerComponent(String name, Class<? extends WXComponent> componentClass) {
        components.put(name, componentClass);
    }

    public static Class<?> getModule(String name) {
        return modules.get(name);
    }

    public static Class<?> getComponent(String name) {
        return components.get(name);
    }

    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
