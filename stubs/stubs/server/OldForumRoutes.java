/*
 * Stand-in servers (test/run support, not part of the app): the API of the older client (the
 * com.lorvotia.activity screens), on every host those screens name (HOSTS), computed from Store: the
 * same circles, threads and users the current app shows. A circle is both a board ("fid") and a
 * column ("cid"); the home's five columns (column.php?pid=1) are the hot circles.
 *
 * Envelope: {"status":"1","msg":"...","data":...} or {"status":"0","msg":"<why>"}; every value a string.
 * A list row: tid, fid, subject, author, authorid, views, replies, dateline, lastpost, and for an
 * activity starttimefrom, expiration; times "yyyy-MM-dd HH:mm". "fie" (a comma list) keeps only the
 * fields it names. Lists are paged by page (from 1) and prepage.
 *  - /api/column.php?pid=1           data {"0":{"id","name"},"1":{...},...}: the home's columns (id = fid).
 *  - /api/column_model.php           data [{"fid","name","forums":[{"fid","name","today_post_nums"}]}]: the
 *                                    categories (group names) and their app circles (the modules of each group).
 *  - /api/content.php?cid=           data [rows]: the column's threads, newest first. A page with no row is
 *                                    status "0" with msg (the home's tabs 2-5 show it); the headline column
 *                                    (the first) on ios.momforum.example answers an empty body, which
 *                                    HomeTopInfo reads as the last page.
 *  - /api/focuspic.php?isviews=1     data [{"tid","title","pic_url","views"}]: the five newest threads with a
 *                                    picture (views only with isviews=1).
 *  - /updateversion.php?type=android {"status":"1","msg","version","title","url"}, the bean at the top level
 *                                    (VersionBean): Store.oldRelease.
 *  - /api/forum.php?apiact=ThreadInfo&apido=GetThreadList&fid=  data [rows]: the board's threads; top=1 only
 *        the top ones, digest=1 only digests; orderby=1 newest first, else top ones first, then by last reply.
 *  - /api/forum.php?apiact=ThreadInfo&apido=GetActivityPost&listtype=  data [rows]: activities, listtype 1 the
 *        site's, 2 sellers', 3 members', 4 all; latest start first.
 *  - /api/forum.php?apiact=Search&apido=getThread&srchtxt=  data [rows]: threads whose title or text holds
 *        the word (any case), by last reply.
 *    A forum.php list with no row on the page asked is status "0" with msg (nothing there, or no more).
 *  - POST /api/forum.php?apiact=NewReply&apido=PostReply (tid, uid, hash, subject, message)  data {"tid","pid"}.
 *        A text under MIN_REPLY characters (the client's trailing "★...★" signature not counted) is status
 *        "0", msg "post_message_tooshort"; [attachimg]aid[/attachimg] becomes the uploaded picture.
 *  - /test/viewthread.php?tid=       text/html: the subject, then one <div class="floor" id="pid<pid>"> per
 *        floor (position, author, time, reply title, message with pictures as <img>), in floor order;
 *        orderpage=1 the thread's text, then the replies newest first; authorpage=1 the author's floors only.
 *  - POST /api/thread/threadpost.php (multipart: uid, one file)  data {"aid","url"} (kept by UploadStub).
 *  - /api/in_login.php?username=&password=  data {"uid","username","hash"}; hash is the token NewReply takes.
 *  - POST /api/in_register.php (username, password, confirm_password, email)  data {"uid","username"}; a
 *        taken name, a password under 6 characters or unconfirmed, or a bad e-mail is status "0", msg.
 *  - POST /api/qq_connect.php (username, password, openid...), /api/weibo_connect.php (username, password,
 *        uid = a Weibo uid...): bind the QQ / Weibo account to the forum account name and password open.
 *        {"errno":"0","msg","data":{"uid","username","hash"}}; else {"errno","msg"}: "1" bad name or
 *        password, "2" no openid / unknown Weibo account, "3" already bound to another user.
 * And on WEIBO_HOST (routes "weibo"), the Weibo open API's profile call that BindSina (through the
 * Weibo v1 SDK stand-in) and the current app's UserInfoApi make: GET /2/users/show.json with a token
 * (access_token, or the header "Authorization: OAuth2 <token>") that Store.addWeiboAccount issued ->
 * the profile of uid, or of the token's account; else the API's error JSON {"error","error_code","request"}.
 */
package stubs.server;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.str;

public final class OldForumRoutes {

    public static final List<String> HOSTS = List.of("api.forum.example", "ios.forum.example", "ios.momforum.example",
            "ios.parenting.example", "api.board.example", "ios.forumapp.example", "app.forum.example", "www.forum.example");
    public static final String WEIBO_HOST = "api.weibo.com";
    /** The fewest characters a reply's own text has. */
    public static final int MIN_REPLY = 5;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.systemDefault());
    private static final DateTimeFormatter WEIBO_TIME = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US)
            .withZone(ZoneId.systemDefault());
    private static final Pattern SIGNATURE = Pattern.compile("\\s*★[^★]*★\\s*$");
    private static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
    private static final Comparator<Store.ForumThread> NEWEST =
            Comparator.comparingLong((Store.ForumThread t) -> t.dateline).reversed();

    private final Store s;
    private final UploadStub uploads;
    private final ThreadRoutes threads;
    public final Routes routes = new Routes();
    public final Routes weibo = new Routes();

    OldForumRoutes(Store store, UploadStub uploads, ThreadRoutes threads) {
        this.s = store;
        this.uploads = uploads;
        this.threads = threads;
        routes.any("/api/column.php", this::columns)
                .any("/api/column_model.php", this::modules)
                .any("/api/content.php", this::content)
                .any("/api/focuspic.php", this::focusPictures)
                .any("/updateversion.php", this::updateVersion)
                .any("/api/forum.php", this::forum)
                .any("/test/viewthread.php", this::viewThread)
                .post("/api/thread/threadpost.php", this::upload)
                .any("/api/in_login.php", this::login)
                .post("/api/in_register.php", this::register)
                .post("/api/qq_connect.php", r -> bind(r, false))
                .post("/api/weibo_connect.php", r -> bind(r, true));
        weibo.get("/2/users/show.json", this::weiboUser);
    }

    // ---- envelope and rows ----

    static Map<String, Object> ok(String msg, Object data) {
        return m("status", "1", "msg", msg, "data", data);
    }

    static Map<String, Object> fail(String msg) {
        return m("status", "0", "msg", msg);
    }

    static String time(long epochSeconds) {
        return TIME.format(Instant.ofEpochSecond(epochSeconds));
    }

    /** The fields fie names, in its order; all of them without fie. */
    static Map<String, Object> fields(Map<String, Object> row, Req r) {
        if (!r.has("fie")) return row;
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : r.p("fie").split(",")) {
            if (row.containsKey(f.trim())) out.put(f.trim(), row.get(f.trim()));
        }
        return out;
    }

    Map<String, Object> row(Store.ForumThread t) {
        Store.User a = s.user(t.authorUid);
        Map<String, Object> row = m("tid", t.tid, "fid", t.fid, "subject", t.subject, "author", a.username,
                "authorid", a.uid, "views", str(t.views), "replies", str(s.replies(t.tid)), "dateline", time(t.dateline),
                "lastpost", time(t.lastpost));
        if (t.activityType != 0) {
            row.put("starttimefrom", time(t.activityStart));
            row.put("expiration", time(t.activityEnd));
        }
        return row;
    }

    /** The page asked (page, prepage) of ts as rows. */
    List<Object> rows(List<Store.ForumThread> ts, Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.ForumThread t : ApiStub.page(ts, r.i("page", 1), Math.max(1, r.i("prepage", 15)))) {
            out.add(fields(row(t), r));
        }
        return out;
    }

    Object list(List<Store.ForumThread> ts, Req r, String none) {
        List<Object> page = rows(ts, r);
        if (page.isEmpty()) return fail(r.i("page", 1) > 1 ? "已经是最后一页了" : none);
        return ok("", page);
    }

    // ---- columns, boards, home lists ----

    /** The home's columns (pid 1): the hot app circles, keyed "0", "1"... */
    Object columns(Req r) {
        if (r.has("pid") && !"1".equals(r.p("pid"))) return fail("栏目不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        for (Store.Circle c : s.circles.values()) {
            if (c.hot && "0".equals(c.attribute)) data.put(str(data.size()), fields(m("id", c.fid, "name", c.name), r));
        }
        return ok("", data);
    }

    /** The home's first column, the headlines (HomeTopInfo). */
    Store.Circle headlineColumn() {
        for (Store.Circle c : s.circles.values()) if (c.hot && "0".equals(c.attribute)) return c;
        return null;
    }

    /** The categories with their app circles (where a post can be written), with today's posts. */
    Object modules(Req r) {
        long since = ApiStub.startOfToday();
        List<Object> groups = new ArrayList<>();
        for (Store.Category cat : s.categories.values()) {
            List<Object> forums = new ArrayList<>();
            for (Store.Circle c : s.circles.values()) {
                if (!c.fup.equals(cat.fup) || !"0".equals(c.attribute)) continue;
                int today = 0;
                for (Store.Post p : s.posts) if (p.fid.equals(c.fid) && p.dateline >= since) today++;
                forums.add(fields(m("fid", c.fid, "name", c.name, "today_post_nums", str(today)), r));
            }
            if (!forums.isEmpty()) groups.add(m("fid", cat.fup, "name", cat.name, "forums", forums));
        }
        return ok("", groups);
    }

    Object content(Req r) {
        Store.Circle c = s.circles.get(r.p("cid"));
        if (c == null) return fail("栏目不存在");
        List<Store.ForumThread> ts = s.threadsIn(Set.of(c.fid));
        ts.sort(NEWEST);
        if (!"ios.momforum.example".equals(r.host) || c != headlineColumn()) return list(ts, r, "这个栏目还没有帖子");
        List<Object> page = rows(ts, r);
        return page.isEmpty() ? Req.Reply.text(200, "") : ok("", page);
    }

    Object focusPictures(Req r) {
        List<Store.ForumThread> ts = new ArrayList<>();
        for (Store.ForumThread t : s.threads.values()) if (!t.images.isEmpty()) ts.add(t);
        ts.sort(NEWEST);
        List<Object> list = new ArrayList<>();
        for (Store.ForumThread t : ts.subList(0, Math.min(5, ts.size()))) {
            Map<String, Object> pic = m("tid", t.tid, "title", t.subject, "pic_url", t.images.get(0));
            if ("1".equals(r.p("isviews"))) pic.put("views", str(t.views));
            list.add(pic);
        }
        return ok("", list);
    }

    Object updateVersion(Req r) {
        Store.Release rel = s.oldRelease;
        if (rel == null) return fail("没有发布的版本");
        return m("status", "1", "msg", "", "version", rel.version, "title", rel.message, "url", rel.url);
    }

    // ---- forum.php ----

    Object forum(Req r) throws Exception {
        switch (r.p("apiact") + "/" + r.p("apido")) {
            case "ThreadInfo/GetThreadList":
                return threadList(r);
            case "ThreadInfo/GetActivityPost":
                return activities(r);
            case "Search/getThread":
                return search(r);
            case "NewReply/PostReply":
                return reply(r);
            default:
                return fail("unknown apiact/apido: " + r.p("apiact") + "/" + r.p("apido"));
        }
    }

    Object threadList(Req r) {
        Store.Circle c = s.circles.get(r.p("fid"));
        if (c == null) return fail("版块不存在");
        List<Store.ForumThread> ts = new ArrayList<>();
        for (Store.ForumThread t : s.threadsIn(Set.of(c.fid))) {
            if ("1".equals(r.p("top")) && !t.top) continue;
            if ("1".equals(r.p("digest")) && !t.digest) continue;
            ts.add(t);
        }
        if ("1".equals(r.p("orderby"))) {
            ts.sort(NEWEST);
        } else {
            ts.sort(Comparator.comparing((Store.ForumThread t) -> !t.top)
                    .thenComparing(Comparator.comparingLong((Store.ForumThread t) -> t.lastpost).reversed()));
        }
        return list(ts, r, "这里还没有帖子");
    }

    Object activities(Req r) {
        int type = r.i("listtype", 4);
        List<Store.ForumThread> ts = new ArrayList<>();
        for (Store.ForumThread t : s.threads.values()) {
            if (t.activityType != 0 && (type == 4 || t.activityType == type)) ts.add(t);
        }
        ts.sort(Comparator.comparingLong((Store.ForumThread t) -> t.activityStart).reversed());
        return list(ts, r, "暂时没有活动");
    }

    Object search(Req r) {
        String q = r.p("srchtxt").trim().toLowerCase();
        if (q.isEmpty()) return fail("请输入关键字！");
        List<Store.ForumThread> found = new ArrayList<>();
        for (Store.ForumThread t : s.threads.values()) {
            Store.Post first = s.firstPost(t.tid);
            String text = first == null || first.message == null ? "" : first.message.toLowerCase();
            if (t.subject.toLowerCase().contains(q) || text.contains(q)) found.add(t);
        }
        found.sort(Comparator.comparingLong((Store.ForumThread t) -> t.lastpost).reversed());
        return list(found, r, "没有找到相关的帖子");
    }

    Object reply(Req r) {
        Store.User u = s.auth(r.p("uid"), r.p("hash"));
        if (u == null) return fail("请先登录");
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail("帖子不存在");
        String message = r.p("message");
        String own = SIGNATURE.matcher(message).replaceFirst("").trim();
        if (own.codePointCount(0, own.length()) < MIN_REPLY) return fail("post_message_tooshort");
        List<String> images = new ArrayList<>();
        Store.Post p = s.addPost(t.tid, u.uid, threads.storeMessage(message, images), images, "", Store.now());
        p.subject = r.p("subject").trim();
        return ok("post_reply_succeed", m("tid", t.tid, "pid", p.pid));
    }

    // ---- the thread page ----

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    Object viewThread(Req r) {
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return Req.Reply.html("帖子不存在", "<p>帖子不存在或已被删除</p>");
        List<Store.Post> floors = new ArrayList<>();
        for (Store.Post p : s.postsOf(t.tid)) {
            if (!"1".equals(r.p("authorpage")) || p.authorUid.equals(t.authorUid)) floors.add(p);
        }
        floors.sort(Comparator.comparingInt(p -> p.position));
        if ("1".equals(r.p("orderpage")) && floors.size() > 1) {
            List<Store.Post> replies = new ArrayList<>(floors.subList(1, floors.size()));
            replies.sort(Comparator.comparingInt((Store.Post p) -> p.position).reversed());
            floors = new ArrayList<>(floors.subList(0, 1));
            floors.addAll(replies);
        }
        t.views++;
        StringBuilder b = new StringBuilder("<h1>").append(escape(t.subject)).append("</h1><p class=\"info\">浏览 ")
                .append(t.views).append(" · 回复 ").append(s.replies(t.tid)).append("</p>");
        for (Store.Post p : floors) {
            Store.User a = s.user(p.authorUid);
            b.append("<div class=\"floor\" id=\"pid").append(p.pid).append("\"><p class=\"author\">#").append(p.position)
                    .append(' ').append(escape(a.username)).append(' ').append(time(p.dateline)).append("</p>");
            if (!p.subject.isEmpty()) b.append("<h3>").append(escape(p.subject)).append("</h3>");
            String message = IMG.matcher(escape(ThreadRoutes.renderMessage(p))).replaceAll("<img src=\"$1\">");
            b.append("<div class=\"message\">").append(message.replace("\n", "<br>")).append("</div></div>");
        }
        return Req.Reply.html(escape(t.subject), b.toString());
    }

    @SuppressWarnings("unchecked")
    Object upload(Req r) throws Exception {
        if (s.user(r.p("uid")) == null) return fail("请先登录");
        Map<String, Object> stored = (Map<String, Object>) uploads.capiUpload(r);
        if (!Integer.valueOf(1).equals(stored.get("status"))) return fail("没有收到图片");
        Map<String, Object> data = (Map<String, Object>) stored.get("data");
        return ok("upload_succeed", m("aid", data.get("aid"), "url", data.get("url")));
    }

    // ---- accounts ----

    /** The user the name and plain password open, or null. */
    Store.User open(Req r) {
        Store.User u = s.userByName(r.p("username").trim());
        return u != null && u.passwordMd5.equalsIgnoreCase(Store.md5(r.p("password"))) ? u : null;
    }

    Object login(Req r) {
        Store.User u = open(r);
        if (u == null) return fail("用户名或密码错误");
        return ok("login_succeed", m("uid", u.uid, "username", u.username, "hash", s.newToken(u)));
    }

    Object register(Req r) {
        String name = r.p("username").trim();
        if (name.isEmpty()) return fail("请填写用户名");
        if (s.userByName(name) != null) return fail("该用户名已被注册");
        String password = r.p("password");
        if (password.length() < 6) return fail("密码最少6位");
        if (!password.equals(r.p("confirm_password"))) return fail("两次输入的密码不一致");
        String email = r.p("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Email 地址无效");
        Store.User u = s.addUser(name, password, "");
        u.email = email;
        return ok("register_succeed", m("uid", u.uid, "username", u.username));
    }

    /** Binds a QQ openid or a Weibo uid to the forum account the name and password open. */
    Object bind(Req r, boolean weiboAccount) {
        Store.User u = open(r);
        if (u == null) return m("errno", "1", "msg", "用户名或密码错误");
        String account = weiboAccount ? r.p("uid") : r.p("openid");
        if (weiboAccount ? !s.weiboAccounts.containsKey(account) : account.isEmpty()) {
            return m("errno", "2", "msg", weiboAccount ? "微博授权信息无效" : "QQ授权信息无效");
        }
        for (Store.User other : s.users.values()) {
            if (other != u && account.equals(weiboAccount ? other.weiboUid : other.qqOpenid)) {
                return m("errno", "3", "msg", weiboAccount ? "该微博账号已绑定其他用户" : "该QQ账号已绑定其他用户");
            }
        }
        if (weiboAccount) u.weiboUid = account;
        else u.qqOpenid = account;
        return m("errno", "0", "msg", "bind_succeed", "data", m("uid", u.uid, "username", u.username, "hash", s.newToken(u)));
    }

    // ---- api.weibo.com ----

    Object weiboUser(Req r) {
        String token = r.p("access_token");
        String auth = r.headers.getOrDefault("authorization", "");
        if (token.isEmpty() && auth.startsWith("OAuth2 ")) token = auth.substring(7).trim();
        Store.WeiboAccount by = null;
        for (Store.WeiboAccount a : s.weiboAccounts.values()) if (a.token.equals(token)) by = a;
        if (by == null) return Req.Reply.json(401, m("error", "invalid_access_token", "error_code", 21332, "request", r.path));
        Store.WeiboAccount a = r.has("uid") ? s.weiboAccounts.get(r.p("uid")) : by;
        if (a == null) return Req.Reply.json(400, m("error", "User does not exists!", "error_code", 20003, "request", r.path));
        String avatar = Store.STATIC + "avatar/weibo_" + a.uid;
        return m("id", Long.parseLong(a.uid), "idstr", a.uid, "screen_name", a.screenName, "name", a.screenName,
                "province", a.province, "city", a.city, "location", a.location, "description", "",
                "url", "", "profile_image_url", avatar + "_50.png", "domain", "", "gender", a.gender,
                "created_at", WEIBO_TIME.format(Instant.ofEpochSecond(a.created)), "avatar_large", avatar + "_180.png",
                "verified", false);
    }
}
