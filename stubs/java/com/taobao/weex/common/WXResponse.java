// Stand-in for the Weex SDK's WXResponse (com.taobao.weex), which no registry serves. The answer
// the http adapter gives back: status, body bytes and error. Plain fields.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
