/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package io.dcloud.feature.uniapp;

import android.app.Application;

/** Called by the host when the app process starts, before any page. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
