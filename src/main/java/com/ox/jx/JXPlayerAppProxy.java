/*
 * Registers, at application start, JXModule as a module and JXPlayer as the "oxVideo" component
 * with the Weex engine. A registration failure is rethrown unchecked from onCreate.
 */
package com.ox.jx;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class JXPlayerAppProxy implements UniAppHookProxy {


    @Override
    public void onCreate(Application application) {
        try {
            WXSDKEngine.registerModule("Jiang-OxPlayer", JXModule.class);
            WXSDKEngine.registerComponent("oxVideo",JXPlayer.class,true);
        } catch (WXException e) {
            throw rethrow(e);
        }
    }

    /**
     * Sub-process startup registers nothing.
     */
    @Override
    public void onSubProcessCreate(Application application) {

    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
