/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package com.taobao.weex.common;

/** A failed registration. */
public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
