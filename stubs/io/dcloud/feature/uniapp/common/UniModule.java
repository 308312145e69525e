/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** A JS module without a view. The host sets the instance of the page that uses it. */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
