/*
 * Stand-in servers (test/run support, not part of the app): the "yeah" short posts of the app's API
 * - topics (the tags a post is written under) and their list with counts and pictures, the
 * post lists (all, one topic, one user's), a post's content and its comments, commenting and deleting a
 * comment, publishing (pictures are qiniu keys uploaded to UploadStub) and deleting a post, praise and
 * its list, favourite (kept in MineStore as a yeah favourite, so MineRoutes lists and deletes it), and
 * reports. A praise or a comment on someone else's post leaves its owner a yeah notice (MineStore,
 * served by MineRoutes).
 * Storage is kept here and re-seeded when Store is (as MineStore does), so StubServers.reset() starts
 * it afresh too. Same envelope and helpers as ApiStub; calls that change data need uid + hash.
 */
package stubs.server;

import static stubs.server.ApiStub.fail;
import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.ok;
import static stubs.server.ApiStub.str;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class YeahRoutes {

    /** A topic a post is written under. */
    public static final class Topic {
        public String cid, cname, remark;
    }

    /** A yeah post: text, pictures (urls), place, topic. */
    public static final class Yeah {
        public String tid, uid, cid, message, town = "", road = "";
        public long time;
        public final List<String> images = new ArrayList<>();
        /** uids that praised it, newest last. */
        public final LinkedHashSet<String> praisers = new LinkedHashSet<>();
        public int views;
    }

    /** A comment on a post, possibly a reply to another comment. */
    public static final class Comment {
        public String pid, tid, uid, message, replyPid = "";
        public long time;
    }

    /** A report of a post. */
    public static final class Report {
        public String tid, reporterUid, username, message;
        public long time;
    }

    private final Store s;
    private final UploadStub uploads;
    private final MineStore mine;
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    /** Posts by tid, oldest first. */
    public final Map<String, Yeah> yeahs = new LinkedHashMap<>();
    /** Comments, oldest first. */
    public final List<Comment> comments = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    private Store.User seededWith;
    private int nextTid, nextPid;

    YeahRoutes(Store store, UploadStub uploads, ApiStub api) {
        this.s = store;
        this.uploads = uploads;
        this.mine = api.mine.mine;
        api.routes.any("/show/v200/thread/category", this::category)
                .any("/show/v200/thread/categoryList", this::categoryList)
                .any("/show/v200/thread/list", this::list)
                .any("/show/v200/thread/content", this::content)
                .any("/show/v200/thread/post", this::commentList)
                .any("/show/v200/send/post", this::sendComment)
                .any("/show/v200/send/deleteComment", this::deleteComment)
                .any("/show/v200/send/thread", this::sendThread)
                .any("/show/v200/send/delete", this::delete)
                .any("/show/v200/send/praise", this::praise)
                .any("/show/v200/thread/praiseList", this::praiseList)
                .any("/show/v200/thread/collect", this::collect)
                .any("/report/v200/report/show", this::report);
    }

    // ---- storage ----

    /** Re-seeds when Store was emptied and seeded again since the last seed (or never seeded). */
    public void fresh() {
        Iterator<Store.User> it = s.users.values().iterator();
        Store.User first = it.hasNext() ? it.next() : null;
        if (first != seededWith) {
            topics.clear();
            yeahs.clear();
            comments.clear();
            reports.clear();
            nextTid = 5001;
            nextPid = 9001;
            seededWith = first;
            if (first != null) seed();
        }
    }

    private void seed() {
        addTopic("1", "街坊吐槽", "身边的大事小事，吐个痛快");
        addTopic("2", "美食探店", "城里哪家好吃？晒出来");
        addTopic("3", "随手拍", "路上看到的风景和趣事");
        Store.User may = s.userByName("阿May"), neighbour = s.userByName("老街坊");
        if (may == null || neighbour == null) return;
        long now = Store.now();
        Yeah a = addYeah(neighbour.uid, "1", "小区门口的路又挖开了，出门要绕一大圈", "城东区", "东门街道",
                List.of(Store.STATIC + "yeah/y1_1_400X300.jpg"), now - 7200);
        Yeah b = addYeah(may.uid, "2", "新开的糖水铺，双皮奶很滑", "城西区", "西关街道",
                List.of(Store.STATIC + "yeah/y2_1_300X400.jpg", Store.STATIC + "yeah/y2_2_400X300.jpg"), now - 3600);
        addYeah(may.uid, "3", "傍晚的江边", "", "", List.of(Store.STATIC + "yeah/y3_1_400X300.jpg"), now - 1800);
        b.praisers.add(neighbour.uid);
        addComment(a.tid, may.uid, "上周就开始挖了，说是换水管", "", now - 7000);
    }

    public Topic addTopic(String cid, String cname, String remark) {
        Topic t = new Topic();
        t.cid = cid;
        t.cname = cname;
        t.remark = remark;
        topics.put(cid, t);
        return t;
    }

    public Yeah addYeah(String uid, String cid, String message, String town, String road, List<String> images, long time) {
        Yeah y = new Yeah();
        y.tid = String.valueOf(nextTid++);
        y.uid = uid;
        y.cid = cid;
        y.message = message;
        y.town = town == null ? "" : town;
        y.road = road == null ? "" : road;
        y.images.addAll(images);
        y.time = time;
        yeahs.put(y.tid, y);
        return y;
    }

    public Comment addComment(String tid, String uid, String message, String replyPid, long time) {
        Comment c = new Comment();
        c.pid = String.valueOf(nextPid++);
        c.tid = tid;
        c.uid = uid;
        c.message = message;
        c.replyPid = replyPid == null ? "" : replyPid;
        c.time = time;
        comments.add(c);
        return c;
    }

    /** The posts, newest first. */
    public List<Yeah> newestFirst() {
        List<Yeah> out = new ArrayList<>(yeahs.values());
        out.sort((x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : Integer.compare(Integer.parseInt(y.tid), Integer.parseInt(x.tid)));
        return out;
    }

    /** A post's comments, newest first. */
    public List<Comment> commentsOf(String tid) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.tid.equals(tid)) out.add(0, c);
        return out;
    }

    private Comment comment(String pid) {
        for (Comment c : comments) if (c.pid.equals(pid)) return c;
        return null;
    }

    // ---- helpers ----

    /** The caller (uid + hash), or null; brings the storage up to date first. */
    private Store.User me(Req r) {
        fresh();
        mine.fresh();
        return s.auth(r.p("uid"), r.p("hash"));
    }

    private static Object notLoggedIn() {
        return fail(1022038, "登录已失效，请重新登录");
    }

    private Yeah yeah(Req r) {
        return yeahs.get(r.p("tid"));
    }

    private static List<Object> attachJson(Yeah y) {
        List<Object> list = new ArrayList<>();
        for (String url : y.images) list.add(m("attachment", url, "attachment_big", url, "attachment_small", url));
        return list;
    }

    private Map<String, Object> listItemJson(Yeah y) {
        Store.User a = s.user(y.uid);
        return m("tid", y.tid, "site", "1", "uid", y.uid, "username", a == null ? "" : a.username,
                "message", y.message, "displayorder", "0", "send_time", str(y.time), "town", y.town, "road", y.road,
                "img_num", str(y.images.size()), "praise", str(y.praisers.size()),
                "reply", str(commentsOf(y.tid).size()), "attach", attachJson(y));
    }

    private Map<String, Object> commentJson(Comment c) {
        Store.User a = s.user(c.uid);
        Comment to = c.replyPid.isEmpty() ? null : comment(c.replyPid);
        Store.User toUser = to == null ? null : s.user(to.uid);
        return m("pid", c.pid, "author", a == null ? "" : a.username, "author_uid", c.uid,
                "author_avatar", a == null ? "" : a.avatar, "message", c.message,
                "reply_author", toUser == null ? "" : toUser.username, "reply_time", str(c.time));
    }

    /** A picture's url from the key the app uploaded it under (UploadStub serves it once uploaded). */
    private static String fileUrl(String key) {
        return UploadStub.FILES + key;
    }

    // ---- topics ----

    Object category(Req r) {
        fresh();
        List<Object> list = new ArrayList<>();
        for (Topic t : topics.values()) list.add(m("cid", t.cid, "cname", t.cname));
        return ok(m("category", list));
    }

    Object categoryList(Req r) {
        fresh();
        List<Object> list = new ArrayList<>();
        for (Topic t : ApiStub.page(new ArrayList<>(topics.values()), r.i("page", 1), Math.max(1, r.i("pre_page", 20)))) {
            int posts = 0, praises = 0;
            List<Object> attach = new ArrayList<>();
            for (Yeah y : newestFirst()) {
                if (!y.cid.equals(t.cid)) continue;
                posts++;
                praises += y.praisers.size();
                for (String url : y.images) {
                    if (attach.size() < 3) attach.add(m("attachment", url, "attachment_big", url, "attachment_small", url));
                }
            }
            int views = posts;
            for (Yeah y : yeahs.values()) if (y.cid.equals(t.cid)) views += y.views;
            list.add(m("cid", t.cid, "cname", t.cname, "remark", t.remark, "show_num", str(views),
                    "praise_num", str(praises), "attach", attach));
        }
        return ok(m("list", list));
    }

    // ---- lists ----

    /**
     * The posts of a topic (cid) or of a user (uid, "0" for everyone's), newest first: older than the tid
     * cursor when one is given, else by page.
     */
    Object list(Req r) {
        fresh();
        String cid = r.p("cid"), uid = r.p("uid"), cursor = r.p("tid");
        int size = Math.max(1, r.i("pre_page", 15));
        List<Yeah> all = new ArrayList<>();
        for (Yeah y : newestFirst()) {
            if (!cid.isEmpty() && !cid.equals(y.cid)) continue;
            if (!uid.isEmpty() && !"0".equals(uid) && !uid.equals(y.uid)) continue;
            all.add(y);
        }
        List<Yeah> pageItems;
        if (!cursor.isEmpty() && !"0".equals(cursor) && yeahs.containsKey(cursor)) {
            int at = all.indexOf(yeahs.get(cursor));
            pageItems = at < 0 ? new ArrayList<>() : ApiStub.page(all.subList(at + 1, all.size()), 1, size);
        } else {
            pageItems = ApiStub.page(all, r.i("page", 1), size);
        }
        List<Object> list = new ArrayList<>();
        for (Yeah y : pageItems) list.add(listItemJson(y));
        Topic t = topics.get(cid);
        return ok(m("list", list, "cname", t == null ? "" : t.cname, "introduction", t == null ? "" : t.remark));
    }

    // ---- a post ----

    /** The post for its detail page (content, pictures, likers); opening it from a notice reads the notice. */
    Object content(Req r) {
        fresh();
        mine.fresh();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        y.views++;
        String viewer = r.p("uid");
        if (r.has("notice_id")) {
            for (MineStore.YeahNotice n : mine.yeahNotices) if (n.noticeId.equals(r.p("notice_id"))) n.read = true;
        }
        Store.User a = s.user(y.uid);
        Topic t = topics.get(y.cid);
        List<Object> likers = new ArrayList<>();
        List<String> ps = new ArrayList<>(y.praisers);
        for (int i = ps.size() - 1; i >= 0; i--) {
            Store.User u = s.user(ps.get(i));
            if (u != null) likers.add(m("uid", u.uid, "user_avatar", u.avatar));
        }
        Map<String, Object> content = m("tid", y.tid, "uid", y.uid, "username", a == null ? "" : a.username,
                "user_avatar", a == null ? "" : a.avatar, "message", y.message, "send_time", str(y.time),
                "category_name", t == null ? "" : t.cname, "is_praise", y.praisers.contains(viewer) ? "1" : "0",
                "praise", str(y.praisers.size()), "reply", str(commentsOf(y.tid).size()),
                "is_collect", !viewer.isEmpty() && mine.isFavorite(viewer, MineStore.FAV_YEAH, y.tid) ? "1" : "0",
                "town", y.town, "road", y.road);
        return ok(m("is_attention", viewer.isEmpty() ? "0" : str(mine.attention(viewer, y.uid)), "content", content,
                "attach", attachJson(y), "praise_avatar", likers));
    }

    /** A post's comments, newest first, older than the pid cursor ("0": from the newest). */
    Object commentList(Req r) {
        fresh();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        List<Comment> all = commentsOf(y.tid);
        String cursor = r.p("pid");
        int from = 0;
        if (!cursor.isEmpty() && !"0".equals(cursor)) {
            Comment c = comment(cursor);
            from = c == null ? all.size() : all.indexOf(c) + 1;
        }
        int size = Math.max(1, r.i("pre_page", 10));
        List<Object> list = new ArrayList<>();
        for (Comment c : all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size))) list.add(commentJson(c));
        return ok(m("comment", list));
    }

    Object sendComment(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        String text = r.p("message").trim();
        if (text.isEmpty()) return fail(2, "评论内容不能为空");
        Comment to = r.has("reply_pid") ? comment(r.p("reply_pid")) : null;
        Comment c = addComment(y.tid, u.uid, text, to == null ? "" : to.pid, Store.now());
        String pic = y.images.isEmpty() ? "" : y.images.get(0);
        if (!y.uid.equals(u.uid)) mine.addYeahNotice(y.uid, y.tid, u.uid, text, pic);
        if (to != null && !to.uid.equals(u.uid) && !to.uid.equals(y.uid)) mine.addYeahNotice(to.uid, y.tid, u.uid, text, pic);
        return ok(m("comment", commentJson(c)));
    }

    /** The comment's author or the post's owner may delete a comment (its replies stay). */
    Object deleteComment(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Yeah y = yeah(r);
        Comment c = comment(r.p("pid"));
        if (y == null || c == null || !c.tid.equals(y.tid)) return fail(1, "评论不存在");
        if (!c.uid.equals(u.uid) && !y.uid.equals(u.uid)) return fail(3, "不能删除别人的评论");
        comments.remove(c);
        return ok(m());
    }

    /**
     * Publishes a post: its pictures are the keys in attach (base64 of a JSON array). The same text and
     * pictures sent again by the same user within ten minutes are refused with errno -1100 (already
     * published).
     */
    Object sendThread(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Topic t = topics.get(r.p("cid"));
        if (t == null) return fail(4, "请选择话题");
        List<String> images = new ArrayList<>();
        if (r.has("attach")) {
            try {
                String json = new String(Base64.getMimeDecoder().decode(r.p("attach")), StandardCharsets.UTF_8);
                JsonArray keys = JsonParser.parseString(json).getAsJsonArray();
                for (JsonElement k : keys) if (!k.getAsString().isEmpty()) images.add(fileUrl(k.getAsString()));
            } catch (RuntimeException e) {
                return fail(5, "图片参数错误");
            }
        }
        if (images.isEmpty()) return fail(6, "至少上传一张图片");
        String text = r.p("message");
        long now = Store.now();
        for (Yeah y : yeahs.values()) {
            if (y.uid.equals(u.uid) && y.message.equals(text) && y.images.equals(images) && now - y.time < 600) {
                return fail(-1100, "内容已发布过");
            }
        }
        Yeah y = addYeah(u.uid, t.cid, text, r.p("town"), r.p("road"), images, now);
        return ok(listItemJson(y));
    }

    /** The owner deletes a post, with its comments, praises, favourites and notices. */
    Object delete(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        if (!y.uid.equals(u.uid)) return fail(3, "只能删除自己发布的内容");
        yeahs.remove(y.tid);
        comments.removeIf(c -> c.tid.equals(y.tid));
        mine.favorites.removeIf(f -> f.type == MineStore.FAV_YEAH && f.tid.equals(y.tid));
        mine.yeahNotices.removeIf(n -> n.tid.equals(y.tid));
        return ok(m());
    }

    /** status "1" praises, "0" takes the praise back. */
    Object praise(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        if ("1".equals(r.p("status"))) {
            if (!y.praisers.add(u.uid)) return fail(7, "已经赞过了");
            if (!y.uid.equals(u.uid)) mine.addYeahNotice(y.uid, y.tid, u.uid, "赞了你", y.images.isEmpty() ? "" : y.images.get(0));
        } else if (!y.praisers.remove(u.uid)) {
            return fail(8, "还没有赞过");
        }
        return ok(m("praise", str(y.praisers.size())));
    }

    /** The users who praised a post, latest first, with whether the caller (uid) follows them. */
    Object praiseList(Req r) {
        fresh();
        mine.fresh();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        List<String> ps = new ArrayList<>(y.praisers);
        List<String> latest = new ArrayList<>();
        for (int i = ps.size() - 1; i >= 0; i--) latest.add(ps.get(i));
        String viewer = r.p("uid");
        List<Object> list = new ArrayList<>();
        for (String uid : ApiStub.page(latest, r.i("page", 1), Math.max(1, r.i("pre_page", 20)))) {
            Store.User p = s.user(uid);
            if (p == null) continue;
            list.add(m("uid", p.uid, "username", p.username, "avatar", p.avatar, "city", p.city + p.dist,
                    "is_attention", viewer.isEmpty() ? "0" : str(mine.attention(viewer, p.uid))));
        }
        return ok(m("list", list));
    }

    /** Keeps the post as the caller's yeah favourite (MineRoutes lists and deletes those). */
    Object collect(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        MineStore.Favorite f = mine.addFavorite(u.uid, MineStore.FAV_YEAH, y.tid);
        Store.User a = s.user(y.uid);
        f.title = y.message;
        f.pic = y.images.isEmpty() ? "" : y.images.get(0);
        f.cid = y.cid;
        f.author = a == null ? "" : a.username;
        f.avatar = a == null ? "" : a.avatar;
        return ok(m());
    }

    Object report(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Yeah y = yeah(r);
        if (y == null) return fail(1, "内容不存在或已删除");
        Report rep = new Report();
        rep.tid = y.tid;
        rep.reporterUid = u.uid;
        rep.username = r.p("username");
        rep.message = r.p("message");
        rep.time = Store.now();
        reports.add(rep);
        return ok(m());
    }
}
