/*
 * Receives the final HttpResponse with single-valued headers, which may be null.
 */
package com.dalverix.library.httpcache.delegate;

import java.util.Map;

public interface IResponseCallback {
    void onResponse(HttpResponse response, Map<String, String> respionseHeader);
}
