/*
 * Turns an HttpURLConnection's response into callbacks. execute reads the status code, readBody
 * buffers the body while reporting progress, and the result goes through dispatchMessage to
 * onSuccess, onError, onProgress or onCancel. Each callback runs on the thread that called
 * execute, because messages are handed straight to dispatchMessage rather than posted to a
 * handler. Subclasses must supply onSuccess and onError, while the other callbacks do nothing by
 * default.
 */
package cn.zensaro.network.nativehttp.transfer;

import android.os.Message;

import cn.zensaro.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public abstract class HttpResponseHandler implements ResponseCallback {
   /**
    * Filled once by the static initializer. It holds the out-of-memory message, the header that
    * getContentLength reads, and the log tag and log messages.
    */
   private static final String[] strings;

   private void dispatchMessage(Message message) {
      // The what code selects the callback: 0 is success with {code, headers, body}, 1 is failure
      // with {code, headers, body, error}, 2 is progress with {current, total}, and 3 is cancel. A
      // payload shorter than its case needs is logged and dropped rather than delivered.
      switch (message.what) {
         case 0:
            Object[] successArgs = (Object[]) message.obj;
            if (successArgs != null && successArgs.length >= 3) {
               ((Integer) successArgs[0]).intValue();
               this.onSuccess();
               return;
            }

            Logger.i(strings[4], strings[5]);
            return;
         case 1:
            Object[] failureArgs = (Object[]) message.obj;
            if (failureArgs != null && failureArgs.length >= 4) {
               this.onError((Integer) failureArgs[0]);
               return;
            }

            Logger.i(strings[4], strings[3]);
            return;
         case 2:
            Object[] progressArgs = (Object[]) message.obj;
            if (progressArgs != null && progressArgs.length >= 2) {
               this.onProgress((Long) progressArgs[0], (Long) progressArgs[1]);
               return;
            }

            Logger.i(strings[4], strings[2]);
            return;
         case 3:
            this.onCancel();
         default:
      }
   }

   protected static long getContentLength(HttpURLConnection connection) {
      long length;
      try {
         // A missing header passes null to parseLong, which throws NumberFormatException just like
         // non-numeric text does, so both cases yield -1.
         length = Long.parseLong(connection.getHeaderField(strings[1]));
      } catch (NumberFormatException e) {
         length = -1L;
      }

      return length;
   }

   public abstract void onError(int code);

   public abstract void onSuccess();

   @Override
   public final void postFailure(int code, Map<String, List<String>> headers, byte[] body, Throwable error) {
      // Only the code reaches onError; dispatchMessage does not pass on the headers, body or
      // error.
      this.dispatchMessage(Message.obtain(null, 1, new Object[]{code, headers, body, error}));
   }

   public void onCancel() {
   }

   public void onProgress(long current, long total) {
   }

   public final void postProgress(long current, long total) {
      this.dispatchMessage(Message.obtain(null, 2, new Object[]{current, total}));
   }

   /**
    * Returns null for a null connection. Reads in 4096-byte chunks and posts progress after each
    * one, so with a length of 10000 and full reads the calls are 4096/10000, 8192/10000 and
    * 10000/10000.
    */
   byte[] readBody(HttpURLConnection connection) throws IOException, RequestCancelledException {
      byte[] body;
      if (connection != null) {
         InputStream input = new BufferedInputStream(connection.getInputStream());
         long contentLength = getContentLength(connection);
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         try {
            byte[] buffer = new byte[4096];
            int total = 0;
            while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }
               total += read;
               output.write(buffer, 0, read);
               // Without a usable length header, progress is reported against a total of 1
               this.postProgress(total, contentLength <= 0L ? 1L : contentLength);
            }
            body = output.toByteArray();
         } catch (OutOfMemoryError e) {
            System.gc();
            throw new IOException(strings[0]);
         } finally {
            output.close();
            input.close();
         }
      } else {
         body = null;
      }
      return body;
   }

   @Override
   public final void execute(HttpURLConnection connection) throws IOException {
      int responseCode;
      try {
         // If this call throws, the catch calls it once more; an IOException from that second call
         // escapes execute without reaching postFailure.
         responseCode = connection.getResponseCode();
      } catch (IOException e) {
         responseCode = connection.getResponseCode();
      }

      // Stays null when readBody throws, so a failure during reading carries a null body.
      byte[] body = null;

      try {
         body = this.readBody(connection);
         Map<String, List<String>> headers = connection.getHeaderFields();
         this.dispatchMessage(Message.obtain(null, 0, new Object[]{responseCode, headers, body}));
      } catch (RequestCancelledException e) {
         // Cancellation skips dispatchMessage and calls onCancel directly.
         this.onCancel();
         return;
      } catch (IOException e) {
         this.postFailure(responseCode, connection.getHeaderFields(), body, e);
         return;
      }
   }

   static {
      // String table, XOR-decoded with a five-value rolling key
      String[] encoded = new String[]{"", "", "", "", "", ""};
      String[] decoded = new String[6];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key cycles by position, so characters 0, 5 and 10 all use 24. Each result is
            // interned.
            switch (pos % 5) {
               case 0:
                  key = 24;
                  break;
               case 1:
                  key = 82;
                  break;
               case 2:
                  key = 9;
                  break;
               case 3:
                  key = 104;
                  break;
               default:
                  key = 98;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }
}
