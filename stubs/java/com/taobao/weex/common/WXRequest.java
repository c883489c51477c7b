// Stand-in for the Weex SDK's WXRequest (com.taobao.weex), which no registry serves. The request a
// page's script hands to the http adapter: url, method, headers (paramMap) and body. Plain fields.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public String method;
    public Map<String, String> paramMap;
    public String body;
}
