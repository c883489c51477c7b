// Part of the local stand-in server (see StubServer.java): uploads and object storage. upload_img
// and upload_video (multipart, OkHttpHelper) store the file under run/uploads/ and answer its id,
// URL and sizes; the hosts *.oss.appserver.example and *.obs.appserver.example speak enough of the
// Aliyun OSS and Huawei OBS REST protocols for their Android SDKs (put object, multipart
// initiate, upload part, complete, abort; get and head object), storing objects under
// run/objects/. Signatures are accepted unchecked: the stand-in holds no real keys.
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class Storage {
    private final Accounts accounts;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** uploadId to the object (host/key) of a multipart upload that has begun. */
    private final Map<String, String> multiparts = new ConcurrentHashMap<>();

    Storage(Accounts accounts) {
        this.accounts = accounts;
    }

    boolean handle(StubServer.Req req) throws Exception {
        if (req.host.endsWith("oss.appserver.example") || req.host.endsWith("obs.appserver.example")) {
            object(req);
            return true;
        }
        if (req.method.equals("POST") && (req.path.equals("/upload_img") || req.path.equals("/upload_video"))) {
            upload(req, req.path.equals("/upload_video"));
            return true;
        }
        if (req.path.startsWith("/uploads/")) {
            Content.file(req, StubServer.run.resolve("uploads"), req.path.substring("/uploads/".length()));
            return true;
        }
        return false;
    }

    /** Multipart fields token, filename, file...: the file is kept and its id, url and sizes answered. */
    private void upload(StubServer.Req req, boolean video) throws Exception {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        multipart(req, parts, names);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        if (accounts.byToken(token) == null) {
            req.json(Accounts.badToken());
            return;
        }
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            req.json(StubServer.answer(Accounts.BAD_REQUEST, "没有上传文件", null));
            return;
        }
        int id = nextId.getAndIncrement();
        String name = LocalDate.now() + "/" + StubServer.randomHex(4) + "-" + id + "-" + names.getOrDefault("file", "file").replaceAll("[^A-Za-z0-9._-]", "_");
        Path dest = StubServer.run.resolve("uploads").resolve(name);
        Files.createDirectories(dest.getParent());
        Files.write(dest, file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("fileUrl", req.base() + "/uploads/" + name);
        data.put("size", file.length);
        BufferedImage image = video ? null : ImageIO.read(new ByteArrayInputStream(file));
        data.put("width", image != null ? image.getWidth() : 0);
        data.put("height", image != null ? image.getHeight() : 0);
        if (video) {
            // No frame is cut from the video here, so there is no cover image to give.
            data.put("video_bg_img", "");
        }
        req.json(StubServer.answer(Accounts.OK, "上传成功", data));
    }

    /** Splits a multipart/form-data body into its fields (and each field's file name). */
    private static void multipart(StubServer.Req req, Map<String, byte[]> parts, Map<String, String> names) throws IOException {
        String type = String.valueOf(req.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        byte[] body = req.body();
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
                if (file.find()) {
                    names.put(name.group(1), file.group(1));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * One object call, addressed by bucket host (abm-media.oss.appserver.example/key) or by path
     * (oss.appserver.example/abm-media/key, as the OSS client sends when it takes the endpoint for
     * an address); either way kept at run/objects/<service host>/<bucket>/<key>.
     */
    private void object(StubServer.Req req) throws Exception {
        String service = req.host.endsWith("oss.appserver.example") ? "oss.appserver.example" : "obs.appserver.example";
        String rest = req.path.replaceFirst("^/", "");
        String bucket = req.host.equals(service) ? rest.replaceFirst("/.*", "") : req.host.substring(0, req.host.length() - service.length() - 1);
        String key = req.host.equals(service) ? rest.substring(bucket.length()).replaceFirst("^/", "") : rest;
        Path objects = StubServer.run.resolve("objects").resolve(service).resolve(bucket);
        Path file = objects.resolve(key).normalize();
        String uploadId = req.query.get("uploadId");
        String name = service + "/" + bucket + "/" + key;
        req.answerHeaders.put("x-oss-request-id", StubServer.randomHex(12));
        // Both request-id headers go on every answer, whichever service the host names; OSS itself
        // sends only x-oss-request-id and OBS only x-obs-request-id.
        req.answerHeaders.put("x-obs-request-id", StubServer.randomHex(12));
        // Every method on the bare bucket gets this empty 200, where the real services list the
        // bucket's objects for a GET and create or delete the bucket for a PUT or DELETE.
        if (key.isEmpty()) {
            // The bucket itself (the OBS client's protocol check): it exists and speaks OBS 3.0.
            req.answerHeaders.put("x-obs-api", "3.0");
            req.send(200, "application/xml", null);
            return;
        }
        // Any bucket name is taken as existing, with its folder made on the first write; the real
        // services answer NoSuchBucket for a bucket that does not exist.
        if (bucket.isEmpty() || !file.startsWith(objects)) {
            error(req, 400, "InvalidObjectName", key);
            return;
        }
        Path parts = StubServer.run.resolve("parts");
        switch (req.method) {
            case "PUT":
                if (uploadId != null) {
                    if (!multiparts.containsKey(uploadId)) {
                        error(req, 404, "NoSuchUpload", uploadId);
                        return;
                    }
                    // Any part number is kept, with no check for the 1 to 10000 range that both
                    // services allow.
                    Path part = parts.resolve(uploadId).resolve(String.format("%05d", Integer.parseInt(req.query.get("partNumber"))));
                    Files.createDirectories(part.getParent());
                    Files.write(part, req.body());
                    etag(req, StubServer.md5(req.body()));
                } else {
                    // A Content-MD5 header, which both services check against the body, is not
                    // read here.
                    Files.createDirectories(file.getParent());
                    Files.write(file, req.body());
                    etag(req, StubServer.md5(req.body()));
                    StubServer.log("stored object " + name + " (" + req.body().length + " bytes)");
                }
                req.send(200, null, null);
                return;
            case "POST":
                if (req.query.containsKey("uploads")) {
                    String id = StubServer.randomHex(16).toUpperCase();
                    multiparts.put(id, name);
                    req.send(200, "application/xml", xml("InitiateMultipartUploadResult",
                            "Bucket", bucket, "Key", key, "UploadId", id));
                } else if (uploadId != null && name.equals(multiparts.remove(uploadId))) {
                    Files.createDirectories(file.getParent());
                    StringBuilder partMd5s = new StringBuilder();
                    int count = 0;
                    try (OutputStream out = Files.newOutputStream(file);
                         Stream<Path> list = Files.list(parts.resolve(uploadId))) {
                        // The request body's part list is ignored: every part stored for the
                        // upload is joined in part-number order, where the real services use only
                        // the parts and ETags the body names and fail with InvalidPart on a
                        // mismatch.
                        for (Path part : (Iterable<Path>) list.sorted()::iterator) {
                            byte[] bytes = Files.readAllBytes(part);
                            out.write(bytes);
                            partMd5s.append(StubServer.md5(bytes));
                            Files.delete(part);
                            count++;
                        }
                    }
                    Files.delete(parts.resolve(uploadId));
                    String etag = StubServer.md5(partMd5s.toString().getBytes(StandardCharsets.UTF_8)) + "-" + count;
                    StubServer.log("stored object " + name + " (" + Files.size(file) + " bytes, " + count + " parts)");
                    req.send(200, "application/xml", xml("CompleteMultipartUploadResult", "Location",
                            req.base() + req.path, "Bucket", bucket, "Key", key, "ETag", "\"" + etag.toUpperCase() + "\""));
                } else {
                    error(req, 404, "NoSuchUpload", String.valueOf(uploadId));
                }
                return;
            case "GET":
            case "HEAD":
                if (!Files.isRegularFile(file)) {
                    error(req, 404, "NoSuchKey", key);
                    return;
                }
                // The whole object is always sent; a Range header, which both services answer with
                // 206 and the asked bytes, is not read.
                byte[] content = Files.readAllBytes(file);
                etag(req, StubServer.md5(content));
                req.answerHeaders.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        ZonedDateTime.ofInstant(Files.getLastModifiedTime(file).toInstant(), ZoneOffset.UTC)));
                String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                req.send(200, type != null ? type : "application/octet-stream", content);
                return;
            case "DELETE":
                if (uploadId != null) {
                    multiparts.remove(uploadId);
                } else {
                    Files.deleteIfExists(file);
                }
                req.send(204, null, null);
                return;
            default:
                error(req, 405, "MethodNotAllowed", req.method);
        }
    }

    private static void etag(StubServer.Req req, String md5) {
        req.answerHeaders.put("ETag", "\"" + md5.toUpperCase() + "\"");
    }

    private static void error(StubServer.Req req, int status, String code, String detail) throws IOException {
        req.send(status, "application/xml", xml("Error", "Code", code, "Message", code + ": " + detail,
                "RequestId", StubServer.randomHex(12)));
    }

    private static byte[] xml(String root, String... pairs) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(">");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append('<').append(pairs[i]).append('>').append(pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(pairs[i]).append('>');
        }
        return sb.append("</").append(root).append(">").toString().getBytes(StandardCharsets.UTF_8);
    }
}
