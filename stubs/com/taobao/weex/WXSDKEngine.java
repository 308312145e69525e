/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package com.taobao.weex;

import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/** The registries a page looks its module and component names up in. */
public class WXSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();
    private static final Map<String, Class<? extends UniComponent>> components = new HashMap<>();

    public static boolean registerModule(String moduleName, Class<? extends UniModule> moduleClass) throws WXException {
        modules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends UniComponent> clazz, boolean appendTree) throws WXException {
        components.put(type, clazz);
        return true;
    }

    public static Class<? extends UniModule> getModule(String moduleName) {
        return modules.get(moduleName);
    }

    public static Class<? extends UniComponent> getComponent(String type) {
        return components.get(type);
    }
}
