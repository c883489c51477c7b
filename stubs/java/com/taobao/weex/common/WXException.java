// Stand-in for the Weex SDK's WXException (com.taobao.weex), which no registry serves. Thrown by
// the stand-in engine where a registration is refused.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
