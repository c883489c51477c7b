// Part of the local stand-in server (see StubServer.java): what the app reads: area codes, appStart,
// app config, menus, versions (and the update file), the index message, the Weex bundles of
// data/weex/ with their CDN JSON (md5 computed from each file) and the bundle list for
// WXConfigManager, and the cloud config, encrypted with the run's ABM_CLOUD_SECRET (not served
// without it).
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Content {
    /** A Weex path: folder, its _dev/_testing/_release form, "js" or "json", module id. */
    static final Pattern WEEX = Pattern.compile(
            "/(data-tree-weex_weex|module-weexSource_weex)(?:_dev|_testing|_release)?/(js|json)/(.+)");
    static final Pattern MENUS = Pattern.compile("/appResource/(menus_json(?:_dev|_testing|_release)?)/dt\\.json");
    static final String WEEX_LIST = "/appResource/weex_config/dt.json";

    private final Accounts accounts;

    Content(Accounts accounts) {
        this.accounts = accounts;
    }

    boolean handle(StubServer.Req req) throws Exception {
        String p = req.path;
        Matcher weex = WEEX.matcher(p);
        if (weex.matches()) {
            weex(req, weex.group(1), weex.group(2), weex.group(3));
            return true;
        }
        if (MENUS.matcher(p).matches()) {
            req.json(dataOf("menus.json"));
            return true;
        }
        switch (p) {
            case "/appStart":
                req.json(StubServer.answer(Accounts.OK, "ok", StubServer.readJson("app_start.json").get("data")));
                return true;
            case "/area_code":
                req.json(StubServer.answer(Accounts.OK, "ok", StubServer.readJson("area_codes.json").get("data")));
                return true;
            case "/appResource/app_config/dt.json":
                req.json(dataOf("app_config.json"));
                return true;
            case "/appResource/cloud_config.json":
                cloudConfig(req);
                return true;
            case WEEX_LIST:
                req.json(weexList(req));
                return true;
            case "/v2j/getVersionConfig":
                req.json(version(req));
                return true;
            case "/getAppIndexMessage":
                req.json(accounts.byToken(req.query.get("token")) == null ? Accounts.badToken()
                        : StubServer.answer(Accounts.OK, "ok", StubServer.readJson("messages.json").get("data")));
                return true;
            default:
                if (p.startsWith("/download/")) {
                    file(req, StubServer.data.resolve("download"), p.substring("/download/".length()));
                    return true;
                }
                return false;
        }
    }

    /** A data file without its "_about" line. */
    static JsonObject dataOf(String name) throws Exception {
        JsonObject o = StubServer.readJson(name);
        o.remove("_about");
        return o;
    }

    static void file(StubServer.Req req, Path folder, String name) throws Exception {
        Path f = folder.resolve(name).normalize();
        if (!f.startsWith(folder) || !Files.isRegularFile(f)) {
            req.send(404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        req.send(200, type != null ? type : "application/octet-stream", Files.readAllBytes(f));
    }

    private void weex(StubServer.Req req, String folder, String kind, String moduleId) throws Exception {
        Path root = StubServer.data.resolve("weex").resolve(folder);
        if (kind.equals("js")) {
            file(req, root, moduleId);
            return;
        }
        String js = moduleId.replaceFirst("\\.json$", ".js");
        Path f = root.resolve(js).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            req.send(404, "text/plain", ("no such bundle: " + js).getBytes(StandardCharsets.UTF_8));
            return;
        }
        req.json(entry(req.base() + "/" + folder + "/js/" + js, js, Files.readAllBytes(f)));
    }

    /** One bundle as CDNWeexConfigEntity and WXConfigEntity read it. */
    private static Map<String, Object> entry(String url, String moduleId, byte[] content) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("module_id", moduleId);
        e.put("source_url", url);
        e.put("md5", StubServer.md5(content));
        return e;
    }

    /** WXAllConfigModel: every bundle of data/weex/ with its md5, under the version of versions.json. */
    private Map<String, Object> weexList(StubServer.Req req) throws Exception {
        List<Object> list = new ArrayList<>();
        Path weex = StubServer.data.resolve("weex");
        try (Stream<Path> files = Files.walk(weex)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                Path rel = weex.relativize(f);
                String moduleId = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                list.add(entry(req.base() + "/" + rel.getName(0) + "/js/" + moduleId, moduleId, Files.readAllBytes(f)));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", StubServer.readJson("versions.json").get("weexVersion").getAsString());
        m.put("list", list);
        return m;
    }

    /** VersionBean for the "from" asked (data-tree, data-tree_pre); a token, when sent, must be live. */
    private Map<String, Object> version(StubServer.Req req) throws Exception {
        String token = req.query.get("token");
        if (token != null && !token.isEmpty() && accounts.byToken(token) == null) {
            return Accounts.badToken();
        }
        JsonObject versions = StubServer.readJson("versions.json");
        JsonElement app = versions.getAsJsonObject("apps").get(req.query.getOrDefault("from", "data-tree"));
        if (app == null) {
            return StubServer.answer(Accounts.BAD_REQUEST, "unknown from: " + req.query.get("from"), null);
        }
        JsonObject data = app.getAsJsonObject().deepCopy();
        data.addProperty("weexVersion", versions.get("weexVersion").getAsString());
        data.addProperty("weexFileUrl", "https://weex-config.appserver.example" + WEEX_LIST);
        return StubServer.answer(Accounts.OK, "ok", data);
    }

    /** {"android": AES/ECB/PKCS5 of data/cloud_config.json in Base64}, keyed by ABM_CLOUD_SECRET's bytes. */
    private void cloudConfig(StubServer.Req req) throws Exception {
        String secret = System.getenv("ABM_CLOUD_SECRET");
        int n = secret == null ? 0 : secret.getBytes(StandardCharsets.UTF_8).length;
        if (n != 16 && n != 24 && n != 32) {
            StubServer.log("cloud config not served: ABM_CLOUD_SECRET is not set to a 16, 24 or 32 byte key");
            req.send(404, "text/plain", "cloud config not served".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = StubServer.GSON.toJson(dataOf("cloud_config.json")).getBytes(StandardCharsets.UTF_8);
        req.json(Map.of("android", Base64.getEncoder().encodeToString(c.doFinal(plain))));
    }
}
