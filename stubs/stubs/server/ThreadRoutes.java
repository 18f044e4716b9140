/*
 * Stand-in servers (test/run support, not part of the app): the thread endpoints of the app's API
 * - thread detail (paged, sorted, owner-only, pictures-only, jump to a floor), praise and its
 * list, report, new reply to a thread or a floor, a user's exchanges (dialogue) in a thread, new
 * thread with attachments, search threads and users - and the upload token the app asks for before a
 * qiniu upload, with the upload-host query qiniu's SDK makes (uc.qbox.me).
 * Threads and floors live in Store; favourites and follows are MineRoutes' (add/delFavoriteThread are
 * served there, MineStore keeps them); praises and reports are kept here, per Store object (weak maps
 * keyed by the stored thread), so StubServers.reset() starts them afresh too.
 * Uploaded pictures are UploadStub's files: a message's "[attachimg]key[/attachimg]" becomes
 * "[img]url[/img]" (the form the app's parsemessage=2 reads), and a thread's attach keys its pictures.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import static stubs.server.ApiStub.fail;
import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.ok;
import static stubs.server.ApiStub.str;

public final class ThreadRoutes {

    /** qiniu's upload-host query host (served over https; in StubServers.HTTPS_HOSTS). */
    public static final List<String> HOSTS = List.of("uc.qbox.me");
    /** Bucket named in the upload tokens. */
    public static final String BUCKET = "cityquan";

    /** A report of a floor. */
    public static final class Report {
        public String reporterUid, pid, author, authorid, first, message;
        public long dateline;
    }

    private static final Pattern ATTACH = Pattern.compile("\\[attachimg\\](.*?)\\[/attachimg\\]");
    private static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]");

    private final Store s;
    private final UploadStub uploads;
    private final MineStore mine;
    /** The routes on the upload-host query host. */
    public final Routes routes = new Routes();
    private final Map<Store.ForumThread, LinkedHashSet<String>> praises = new WeakHashMap<>();
    private final Map<Store.ForumThread, List<Report>> reports = new WeakHashMap<>();
    private int nextKey = 1;

    ThreadRoutes(Store store, UploadStub uploads, ApiStub apiStub) {
        this.s = store;
        this.uploads = uploads;
        this.mine = apiStub.mine.mine;
        apiStub.routes.any("/forum/v200/thread/threadDetail", this::threadDetail)
                .any("/forum/v200/thread/threadPraise", this::threadPraise)
                .any("/forum/v200/thread/threadPraiseList", this::threadPraiseList)
                .any("/forum/v200/thread/threadReport", this::threadReport)
                .any("/forum/v200/thread/newReply", this::newReply)
                .any("/forum/v200/thread/threadDialogue", this::threadDialogue)
                .any("/forum/v200/thread/newThread", this::newThread)
                .any("/forum/v200/thread/searchThread", this::searchThread)
                .any("/member/v200/usercenter/searchUser", this::searchUser)
                .any("/upload/v200/index/getQiniuTokenNew", this::qiniuTokens);
        routes.get("/v2/query", this::upHosts);
    }

    // ---- what tests (and other stand-ins) read ----

    /** uids that praised the thread, in praise order. */
    public List<String> praisers(Store.ForumThread t) {
        return new ArrayList<>(praises.getOrDefault(t, new LinkedHashSet<>()));
    }

    public List<Report> reports(Store.ForumThread t) {
        return new ArrayList<>(reports.getOrDefault(t, new ArrayList<>()));
    }

    // ---- helpers ----

    private Store.User login(Req r) {
        return s.auth(r.p("uid"), r.p("hash"));
    }

    /** The app url-encodes message text once more before sending it as a form field. */
    static String decodeText(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return v;
        }
    }

    /** The url of an uploaded picture: a qiniu key, or a capi attachment id; null when unknown. */
    String fileUrl(String key) {
        if (key == null || key.isEmpty()) return null;
        if (uploads.bytes(key) != null) return UploadStub.FILES + key;
        if (uploads.bytes("capi/" + key + ".jpg") != null) return UploadStub.FILES + "capi/" + key + ".jpg";
        return null;
    }

    /** A message as stored: its attachment tags turned into picture tags (unknown ones dropped). */
    String storeMessage(String text, List<String> images) {
        Matcher mt = ATTACH.matcher(text);
        StringBuffer out = new StringBuffer();
        while (mt.find()) {
            String url = fileUrl(mt.group(1).trim());
            if (url != null) images.add(url);
            mt.appendReplacement(out, Matcher.quoteReplacement(url == null ? "" : "[img]" + url + "[/img]"));
        }
        mt.appendTail(out);
        return out.toString();
    }

    /** The keys of the "attach" field: Base64 of a JSON array of keys. */
    static List<String> attachKeys(String attach) {
        List<String> keys = new ArrayList<>();
        if (attach == null || attach.isEmpty()) return keys;
        try {
            String json = new String(Base64.getDecoder().decode(attach.trim()), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) {
                for (JsonElement k : (JsonArray) e) if (!k.isJsonNull()) keys.add(k.getAsString());
            }
        } catch (RuntimeException ignored) {
            // not a key list: no attachments
        }
        return keys;
    }

    /** The message as the app shows it: picture tags inline, the floor's other pictures after it. */
    static String renderMessage(Store.Post p) {
        StringBuilder sb = new StringBuilder(p.message == null ? "" : p.message);
        for (String url : p.images) {
            if (sb.indexOf(url) < 0) sb.append("[img]").append(url).append("[/img]");
        }
        return sb.toString();
    }

    static boolean hasPicture(Store.Post p) {
        return !p.images.isEmpty() || (p.message != null && IMG.matcher(p.message).find());
    }

    Store.Post post(String pid) {
        for (Store.Post p : s.posts) if (p.pid.equals(pid)) return p;
        return null;
    }

    /** "1" when the floor takes part in an exchange: it answers a floor or a floor answers it. */
    String dialogueFlag(Store.Post p) {
        if (!p.replyToPid.isEmpty()) return "1";
        for (Store.Post q : s.posts) if (p.pid.equals(q.replyToPid)) return "1";
        return "0";
    }

    Map<String, Object> floorJson(Store.Post p, String site) {
        Store.User a = s.user(p.authorUid);
        return m("pid", p.pid, "fid", p.fid, "tid", p.tid, "site", site, "author", a.username, "authorid", a.uid,
                "message", renderMessage(p), "position", p.position, "dateline", str(p.dateline),
                "fromCity", a.city, "dialogue", dialogueFlag(p), "reppost", p.replyToPid,
                "userinfo", m("uid", a.uid, "username", a.username, "pic", a.avatar));
    }

    /** How the asking user (uid) and u follow each other (MineStore.attention), "0" for nobody. */
    String attention(Req r, Store.User u) {
        mine.fresh();
        return r.has("uid") ? String.valueOf(mine.attention(r.p("uid"), u.uid)) : "0";
    }

    static String threadUrl(Store.ForumThread t) {
        return ApiStub.PAGE_BASE + "thread-" + t.tid + ".html";
    }

    String site(Req r) {
        return r.has("site") ? r.p("site") : "1";
    }

    // ---- thread detail ----

    /**
     * One page of a thread's floors. owner=yes keeps the author's floors, only_pic=1 the floors with
     * pictures, order=desc puts the replies newest first (the thread's own text stays first). With
     * pid, the page holding that floor is served and position is the floor's place on it (1-based).
     * A page past the end has no floors; page is the page served, total the floors counted.
     */
    Object threadDetail(Req r) {
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail(-2, "帖子不存在");
        List<Store.Post> floors = new ArrayList<>();
        for (Store.Post p : s.postsOf(t.tid)) {
            if ("yes".equalsIgnoreCase(r.p("owner")) && !p.authorUid.equals(t.authorUid)) continue;
            if ("1".equals(r.p("only_pic")) && !hasPicture(p)) continue;
            floors.add(p);
        }
        floors.sort(Comparator.comparingInt(p -> p.position));
        if ("desc".equalsIgnoreCase(r.p("order")) && floors.size() > 1 && floors.get(0).position == 1) {
            List<Store.Post> replies = new ArrayList<>(floors.subList(1, floors.size()));
            Collections.reverse(replies);
            floors = new ArrayList<>(floors.subList(0, 1));
            floors.addAll(replies);
        }
        int perpage = Math.max(1, r.i("perpage", 20));
        int page = Math.max(1, r.i("page", 1));
        int position = 1;
        if (r.has("pid")) {
            for (int i = 0; i < floors.size(); i++) {
                if (floors.get(i).pid.equals(r.p("pid"))) {
                    page = i / perpage + 1;
                    position = i % perpage + 1;
                    break;
                }
            }
        }
        if (page == 1) t.views++;
        List<Object> list = new ArrayList<>();
        for (Store.Post p : ApiStub.page(floors, page, perpage)) list.add(floorJson(p, site(r)));

        Store.User me = s.user(r.p("uid"));
        LinkedHashSet<String> praised = praises.getOrDefault(t, new LinkedHashSet<>());
        List<Object> praiseList = new ArrayList<>();
        List<String> uids = new ArrayList<>(praised);
        Collections.reverse(uids);
        for (String uid : uids) {
            Store.User u = s.user(uid);
            if (u != null) praiseList.add(m("uid", u.uid, "user_avatar", u.avatar));
        }
        mine.fresh();
        boolean collected = me != null && mine.favorite(me.uid, MineStore.FAV_POST, t.tid) != null;
        Store.Post first = s.firstPost(t.tid);
        Store.Circle c = s.circles.get(t.fid);
        return ok(m("list", list, "authorid", t.authorUid, "total", floors.size(), "fid", t.fid, "tid", t.tid,
                "pid", first == null ? "" : first.pid, "replies", str(s.replies(t.tid)), "subject", t.subject,
                "name", c == null ? "" : c.name, "views", str(t.views), "is_collect", collected ? "1" : "0",
                "is_praise", me != null && praised.contains(me.uid) ? "1" : "0", "praise_num", str(praised.size()),
                "praise_list", praiseList, "attachedimage", t.images.isEmpty() ? "" : t.images.get(0),
                "thread_url", threadUrl(t), "page", page, "position", position));
    }

    /** type 0 praises, 1 takes the praise back. */
    Object threadPraise(Req r) {
        Store.User u = login(r);
        if (u == null) return fail(-1, "请先登录");
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail(-2, "帖子不存在");
        LinkedHashSet<String> set = praises.computeIfAbsent(t, k -> new LinkedHashSet<>());
        if ("1".equals(r.p("type"))) {
            if (!set.remove(u.uid)) return fail(-3, "还没有赞过");
        } else if (!set.add(u.uid)) {
            return fail(-3, "已经赞过了");
        }
        return ok(m("praise_num", str(set.size())));
    }

    /** Who praised a thread, newest first, paged by page/prepage. */
    Object threadPraiseList(Req r) {
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail(-2, "帖子不存在");
        List<String> uids = praisers(t);
        Collections.reverse(uids);
        List<Object> list = new ArrayList<>();
        for (String uid : ApiStub.page(uids, r.i("page", 1), Math.max(1, r.i("prepage", 20)))) {
            Store.User u = s.user(uid);
            if (u == null) continue;
            list.add(m("uid", u.uid, "username", u.username, "avatar", u.avatar, "city", u.city,
                    "is_attention", attention(r, u)));
        }
        return ok(m("list", list));
    }

    Object threadReport(Req r) {
        Store.User u = login(r);
        if (u == null) return fail(-1, "请先登录");
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail(-2, "帖子不存在");
        Report rep = new Report();
        rep.reporterUid = u.uid;
        rep.pid = r.p("pid");
        rep.author = r.p("author");
        rep.authorid = r.p("authorid");
        rep.first = r.p("first");
        rep.message = r.p("message");
        rep.dateline = Store.now();
        reports.computeIfAbsent(t, k -> new ArrayList<>()).add(rep);
        return ok(m());
    }

    // ---- writing ----

    /** A reply to a thread, or to one of its floors (reppost). */
    Object newReply(Req r) {
        Store.User u = login(r);
        if (u == null) return fail(-1, "请先登录");
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail(-2, "帖子不存在");
        Store.Post to = r.has("reppost") ? post(r.p("reppost")) : null;
        if (r.has("reppost") && (to == null || !to.tid.equals(t.tid))) return fail(-2, "楼层不存在");
        String text = decodeText(r.p("message"));
        List<String> images = new ArrayList<>();
        String message = storeMessage(text, images);
        for (String key : attachKeys(r.p("attach"))) {
            String url = fileUrl(key);
            if (url != null && !images.contains(url)) images.add(url);
        }
        if (message.trim().isEmpty() && images.isEmpty()) return fail(-4, "回复内容不能为空");
        Store.Post p = s.addPost(t.tid, u.uid, message, images, to == null ? "" : to.pid, Store.now());
        Store.User author = s.user(t.authorUid);
        return ok(m("reply_total", str(s.replies(t.tid)), "fid", t.fid, "pid", p.pid, "tid", t.tid,
                "thread_author", author.username, "thread_uid", author.uid, "thread_dateline", str(t.dateline),
                "thread_subject", t.subject, "reppost_uid", to == null ? "" : to.authorUid));
    }

    /**
     * The exchanges uid took part in within a thread: the floors answering another floor where uid
     * wrote either one, and the floors so answered, in floor order (login_uid, the asking user, does
     * not narrow them).
     */
    Object threadDialogue(Req r) {
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail(-2, "帖子不存在");
        String a = r.p("uid");
        Set<Store.Post> picked = new LinkedHashSet<>();
        for (Store.Post p : s.postsOf(t.tid)) {
            Store.Post to = p.replyToPid.isEmpty() ? null : post(p.replyToPid);
            if (to == null) continue;
            if (p.authorUid.equals(a) || to.authorUid.equals(a)) {
                picked.add(to);
                picked.add(p);
            }
        }
        List<Store.Post> floors = new ArrayList<>(picked);
        floors.sort(Comparator.comparingInt(p -> p.position));
        List<Object> list = new ArrayList<>();
        for (Store.Post p : floors) list.add(floorJson(p, site(r)));
        Store.Post first = s.firstPost(t.tid);
        return ok(m("list", list, "authorid", t.authorUid, "total", floors.size(), "fid", t.fid, "tid", t.tid,
                "pid", first == null ? "" : first.pid, "replies", str(s.replies(t.tid)), "subject", t.subject,
                "page", 1, "position", 1));
    }

    /** A new thread in an app circle; its pictures are the uploaded files its attach keys name. */
    Object newThread(Req r) {
        Store.User u = login(r);
        if (u == null) return fail(-1, "请先登录");
        Store.Circle c = s.circles.get(r.p("fid"));
        if (c == null || !"0".equals(c.attribute)) return fail(-2, "圈子不存在");
        String subject = r.p("subject").trim();
        if (subject.isEmpty()) return fail(-4, "标题不能为空");
        List<String> images = new ArrayList<>();
        String message = storeMessage(decodeText(r.p("message")), images);
        for (String key : attachKeys(r.p("attach"))) {
            String url = fileUrl(key);
            if (url != null && !images.contains(url)) images.add(url);
        }
        Store.ForumThread t = s.addThread(c.fid, u.uid, subject, message, images, Store.now());
        return ok(m("tid", t.tid, "fid", t.fid));
    }

    // ---- search ----

    /** Threads whose title or text holds srchtxt (any case), in srchfid when given; by last reply. */
    Object searchThread(Req r) {
        String q = r.p("srchtxt").trim().toLowerCase();
        if (q.isEmpty()) return fail(-4, "请输入搜索内容");
        List<Store.ForumThread> found = new ArrayList<>();
        for (Store.ForumThread t : s.threads.values()) {
            if (r.has("srchfid") && !t.fid.equals(r.p("srchfid"))) continue;
            Store.Post first = s.firstPost(t.tid);
            String text = first == null || first.message == null ? "" : first.message.toLowerCase();
            if (t.subject.toLowerCase().contains(q) || text.contains(q)) found.add(t);
        }
        found.sort(Comparator.comparingLong((Store.ForumThread t) -> t.lastpost).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.ForumThread t : ApiStub.page(found, r.i("page", 1), Math.max(1, r.i("perpage", 20)))) {
            Store.User a = s.user(t.authorUid);
            Store.Post first = s.firstPost(t.tid);
            list.add(m("tid", t.tid, "site", site(r), "fid", t.fid, "pid", first == null ? "" : first.pid,
                    "subject", t.subject, "author", a.username, "uid", a.uid, "username", a.username,
                    "replies", str(s.replies(t.tid)), "dateline", str(t.dateline),
                    "pic", t.images.isEmpty() ? "" : t.images.get(0), "message", first == null ? "" : first.message,
                    "userInfo", m("username", a.username, "pic", a.avatar)));
        }
        return ok(m("list", list, "total", found.size()));
    }

    /** Users whose name holds the keyword (any case), in sign-up order. */
    Object searchUser(Req r) {
        String q = r.p("username").trim().toLowerCase();
        if (q.isEmpty()) return fail(-4, "请输入搜索内容");
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : s.users.values()) if (u.username.toLowerCase().contains(q)) found.add(u);
        List<Object> list = new ArrayList<>();
        for (Store.User u : ApiStub.page(found, r.i("page", 1), Math.max(1, r.i("perpage", 20)))) {
            list.add(m("user_id", u.uid, "user_name", u.username, "icon", u.avatar, "city", u.city,
                    "is_attention", attention(r, u)));
        }
        return ok(m("list", list, "total", found.size()));
    }

    // ---- upload tokens ----

    /**
     * One key and upload token per picture of img_params (a JSON array), in order. The token has the
     * form the qiniu SDK parses (access key, signature, Base64 of the put policy naming bucket:key and
     * a deadline); upload_api is empty, so the SDK asks uc.qbox.me for the upload host.
     */
    Object qiniuTokens(Req r) {
        Store.User u = s.auth(r.p("uid"), r.p("code"));
        if (u == null) return fail(-1, "请先登录");
        int n;
        try {
            n = JsonParser.parseString(r.p("img_params")).getAsJsonArray().size();
        } catch (RuntimeException e) {
            return fail(-4, "图片参数错误");
        }
        String type = r.has("type") ? r.p("type") : "forum";
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String key = type + "/" + u.uid + "/" + Store.now() + "_" + (nextKey++) + ".jpg";
            String policy = "{\"scope\":\"" + BUCKET + ":" + key + "\",\"deadline\":" + (Store.now() + 3600) + "}";
            String token = "stub-ak:" + Store.randomHex(10) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            list.add(m("args", m("key", key, "token", token), "upload_api", ""));
        }
        return ok(m("list", list));
    }

    /** qiniu's zone query: every upload host kind points at the upload stand-in. */
    Object upHosts(Req r) {
        Map<String, Object> hosts = m("main", List.of(UploadStub.HOSTS.get(0)), "backup", List.of(UploadStub.HOSTS.get(1)));
        return Req.Reply.json(m("ttl", 86400, "up", m("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts)));
    }
}
