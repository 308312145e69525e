/*
 * Hosts one plug-in page under Robolectric. The constructor starts the activity, runs the
 * plug-in's app start, builds the component by reflection with the page's attributes, adds its
 * view to the window, and creates the module on the same UniSDKInstance. call() picks the
 * component or the module by name, finds an annotated method with the same argument count, and
 * swaps each callback parameter for one that records through keep(). run() moves the main looper's
 * clock forward, and screenshot() draws the window. The constructor must have returned before any
 * other method is used.
 */
package com.ox.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ox.jx.JXPlayerAppProxy;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * The uni-app host's part for one page, and no more: the app start registers the plug-in, the page
 * mounts "oxVideo" with the attributes of its tag, gets the module "Jiang-OxPlayer", and calls
 * their JS methods. Every callback is kept as a JSON line, and printed when the page has an out.
 */
public class UniPage {

    /**
     * call() compares its target with these two names, and any other name is rejected.
     */
    public static final String COMPONENT = "oxVideo";
    public static final String MODULE = "Jiang-OxPlayer";

    public final PageActivity activity;
    public final UniComponent<?> component;
    public final UniModule module;
    /**
     * Holds one line per callback invocation, in the order they arrived; callbacks() reads the
     * "data" of each.
     */
    private final List<JSONObject> lines = new ArrayList<>();
    /**
     * May be null; then lines are only kept, not printed.
     */
    private final PrintStream out;

    public UniPage(Map<String, Object> attrs, PrintStream out) throws Exception {
        this.out = out;
        // setup() takes the activity through create, start and resume, so its window and content
        // view exist before the component's view is added.
        activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // Runs before the two lookups below, which find the classes this app start registers.
        new JXPlayerAppProxy().onCreate(activity.getApplication());
        UniSDKInstance instance = new UniSDKInstance(activity);
        // Uses the three-argument constructor with a fresh AbsVContainer as parent; a component
        // class without that constructor makes getConstructor throw NoSuchMethodException.
        component = WXSDKEngine.getComponent(COMPONENT)
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(instance, new AbsVContainer(), new AbsComponentData(attrs));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Filling the content view gives the host view the window's size, which is what the
        // screenshot shows.
        content.addView(component.getHostView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        module = WXSDKEngine.getModule(MODULE).newInstance();
        // The module gets the component's instance, so both act on the same page.
        module.mUniSDKInstance = instance;
    }

    /**
     * Calls a JS method of the component or the module. A callback parameter gets a callback that
     * keeps what it is handed; the other arguments are converted to the parameter types.
     */
    public Object call(final String target, final String method, Object... args) throws Exception {
        Object receiver = target.equals(COMPONENT) ? component : target.equals(MODULE) ? module : null;
        if (receiver == null) {
            throw new IllegalArgumentException("no " + target + " on this page");
        }
        // getMethods includes inherited public methods; the first one matching name, annotation
        // and argument count is used, so among overloads of equal count the choice follows the
        // order reflection returns.
        for (Method candidate : receiver.getClass().getMethods()) {
            if (!candidate.getName().equals(method) || candidate.getAnnotation(UniJSMethod.class) == null
                    || candidate.getParameterTypes().length != args.length) {
                continue;
            }
            Class<?>[] types = candidate.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Whatever was passed in a callback slot is discarded. Example: getSpeed with one
                // argument gets a recording callback, and when the module answers
                // {"code":0,"speed":1.0} a line with that data is kept.
                values[i] = JSCallback.class.isAssignableFrom(types[i])
                        ? new UniJSCallback() {
                            @Override
                            public void invoke(Object data) {
                                keep(target, method, data);
                            }

                            @Override
                            public void invokeAndKeepAlive(Object data) {
                                // Kept-alive calls are recorded the same way, so one event
                                // listener can add many lines.
                                keep(target, method, data);
                            }
                        }
                        : convert(args[i], types[i]);
            }
            // Returns the method's result, null for void methods; an exception inside the method
            // arrives wrapped in InvocationTargetException.
            return candidate.invoke(receiver, values);
        }
        // Reached when no method matched on name, annotation and argument count together.
        throw new NoSuchMethodException(target + "." + method + " with " + args.length + " arguments");
    }

    /**
     * JSON numbers arrive as Integer, Long or BigDecimal and are narrowed through Number, so 1.5
     * for an int parameter becomes 1; a non-number or null for these primitives fails. Booleans
     * and other types pass unchanged and reflection unboxes them.
     */
    private static Object convert(Object arg, Class<?> type) {
        if (type == int.class) {
            return ((Number) arg).intValue();
        } else if (type == long.class) {
            return ((Number) arg).longValue();
        } else if (type == float.class) {
            return ((Number) arg).floatValue();
        } else if (type == JSONObject.class && !(arg instanceof JSONObject)) {
            return JSON.toJSON(arg);
        }
        return arg;
    }

    private void keep(String target, String method, Object data) {
        // The ordered object prints target, method and data in that order.
        JSONObject line = new JSONObject(true);
        line.put("target", target);
        line.put("method", method);
        line.put("data", data);
        lines.add(line);
        if (out != null) {
            out.println(line.toJSONString());
        }
    }

    /**
     * The data of every callback so far, in order.
     */
    public List<JSONObject> callbacks() {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject line : lines) {
            data.add(line.getJSONObject("data"));
        }
        return data;
    }

    /**
     * Lets the page's clock run, in 10 ms steps, with the player's threads keeping up.
     */
    public void run(long millis) throws InterruptedException {
        // Example: run(25) steps at 0, 10 and 20, so 30 ms of looper time pass; run(0) skips the
        // loop. The real sleep gives work on other threads time to post back before the next step.
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs whatever is due now, including posts made during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The window as a PNG.
     */
    public void screenshot(File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The absolute path gives a bare file name a parent folder to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
