/*
 * Callback pair for an HttpURLConnection request: execute works on the open connection, and
 * postFailure takes a status code, headers, body bytes and a Throwable.
 */
package cn.zensaro.network.nativehttp.transfer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public interface ResponseCallback {

   void execute(HttpURLConnection connection) throws IOException;

   void postFailure(int code, Map<String, List<String>> headers, byte[] body, Throwable error);
}
