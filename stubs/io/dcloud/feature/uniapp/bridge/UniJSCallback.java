/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

/** A JS function handed to a uni-app method. */
public interface UniJSCallback extends JSCallback {
}
