/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package com.taobao.weex.bridge;

/** A JS function handed to native code. */
public interface JSCallback {
    /** Calls the function once; the host then drops it. */
    void invoke(Object data);

    /** Calls the function and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
