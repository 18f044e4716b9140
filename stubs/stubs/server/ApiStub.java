/*
 * Stand-in servers (test/run support, not part of the app): a small working replacement for the app's
 * own API (UrlConstants: http://m.capi.city.example and the promotion paths on the same host).
 * Answers are computed from Store; replies use the envelope the app parses:
 *   {"status":1,"data":{...}}  or  {"status":0,"errmsg":{"errno":N,"msg":"..."}}.
 * Signed parameters (token, sign, statistics_app_params) are accepted unchecked: the signing code is
 * not in the tree. A user is named by uid; calls that change a user's data also need the user's hash
 * (a token the passport stand-in issued).
 * Add an endpoint: one routes.xxx(path, handler) line in the constructor and a handler method.
 */
package stubs.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ApiStub {

    public static final String HOST = "m.capi.city.example";
    public static final String PAGE_BASE = "http://www.city.example/";

    private final Store s;
    public final Routes routes = new Routes();
    /** The mine part, its own class: MineRoutes. */
    public final MineRoutes mine;
    /** The account part: AccountRoutes. */
    public final AccountRoutes account;

    ApiStub(Store store) {
        this.s = store;
        // app start
        routes.any("/forum/v200/init/index", this::initIndex)
                .any("/member/v200/userinfo/getLastestPrivacyPolicy", this::latestPrivacyPolicy)
                .any("/member/v200/userinfo/getPrivacyPolicy", this::privacyAgreed)
                .any("/member/v200/userinfo/agreePrivacy", this::agreePrivacy)
                .any("/forum/v200/forums/getTbaUrl", r -> ok(m("showUrl", PAGE_BASE + "goodstuff.html")))
                .any("/forum/v200/forums/checkUserFollow", this::checkUserFollow)
                .any("/forum/v200/usercenter/syncUser", this::syncUser)
                .any("/member/v200/userinfo/convertHash", this::convertHash)
                .any("/member/v200/usercredit/saveCreditInfo", this::saveCreditInfo)
                .any("/misc/v200/update/checkUpdateVer", this::checkUpdateVer);
        // home tab and circles
        routes.any("/forum/v200/block/blockItemsList", this::blockItems)
                .any("/forum/v200/forums/hotForum", this::hotForum)
                .any("/forum/v200/block/homeBlockItems", this::homeBlockItems)
                .any("/forum/v200/forums/recommendForumThreadList", this::recommendForumThreadList)
                .any("/forum/v200/forums/recommendForum", this::recommendForum)
                .any("/forum/v200/forums/fupList", this::fupList)
                .any("/forum/v200/forums/forumList", this::forumList)
                .any("/forum/v200/forums/getAllForumsList", this::allForumsList)
                .any("/forum/v200/forums/userAddForum", r -> follow(r, true))
                .any("/forum/v200/forums/userDleForum", r -> follow(r, false))
                .any("/forum/v200/forums/forumthreadList", this::forumThreadList);
        mine = new MineRoutes(store, routes);
        account = new AccountRoutes(store, routes);
    }

    // ---- envelope and helpers ----

    public static Map<String, Object> ok(Object data) {
        return m("status", 1, "data", data);
    }

    public static Map<String, Object> fail(int errno, String msg) {
        return m("status", 0, "errmsg", m("errno", errno, "msg", msg));
    }

    /** An ordered map from key, value, key, value... */
    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(String.valueOf(kv[i]), kv[i + 1]);
        return map;
    }

    static String str(long v) {
        return String.valueOf(v);
    }

    static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * Math.max(perPage, 1));
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    /** Circle ids in a comma list ("0" and unknown ids dropped). */
    Set<String> fidList(String csv) {
        Set<String> out = new LinkedHashSet<>();
        for (String f : csv.split(",")) {
            String id = f.trim();
            if (!id.isEmpty() && s.circles.containsKey(id)) out.add(id);
        }
        return out;
    }

    static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    String site(Req r) {
        return r.has("site") ? r.p("site") : "1";
    }

    Map<String, Object> circleJson(Store.Circle c, Set<String> followed) {
        List<Store.ForumThread> ts = s.threadsIn(Set.of(c.fid));
        int posts = 0, today = 0;
        long since = startOfToday();
        for (Store.Post p : s.posts) {
            if (!p.fid.equals(c.fid)) continue;
            posts++;
            if (p.dateline >= since) today++;
        }
        Store.ForumThread last = null;
        for (Store.ForumThread t : ts) if (last == null || t.lastpost > last.lastpost) last = t;
        Store.User lastAuthor = last == null ? null : s.user(last.authorUid);
        return m("fid", c.fid, "fup", c.fup, "city_name", c.name, "city_icon", c.icon, "icon_sample", c.icon,
                "description", c.description, "youye", "0", "threads", str(ts.size()), "posts", str(posts),
                "todayposts", str(today), "redirect", c.redirect, "city_attribute", c.attribute,
                "myFollow", followed != null && followed.contains(c.fid) ? "1" : "0",
                "city_status", "1", "city_recommend", c.recommend ? "1" : "0",
                "city_displayorder", str(new ArrayList<>(s.circles.keySet()).indexOf(c.fid) + 1),
                "lastpost_tid", last == null ? "" : last.tid, "lastpost_subject", last == null ? "" : last.subject,
                "lastpost_dateline", last == null ? "" : str(last.lastpost), "lastpost_tid_href", "",
                "lastpost_author", lastAuthor == null ? "" : lastAuthor.uid,
                "lastpost_authorusername", lastAuthor == null ? "" : lastAuthor.username);
    }

    String summary(Store.ForumThread t) {
        Store.Post first = s.firstPost(t.tid);
        String text = first == null ? "" : first.message;
        return text.length() > 60 ? text.substring(0, 60) : text;
    }

    /** A thread as the home feeds list it (HomePageBean / HomeFollowBean). */
    Map<String, Object> feedItemJson(Store.ForumThread t, String site) {
        Store.User a = s.user(t.authorUid);
        Store.Circle c = s.circles.get(t.fid);
        String summary = summary(t);
        return m("tid", t.tid, "site", site, "fid", t.fid, "subject", t.subject, "title", t.subject,
                "summary", summary, "message", summary, "author", a.username, "authorid", a.uid,
                "authorid_pic", a.avatar, "avatar", a.avatar, "lastpost", str(t.lastpost),
                "createdate", str(t.dateline), "dateline", str(t.dateline), "replies", str(s.replies(t.tid)),
                "views", str(t.views), "city_name", c.name, "forum_name", c.name, "name", c.name,
                "attachedimages", t.images, "digest", t.digest ? "1" : "0", "top", t.top ? "1" : "0",
                "itemtype", "0");
    }

    /** A thread as a circle's list shows it (CirclePostBean). */
    Map<String, Object> circlePostJson(Store.ForumThread t, String site) {
        Store.User a = s.user(t.authorUid);
        return m("tid", t.tid, "site", site, "fid", t.fid, "subject", t.subject, "author", a.username,
                "authorid", a.uid, "authorid_pic", a.avatar, "lastpost", str(t.lastpost), "dateline", str(t.dateline),
                "replies", str(s.replies(t.tid)), "views", str(t.views), "digest", t.digest ? "1" : "0",
                "top", t.top ? "1" : "0", "summary", summary(t), "attachedimages", t.images);
    }

    // ---- start ----

    Object initIndex(Req r) {
        return ok(m("api_time", str(Store.now()), "redpoit_stime", "300", "app_home_grey", 0, "hide_qq", "0",
                "open_iresearch", 0, "open_ty", 0, "qinniu_open_upload", "1",
                "upload_pic_url", "http://www.city.example/api/capi_v200/upload.php"));
    }

    Object latestPrivacyPolicy(Req r) {
        Store.Policy p = s.policy;
        return ok(m("privacy_id", p.id, "version", p.version, "title", p.title, "content", p.content, "pop", p.pop));
    }

    /** is_agree 1 when the user, or this device, agreed the current policy version. */
    Object privacyAgreed(Req r) {
        String v = s.policy.version;
        boolean agreed = (r.has("uid") && v.equals(s.agreements.get(r.p("uid"))))
                || (r.has("open_mmid") && v.equals(s.agreements.get(r.p("open_mmid"))));
        return ok(m("is_agree", agreed ? 1 : 0));
    }

    Object agreePrivacy(Req r) {
        String v = r.has("version") ? r.p("version") : s.policy.version;
        if (r.has("uid")) s.agreements.put(r.p("uid"), v);
        if (r.has("open_mmid")) s.agreements.put(r.p("open_mmid"), v);
        return ok(m());
    }

    Object followState(Store.User u) {
        List<String> fids = u == null ? new ArrayList<>() : new ArrayList<>(u.follows);
        String flag = u == null ? "0" : (fids.isEmpty() ? "-1" : "1");
        return ok(m("userfollow", flag, "userfids", fids));
    }

    Object checkUserFollow(Req r) {
        return followState(s.auth(r.p("uid"), r.p("hash")));
    }

    Object syncUser(Req r) {
        return followState(s.user(r.p("uid")));
    }

    Object convertHash(Req r) {
        Store.User u = s.auth(r.p("uid"), r.p("hash"));
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        return ok(m("app_auth_token", s.newToken(u)));
    }

    static final Map<String, Object[]> CREDIT_RULES = Map.of(
            "app_start", new Object[]{2, "每日启动"},
            "thread_share", new Object[]{2, "分享帖子"},
            "upload_avatar", new Object[]{5, "上传头像"});

    /** Credits for an action, once a day per action. */
    Object saveCreditInfo(Req r) {
        Store.User u = s.auth(r.p("uid"), r.p("hash"));
        if (u == null) return fail(-1, "请先登录");
        Object[] rule = CREDIT_RULES.get(r.p("action"));
        String today = LocalDate.now().toString();
        if (rule == null || today.equals(u.creditDays.get(r.p("action")))) {
            return ok(m("credit_info", m("status", 0)));
        }
        u.creditDays.put(r.p("action"), today);
        u.credits += (Integer) rule[0];
        return ok(m("credit_info", m("status", 1, "coin", String.valueOf(rule[0]), "coin_is_first", 0,
                "rulename", rule[1])));
    }

    /** The published release when it is newer than the asking app's ver; else isupdate "0". */
    Object checkUpdateVer(Req r) {
        Store.Release rel = s.release;
        String ver = r.has("ver") ? r.p("ver") : "0";
        if (rel != null && compareVersions(rel.version, ver) > 0) {
            return ok(m("version", rel.version, "url", rel.url, "isupdate", rel.forced ? "2" : "1",
                    "message", rel.message == null ? "" : rel.message));
        }
        return ok(m("version", ver, "url", "", "isupdate", "0", "message", ""));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---- home tab and circles ----

    /** Banners of the home carousel (case=hometurnpic), from offset. */
    Object blockItems(Req r) {
        List<Object> list = new ArrayList<>();
        if ("hometurnpic".equals(r.p("case"))) {
            int offset = Math.max(0, r.i("offset", 0));
            for (int i = offset; i < s.banners.size(); i++) {
                Store.Banner b = s.banners.get(i);
                list.add(m("id", b.id, "title", b.title, "picurl", b.picurl, "type", b.type, "tid", b.tid,
                        "fid", b.fid, "site", site(r), "url", b.url));
            }
        }
        return ok(m("list", list));
    }

    Object hotForum(Req r) {
        Store.User u = s.user(r.p("uid"));
        List<Object> list = new ArrayList<>();
        for (Store.Circle c : s.circles.values()) {
            if (c.hot) list.add(circleJson(c, u == null ? null : u.follows));
        }
        return ok(m("list", list));
    }

    /**
     * Recommended threads, newest first, paged by page/limit. Later pages keep to the threads not newer
     * than createdate (the newest one the app already has); on page 1 createdate gives updatenum.
     */
    Object homeBlockItems(Req r) {
        if (!"postrecommend".equals(r.p("case"))) return ok(m("store", List.of(), "unstore", List.of(), "total", 0));
        int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 20));
        long createdate = r.l("createdate", 0);
        List<Store.ForumThread> all = new ArrayList<>(), store = new ArrayList<>();
        for (Store.ForumThread t : s.threads.values()) {
            if (t.recommended) all.add(t);
            if (t.storeOrder != null) store.add(t);
        }
        all.sort(Comparator.comparingLong((Store.ForumThread t) -> t.dateline).reversed());
        int updatenum = 0;
        List<Store.ForumThread> source = all;
        if (createdate > 0) {
            source = new ArrayList<>();
            for (Store.ForumThread t : all) {
                if (t.dateline > createdate) updatenum++;
                else source.add(t);
            }
            if (page == 1) source = all;
        }
        List<Object> unstore = new ArrayList<>(), stored = new ArrayList<>();
        for (Store.ForumThread t : page(source, page, limit)) unstore.add(feedItemJson(t, site(r)));
        if (page == 1) {
            for (Store.ForumThread t : store) {
                Map<String, Object> item = feedItemJson(t, site(r));
                item.put("displayorder", t.storeOrder);
                stored.add(item);
            }
        }
        return ok(m("store", stored, "unstore", unstore, "total", all.size(), "updatenum", str(page == 1 ? updatenum : 0)));
    }

    /**
     * The followed circles' threads by last reply, paged; with no followed circle, no threads and the
     * recommended circles to pick from. fid carries circles picked on the device; for a known uid they
     * become the user's follows (the app then keeps them as the logged-in list).
     */
    Object recommendForumThreadList(Req r) {
        Set<String> picked = fidList(r.p("fid"));
        Store.User u = s.user(r.p("uid"));
        Set<String> followed = picked;
        if (u != null) {
            u.follows.addAll(picked);
            followed = u.follows;
        }
        List<Object> threads = new ArrayList<>(), recommend = new ArrayList<>();
        if (followed.isEmpty()) {
            for (Store.Circle c : s.circles.values()) {
                if (c.recommend && "0".equals(c.attribute)) recommend.add(circleJson(c, followed));
            }
        } else {
            List<Store.ForumThread> ts = s.threadsIn(followed);
            ts.sort(Comparator.comparingLong((Store.ForumThread t) -> t.lastpost).reversed());
            for (Store.ForumThread t : page(ts, r.i("page", 1), Math.max(1, r.i("limit", 20)))) {
                threads.add(feedItemJson(t, site(r)));
            }
        }
        return ok(m("thread", threads, "recommend", recommend));
    }

    /** My circles and recommended ones; fid carries circles picked on the device (kept for a logged-in user). */
    Object recommendForum(Req r) {
        Set<String> picked = fidList(r.p("fid"));
        Store.User u = s.auth(r.p("uid"), r.p("hash"));
        Set<String> followed = picked;
        if (u != null) {
            u.follows.addAll(picked);
            followed = u.follows;
        }
        List<Object> follow = new ArrayList<>(), recommend = new ArrayList<>();
        for (String fid : followed) follow.add(circleJson(s.circles.get(fid), followed));
        for (Store.Circle c : s.circles.values()) {
            if (c.recommend && !followed.contains(c.fid)) recommend.add(circleJson(c, followed));
        }
        return ok(m("follow", follow, "recommend", recommend));
    }

    Object fupList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Category c : s.categories.values()) {
            list.add(m("fup", c.fup, "name", c.name, "type", "0", "city_icon", c.icon, "icon_sample", c.icon,
                    "description", c.description));
        }
        return ok(m("list", list));
    }

    Object forumList(Req r) {
        Store.User u = s.user(r.p("uid"));
        List<Object> list = new ArrayList<>();
        for (Store.Circle c : s.circles.values()) {
            if (c.fup.equals(r.p("fup"))) list.add(circleJson(c, u == null ? null : u.follows));
        }
        return ok(m("list", list));
    }

    /** Categories with their app circles (the circle picker of a new thread). */
    Object allForumsList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Category cat : s.categories.values()) {
            List<Object> forums = new ArrayList<>();
            for (Store.Circle c : s.circles.values()) {
                if (c.fup.equals(cat.fup) && "0".equals(c.attribute)) {
                    forums.add(m("fid", c.fid, "fup", c.fup, "city_name", c.name, "city_icon", c.icon));
                }
            }
            list.add(m("fid", cat.fup, "fup", cat.fup, "city_name", cat.name, "forums", forums));
        }
        return ok(m("list", list));
    }

    Object follow(Req r, boolean add) {
        Store.User u = s.auth(r.p("uid"), r.p("hash"));
        if (u == null) return fail(-1, "请先登录");
        Set<String> fids = fidList(r.p("fid"));
        if (fids.isEmpty()) return fail(-2, "圈子不存在");
        if (add) u.follows.addAll(fids);
        else u.follows.removeAll(fids);
        return ok(m());
    }

    /**
     * A circle's threads: digest=1 only digests; orderby=2 newest first, else by last reply; top
     * threads first; paged by page/perpage.
     */
    Object forumThreadList(Req r) {
        Store.Circle c = s.circles.get(r.p("fid"));
        if (c == null) return fail(-2, "圈子不存在");
        Store.User u = s.user(r.p("uid"));
        List<Store.ForumThread> ts = new ArrayList<>();
        for (Store.ForumThread t : s.threadsIn(Set.of(c.fid))) {
            if (!"1".equals(r.p("digest")) || t.digest) ts.add(t);
        }
        boolean byDate = "2".equals(r.p("orderby"));
        ts.sort(Comparator.comparing((Store.ForumThread t) -> !t.top)
                .thenComparing(Comparator.comparingLong((Store.ForumThread t) -> byDate ? t.dateline : t.lastpost).reversed()));
        List<Object> list = new ArrayList<>();
        for (Store.ForumThread t : page(ts, r.i("page", 1), Math.max(1, r.i("perpage", 20)))) {
            list.add(circlePostJson(t, site(r)));
        }
        return ok(m("forum", circleJson(c, u == null ? null : u.follows), "list", list, "total", ts.size()));
    }
}
