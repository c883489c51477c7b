/*
 * Static argument checks that turn an unparsable URL or a null value into a NullPointerException
 * carrying the given text.
 */
package com.dalverix.library.network;

import okhttp3.HttpUrl;

class Utils {

    private Utils() {
        // Throws so that the class cannot be instantiated, even through reflection.
        throw new IllegalStateException("do not instantiation me");
    }

    static HttpUrl checkUrl(String baseUrl) {
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl == null) {
            throw new NullPointerException(baseUrl);
        }
        return httpUrl;
    }


    static <T> T checkNotNull(T object, String msg) {
        if (object == null) {
            throw new NullPointerException(msg);
        }
        return object;
    }

}
