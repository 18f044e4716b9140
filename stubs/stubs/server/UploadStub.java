/*
 * Stand-in servers (test/run support, not part of the app): a plain stand-in for the upload services.
 *  - qiniu-style form upload (up.qiniu.com and the qiniu upload hosts): POST / multipart with token,
 *    key and a file part -> {"key","hash"} (what the qiniu client reads), plus the app's envelope
 *    {"status":1,"data":{key, hash, big, small}} for the app's own upload requests.
 *  - picupload.example/avatar_token -> an upload token and key.
 *  - the capi image upload (www.city.example/api/capi_v200/upload.php, field Filedata) -> {aid, url}.
 * Stored files are served back by StaticStub under http://www.city.example/files/<key>.
 */
package stubs.server;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.ok;

public final class UploadStub {

    public static final List<String> HOSTS = List.of("up.qiniu.com", "upload.qiniup.com", "up.qiniup.com",
            "picupload.example");
    public static final String FILES = "http://www.city.example/files/";

    private final Object lock;
    public final Routes routes = new Routes();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextAid = 30001;

    UploadStub(Object lock) {
        this.lock = lock;
        routes.post("/", this::qiniuUpload)
                .any("/avatar_token", r -> {
                    String key = "avatar/" + (r.has("uid") ? r.p("uid") : "0") + "_" + Store.now() + ".jpg";
                    String token = "stub-token:" + Store.randomHex(8);
                    Map<String, Object> reply = ok(m("token", token, "key", key));
                    reply.put("token", token);
                    reply.put("key", key);
                    return reply;
                });
    }

    /** Keys of the files stored, in upload order. */
    public List<String> keys() {
        synchronized (lock) {
            return new ArrayList<>(files.keySet());
        }
    }

    public byte[] bytes(String key) {
        synchronized (lock) {
            return files.get(key);
        }
    }

    Req.Reply file(String key) {
        byte[] b = files.get(key);
        if (b == null) return Req.Reply.json(404, ApiStub.fail(404, "no such file: " + key));
        return Req.Reply.bytes(key.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    private Req.Part firstFile(Req r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }

    static String hash(byte[] data) throws Exception {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
    }

    Object qiniuUpload(Req r) throws Exception {
        Req.Part part = r.files.containsKey("file") ? r.files.get("file") : firstFile(r);
        byte[] data = part != null ? part.data : r.body;
        if (data.length == 0) return Req.Reply.json(400, m("error", "file is empty"));
        String key = r.has("key") ? r.p("key") : hash(data);
        if (files.containsKey(key) && !java.util.Arrays.equals(files.get(key), data)) {
            return Req.Reply.json(614, m("error", "file exists"));
        }
        files.put(key, data);
        String url = FILES + key;
        Map<String, Object> reply = ok(m("key", key, "hash", hash(data), "big", url, "small", url, "url", url));
        reply.put("key", key);
        reply.put("hash", hash(data));
        return reply;
    }

    Object capiUpload(Req r) throws Exception {
        Req.Part part = r.files.containsKey("Filedata") ? r.files.get("Filedata") : firstFile(r);
        if (part == null || part.data.length == 0) return ApiStub.fail(-1, "没有收到图片");
        String aid = String.valueOf(nextAid++);
        String key = "capi/" + aid + ".jpg";
        files.put(key, part.data);
        return ok(m("aid", aid, "url", FILES + key, "uid", r.p("uid")));
    }
}
