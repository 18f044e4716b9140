package cn.albevex.cityquan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

import stubs.server.SaleRoutes;
import stubs.server.Store;
import stubs.server.StubServers;

/**
 * Rules of the sale board's stand-in (what the app's screens rely on): the list by category and by
 * distance, a new post waiting for review until approved, comment paging, one vote per user.
 */
public class SaleStandInTest {

    static final String API = "http://m.capi.city.example/promotion/v200/";

    StubServers stubs;
    Store.User demo;
    String hash;

    @Before
    public void setUp() {
        StubServers.start();
        stubs = StubServers.get();
        stubs.reset();
        synchronized (stubs.store) {
            demo = stubs.store.userByName("demo");
            hash = stubs.store.newToken(demo);
        }
    }

    static JsonObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonArray list(JsonObject reply, String name) {
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        return reply.getAsJsonObject("data").getAsJsonArray(name);
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    @Test
    public void listsByCategoryAndDistance() throws Exception {
        JsonArray food = list(call("thread/list?cid=1&near=0&page=1&pre_page=20", null), "list");
        assertEquals(1, food.size());
        assertEquals("榴莲千层买一送一", food.get(0).getAsJsonObject().get("subject").getAsString());
        assertEquals("万达广场店", food.get(0).getAsJsonObject().get("address").getAsString());

        JsonArray near = list(call("thread/list?cid=0&near=1&longitude=116.397477&latitude=39.908692", null), "list");
        assertEquals(5, near.size());
        assertEquals("周末鸡蛋特价", near.get(0).getAsJsonObject().get("subject").getAsString());
        assertEquals("蓝牙耳机限时七折", near.get(4).getAsJsonObject().get("subject").getAsString());
        // overdue posts say so
        for (int i = 0; i < near.size(); i++) {
            JsonObject item = near.get(i).getAsJsonObject();
            assertEquals(item.get("subject").getAsString(), "冬季外套清仓".equals(item.get("subject").getAsString()) ? "0" : "1",
                    item.get("status").getAsString());
        }
    }

    @Test
    public void aNewPostWaitsForReview() throws Exception {
        String key;
        synchronized (stubs.store) {
            key = "promotion/" + demo.uid + "/shop.jpg";
        }
        // an uploaded picture, as qiniu's client sends it
        HttpURLConnection up = (HttpURLConnection) new URL("http://up.qiniu.com/").openConnection();
        up.setDoOutput(true);
        String boundary = "b0undary";
        up.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = up.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, up.getResponseCode());
        String attach = Base64.getEncoder().encodeToString(("[\"" + key + "\"]").getBytes(StandardCharsets.UTF_8));
        String auth = "uid=" + demo.uid + "&hash=" + hash;

        JsonObject sent = call("send/thread", auth + "&cid=1&subject=" + enc("奶茶第二杯半价") + "&message="
                + enc("开业第一周，全场奶茶第二杯半价。") + "&attach=" + enc(attach) + "&starttime=2030-01-01"
                + "&endtime=2030-01-31&issync=0");
        assertEquals("a category asking for a shop needs one", 0, sent.get("status").getAsInt());
        sent = call("send/thread", auth + "&cid=1&subject=" + enc("奶茶第二杯半价") + "&message="
                + enc("开业第一周，全场奶茶第二杯半价。") + "&attach=" + enc(attach) + "&starttime=2030-01-01"
                + "&endtime=2030-01-31&issync=0&address=" + enc("奶茶铺"));
        assertEquals(sent.toString(), 1, sent.get("status").getAsInt());
        assertEquals("0", sent.getAsJsonObject("data").get("forum_tid").getAsString());
        String tid = sent.getAsJsonObject("data").get("tid").getAsString();

        assertEquals(1, list(call("thread/list?cid=1", null), "list").size());
        JsonArray mine = list(call("thread/myjaw?" + auth, null), "list");
        assertEquals("-1", mine.get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(0, call("thread/content?tid=" + tid, null).get("status").getAsInt());
        assertEquals(1, call("thread/content?tid=" + tid + "&" + auth, null).get("status").getAsInt());

        synchronized (stubs.store) {
            SaleRoutes sales = stubs.sales;
            sales.fresh();
            sales.review(tid, true, null);
        }
        assertEquals(2, list(call("thread/list?cid=1", null), "list").size());
        assertEquals("0", list(call("thread/myjaw?" + auth, null), "list").get(0).getAsJsonObject().get("status").getAsString());
        JsonObject content = call("thread/content?tid=" + tid, null).getAsJsonObject("data");
        assertEquals("奶茶铺", content.getAsJsonArray("address").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("http://www.city.example/files/" + key,
                content.getAsJsonArray("attach").get(0).getAsJsonObject().get("attachment_big").getAsString());
    }

    @Test
    public void commentsPageFromTheNewestAndVotesCountOnce() throws Exception {
        String tid;
        synchronized (stubs.store) {
            stubs.sales.fresh();
            tid = stubs.sales.sales.values().iterator().next().tid;
        }
        String auth = "uid=" + demo.uid + "&hash=" + hash;
        JsonObject reply = call("send/post", auth + "&tid=" + tid + "&reply_pid=0&message=" + enc(enc("第三条评论")));
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        assertEquals("3", reply.getAsJsonObject("data").get("reply_total").getAsString());

        JsonArray first = list(call("thread/post?tid=" + tid + "&last_pid=0&pre_page=2", null), "comment");
        assertEquals(2, first.size());
        assertEquals("第三条评论", first.get(0).getAsJsonObject().get("message").getAsString());
        String lastPid = first.get(1).getAsJsonObject().get("pid").getAsString();
        JsonArray next = list(call("thread/post?tid=" + tid + "&last_pid=" + lastPid + "&pre_page=2", null), "comment");
        assertEquals(1, next.size());
        assertEquals("上周买过，真的好吃！", next.get(0).getAsJsonObject().get("message").getAsString());

        assertEquals(1, call("send/praise", auth + "&tid=" + tid + "&status=1").get("status").getAsInt());
        assertEquals(0, call("send/praise", auth + "&tid=" + tid + "&status=0").get("status").getAsInt());
        JsonObject content = call("thread/content?tid=" + tid, null).getAsJsonObject("data");
        assertNotNull(content);
        assertEquals(13, content.get("praise").getAsInt());
        assertEquals(3, content.get("unpraise").getAsInt());
    }
}
