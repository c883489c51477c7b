// Stand-in for the app's back end, CDN and cloud storage: a small local server (no part of the
// app's build). It answers the release host names of ServerConstant and assets/abm-domain.yaml
// (api, ucenter, weex-config, gate and the object storage hosts .appserver.example) on https 443
// and http 80, from its own state and the files in stubs/server/data/. Accounts.java: users,
// codes, tokens, captcha; Content.java: configs, menus, versions, Weex bundles, cloud config;
// Storage.java: uploads and the OSS/OBS object protocol. Started by stubs/server/start.sh.
// Run: java -cp <classes>:<gson.jar> StubServer <data dir> <run dir> <keystore> <password>
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static Path data;
    static Path run;

    public static void main(String[] args) throws Exception {
        data = Paths.get(args[0]);
        run = Paths.get(args[1]);
        Accounts accounts = new Accounts();
        Content content = new Content(accounts);
        Storage storage = new Storage(accounts);
        Handler handler = req -> {
            if (!storage.handle(req) && !accounts.handle(req) && !content.handle(req)) {
                req.send(404, "text/plain", ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8));
            }
        };

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, args[3].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, args[3].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        serve(ssl.getServerSocketFactory().createServerSocket(443), true, handler);
        serve(new ServerSocket(80), false, handler);
        log("listening on https 443 and http 80; data " + data.toAbsolutePath());
    }

    interface Handler {
        void handle(Req req) throws Exception;
    }

    /**
     * A small HTTP/1.1 server of its own (one request per connection): the SDKs read response
     * headers by their exact names (ETag, Content-Type), which com.sun.net.httpserver would recase.
     */
    static void serve(ServerSocket server, boolean https, Handler handler) {
        ExecutorService pool = Executors.newCachedThreadPool();
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> connection(socket, https, handler));
                } catch (IOException e) {
                    log("accept: " + e);
                }
            }
        });
        accept.start();
    }

    static void connection(Socket socket, boolean https, Handler handler) {
        try (Socket s = socket) {
            s.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            Req req = new Req(line, in, out, https);
            try {
                handler.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                req.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        } catch (IOException e) {
            log("connection: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            // Every '\r' is dropped, not only the one before '\n', so a bare CR inside a header
            // line disappears from its value.
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    static synchronized void log(String line) {
        System.out.println(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + " " + line);
        System.out.flush();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(byte[] content) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(content));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data file's JSON (its "_about" line says what it is). */
    static JsonObject readJson(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name))).getAsJsonObject();
    }

    /** {"code": code, "msg": msg, "data": data}, the answer shape of BaseResponseEntity and BaseEntity. */
    static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** One request: its host, path, query, headers, body, and the means to answer it. */
    static class Req {
        final String method;
        final String host;
        final String path;
        final boolean https;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** Response headers, written with their names as given. */
        final Map<String, String> answerHeaders = new LinkedHashMap<>();
        private final String target;
        private final byte[] body;
        private final OutputStream out;

        Req(String requestLine, InputStream in, OutputStream out, boolean https) throws IOException {
            String[] parts = requestLine.split(" ");
            method = parts[0];
            target = parts.length > 1 ? parts[1] : "/";
            this.out = out;
            this.https = https;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
            }
            String h = headers.getOrDefault("Host", "");
            host = h.replaceFirst(":\\d+$", "").toLowerCase();
            int q = target.indexOf('?');
            String rawPath = q < 0 ? target : target.substring(0, q);
            path = URI.create("http://h" + rawPath).getPath();
            parseForm(q < 0 ? null : target.substring(q + 1), query);
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                // Each chunk-size line is read as a hex int, and any chunk extension after ';' is
                // dropped without being checked. A size of zero ends the loop, so "1a;x=y" reads
                // 26 bytes and "0" stops.
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                     n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    b.write(in.readNBytes(n));
                    readLine(in);
                }
                // Trailer fields after the last chunk are read and discarded, not added to headers
                // as HTTP/1.1 allows.
                while (!readLine(in).isEmpty()) {
                    // trailers
                }
            } else if (headers.containsKey("Content-Length")) {
                b.write(in.readNBytes(Integer.parseInt(headers.get("Content-Length"))));
            }
            body = b.toByteArray();
        }

        byte[] body() {
            return body;
        }

        /** "https://host" or "http://host", as this request came. */
        String base() {
            return (https ? "https://" : "http://") + host;
        }

        String header(String name) {
            return headers.get(name);
        }

        /** Body fields of a JSON object body (BaseModel.getRequestBody) or a form body. */
        Map<String, String> fields() {
            Map<String, String> out = new HashMap<>();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    out.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            } else {
                parseForm(text, out);
            }
            return out;
        }

        void json(Object value) throws IOException {
            send(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        /** The answer; a HEAD answer gets the headers (Content-Length of content) and no body. */
        void send(int status, String type, byte[] content) throws IOException {
            // Every status below 300 gets the reason phrase "OK" and every other status gets
            // "Error". A 404 therefore goes out as "404 Error", not the standard "404 Not Found",
            // and a 500 as "500 Error", not "500 Internal Server Error".
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : " Error").append("\r\n");
            if (type != null) {
                answerHeaders.put("Content-Type", type);
            }
            answerHeaders.put("Content-Length", String.valueOf(content == null ? 0 : content.length));
            answerHeaders.put("Connection", "close");
            for (Map.Entry<String, String> e : answerHeaders.entrySet()) {
                head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (content != null && !method.equals("HEAD")) {
                out.write(content);
            }
            log(method + " " + host + target + " -> " + status);
        }
    }

    static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
