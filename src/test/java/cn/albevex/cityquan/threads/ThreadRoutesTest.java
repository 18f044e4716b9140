package cn.albevex.cityquan.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

import stubs.server.ApiStub;
import stubs.server.Store;
import stubs.server.StubServers;

/**
 * The thread stand-in's rules the app relies on: detail pages of 20 with an empty page past the end,
 * owner-only / pictures-only / newest-first floors, a jump to a floor's page, praise once, a reply to
 * a floor with an uploaded picture, search refusing an empty keyword.
 */
public class ThreadRoutesTest {

    private Store store;
    private String tid;
    private Store.User author, other;

    @Before
    public void setUp() {
        StubServers.start();
        StubServers.get().reset();
        store = StubServers.get().store;
        synchronized (store) {
            author = store.userByName("阿May");
            other = store.userByName("老街坊");
            Store.ForumThread t = store.addThread("101", author.uid, "分页的帖子", "第一楼", null, Store.now());
            tid = t.tid;
            for (int i = 2; i <= 25; i++) {
                store.addPost(tid, i % 5 == 0 ? author.uid : other.uid, "第" + i + "楼",
                        i == 7 ? java.util.List.of(Store.STATIC + "img/p7.png") : null, "", Store.now());
            }
        }
    }

    @Test
    public void detailPagesAndFilters() throws Exception {
        JsonObject p1 = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&page=1&perpage=20"));
        assertEquals(25, p1.get("total").getAsInt());
        assertEquals(20, p1.getAsJsonArray("list").size());
        JsonObject p2 = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&page=2&perpage=20"));
        assertEquals(5, p2.getAsJsonArray("list").size());
        assertEquals(21, first(p2).get("position").getAsInt());
        JsonObject p3 = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&page=3&perpage=20"));
        assertEquals(0, p3.getAsJsonArray("list").size());

        JsonObject owner = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&owner=yes"));
        assertEquals(6, owner.get("total").getAsInt());
        JsonObject pics = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&only_pic=1"));
        assertEquals(1, pics.get("total").getAsInt());
        assertTrue(first(pics).get("message").getAsString().contains("[img]"));
        JsonObject desc = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&order=desc"));
        assertEquals(1, first(desc).get("position").getAsInt());
        assertEquals(25, desc.getAsJsonArray("list").get(1).getAsJsonObject().get("position").getAsInt());

        String pid22;
        synchronized (store) {
            pid22 = store.postsOf(tid).get(21).pid;
        }
        JsonObject jump = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&pid=" + pid22));
        assertEquals(2, jump.get("page").getAsInt());
        assertEquals(2, jump.get("position").getAsInt());
    }

    @Test
    public void praiseReplyAndSearch() throws Exception {
        String token;
        synchronized (store) {
            token = store.newToken(other);
        }
        String auth = "uid=" + other.uid + "&hash=" + token + "&tid=" + tid;
        assertEquals(1, status(get("/forum/v200/thread/threadPraise", auth + "&type=0")));
        assertEquals(0, status(get("/forum/v200/thread/threadPraise", auth + "&type=0")));
        JsonObject d = data(get("/forum/v200/thread/threadDetail", "tid=" + tid + "&uid=" + other.uid));
        assertEquals("1", d.get("is_praise").getAsString());
        assertEquals("1", d.get("praise_num").getAsString());

        // a picture uploaded to qiniu's stand-in, then a reply to floor 2 carrying it
        HttpURLConnection up = (HttpURLConnection) new URL("http://up.qiniu.com/").openConnection();
        up.setDoOutput(true);
        up.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = up.getOutputStream()) {
            out.write(("key=forum/k1.jpg").getBytes(StandardCharsets.UTF_8));
        }
        up.getInputStream().close();
        String pid2;
        synchronized (store) {
            pid2 = store.postsOf(tid).get(1).pid;
        }
        String attach = Base64.getEncoder().encodeToString("[\"forum/k1.jpg\"]".getBytes(StandardCharsets.UTF_8));
        String message = URLEncoder.encode(URLEncoder.encode("回复二楼[attachimg]forum/k1.jpg[/attachimg]", "UTF-8"), "UTF-8");
        JsonObject reply = data(post("/forum/v200/thread/newReply", auth + "&reppost=" + pid2 + "&attach=" + attach
                + "&message=" + message));
        assertEquals("25", reply.get("reply_total").getAsString());
        synchronized (store) {
            Store.Post last = store.postsOf(tid).get(25);
            assertEquals(pid2, last.replyToPid);
            assertTrue(last.message.startsWith("回复二楼[img]http://www.city.example/files/forum/k1.jpg[/img]"));
        }
        JsonObject dialogue = data(get("/forum/v200/thread/threadDialogue", "tid=" + tid + "&uid=" + other.uid));
        assertEquals(2, dialogue.getAsJsonArray("list").size());

        assertEquals(0, status(get("/forum/v200/thread/searchThread", "srchtxt=&page=1")));
        JsonObject found = data(get("/forum/v200/thread/searchThread", "srchtxt=" + URLEncoder.encode("分页", "UTF-8")));
        assertEquals(tid, found.getAsJsonArray("list").get(0).getAsJsonObject().get("tid").getAsString());
    }

    private static JsonObject first(JsonObject data) {
        return data.getAsJsonArray("list").get(0).getAsJsonObject();
    }

    private static int status(JsonObject reply) {
        return reply.get("status").getAsInt();
    }

    private static JsonObject data(JsonObject reply) {
        assertEquals(reply.toString(), 1, status(reply));
        return reply.getAsJsonObject("data");
    }

    private static JsonObject get(String path, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + ApiStub.HOST + path + "?" + query).openConnection();
        return read(c);
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + ApiStub.HOST + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
