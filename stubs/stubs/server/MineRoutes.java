/*
 * Stand-in servers (test/run support, not part of the app): the "mine" endpoints of the app's API
 * (mine tab menu and credits, a user's threads and replies, profiles and follows, fans,
 * favourites and their search, private messages, reminders and yeah notices, my activities, the
 * points-mall login). Registered into ApiStub's route table; storage in MineStore (and Store for
 * users, threads and floors). Same envelope and helpers as ApiStub.
 *
 * Calls that read or change a user's own data need uid and hash (the passport's token); without a
 * valid pair they answer errno 1022038, as convertHash does.
 */
package stubs.server;

import static stubs.server.ApiStub.fail;
import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MineRoutes {

    /** The points-mall (Duiba) pages. */
    static final String DUIBA_BASE = "https://www.duiba.com.cn/autoLogin/autologin";

    private final Store s;
    public final MineStore mine;

    public MineRoutes(Store store, Routes routes) {
        this.s = store;
        this.mine = new MineStore(store);
        // mine tab (J18)
        routes.any("/member/v200/usercenter/getMenu", this::menu)
                .any("/member/v200/usercenter/registerGoto", r -> ok(m("state", s.registerGoto)))
                .any("/member/v200/usercredit/userCreditInfo", this::creditInfo);
        // my posts, profiles (J19)
        routes.any("/member/v200/thread/userThreadList", this::userThreadList)
                .any("/member/v200/thread/userReplyList", this::userReplyList)
                .any("/member/v200/usercenter/userInfo", this::userInfo)
                .any("/member/v200/usercenter/report", this::report)
                .any("/member/v200/friends/addAttention", r -> attention(r, true))
                .any("/member/v200/friends/cancelAttention", r -> attention(r, false));
        // favourites (J20)
        routes.any("/member/v200/thread/favoriteThreadList", r -> favorites(r, MineStore.FAV_POST, false))
                .any("/member/v200/thread/searchFavoriteThread", r -> favorites(r, MineStore.FAV_POST, true))
                .any("/member/v200/thread/addFavoriteThread", this::addFavoriteThread)
                .any("/member/v200/thread/delFavoriteThread", r -> deleteFavorites(r, MineStore.FAV_POST))
                .any("/promotion/v200/thread/myCollectList", r -> favorites(r, MineStore.FAV_SALE, false))
                .any("/promotion/v200/thread/myCollectSearch", r -> favorites(r, MineStore.FAV_SALE, true))
                .any("/promotion/v200/thread/deleteCollect", r -> deleteFavorites(r, MineStore.FAV_SALE))
                .any("/show/v200/thread/collectList", r -> favorites(r, MineStore.FAV_YEAH, false))
                .any("/show/v200/thread/searchCollect", r -> favorites(r, MineStore.FAV_YEAH, true))
                .any("/show/v200/thread/deleteCollect", r -> deleteFavorites(r, MineStore.FAV_YEAH));
        // follows and fans (J21)
        routes.any("/member/v200/friends/myAttentionsList", r -> friends(r, true))
                .any("/member/v200/friends/myFansList", r -> friends(r, false));
        // messages (J22)
        routes.any("/pms/v200/pms/list", this::pmList)
                .any("/pms/v200/pms/detail", this::pmDetail)
                .any("/pms/v200/pms/send", this::pmSend)
                .any("/pms/v200/pms/delete", this::pmDelete)
                .any("/pms/v200/pms/unset", this::pmUnset)
                .any("/member/v200/notification/userNotiList", this::remindList)
                .any("/member/v200/notification/delUserNotice", this::remindDelete)
                .any("/member/v200/notification/readUserNotice", this::remindReadAll)
                .any("/show/v200/notice/list", this::yeahNoticeList)
                .any("/show/v200/send/deleteNotice", this::yeahNoticeDelete)
                .any("/show/v200/notice/readShowNotice", this::yeahNoticeReadAll);
        // activities, points mall (J23)
        routes.any("/gzq/activity/getMyActivity", this::myActivities)
                .any("/duiba/v200/duiba/autoLogin", this::duibaAutoLogin);
    }

    /** The signed-in user of the call (uid + hash), or null. Brings MineStore up to date first. */
    private Store.User me(Req r) {
        mine.fresh();
        return s.auth(r.p("uid"), r.p("hash"));
    }

    private static Object notLoggedIn() {
        return fail(1022038, "登录已失效，请重新登录");
    }

    private static String str(long v) {
        return String.valueOf(v);
    }

    /** Items from a newest-first list: older than a dateline cursor when one is given, else by page. */
    private static <T> List<T> pageOrCursor(List<T> all, Req r, String sizeKey, java.util.function.ToLongFunction<T> time) {
        int size = Math.max(1, r.i(sizeKey, 20));
        long cursor = r.l("dateline", 0);
        if (cursor > 0) {
            List<T> older = new ArrayList<>();
            for (T t : all) if (time.applyAsLong(t) < cursor) older.add(t);
            return ApiStub.page(older, 1, size);
        }
        return ApiStub.page(all, r.i("page", 1), size);
    }

    private String location(Store.User u) {
        return u.city + u.dist;
    }

    // ---- mine tab ----

    /** Row 1 of the mine tab: the points mall (no url: the app opens it itself) and the city's events. */
    Object menu(Req r) {
        List<Object> list = new ArrayList<>();
        list.add(m("label", "积分商城", "icon", Store.STATIC + "icon/menu_mall.png", "url", "",
                "label_right", "", "icon_right", ""));
        list.add(m("label", "同城活动", "icon", Store.STATIC + "icon/menu_events.png",
                "url", "http://www.city.example/events.html", "label_right", "报名中",
                "icon_right", Store.STATIC + "icon/menu_hot.png"));
        return ok(m("list", list));
    }

    Object creditInfo(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        return ok(m("credit", str(u.credits)));
    }

    // ---- a user's threads and replies ----

    Object userThreadList(Req r) {
        mine.fresh();
        String uid = r.p("uid");
        List<Store.ForumThread> ts = new ArrayList<>();
        for (Store.ForumThread t : s.threads.values()) if (t.authorUid.equals(uid)) ts.add(t);
        ts.sort((a, b) -> Long.compare(b.dateline, a.dateline));
        List<Object> list = new ArrayList<>();
        for (Store.ForumThread t : pageOrCursor(ts, r, "perpage", t -> t.dateline)) {
            Store.User a = s.user(t.authorUid);
            list.add(m("tid", t.tid, "site", "1", "subject", t.subject, "author", a.username,
                    "replies", str(s.replies(t.tid)), "dateline", str(t.dateline),
                    "pic", t.images.isEmpty() ? "" : t.images.get(0)));
        }
        return ok(m("list", list));
    }

    Object userReplyList(Req r) {
        mine.fresh();
        String uid = r.p("uid");
        List<Store.Post> ps = new ArrayList<>();
        for (Store.Post p : s.posts) if (p.position > 1 && p.authorUid.equals(uid) && s.threads.containsKey(p.tid)) ps.add(p);
        ps.sort((a, b) -> Long.compare(b.dateline, a.dateline));
        List<Object> list = new ArrayList<>();
        for (Store.Post p : pageOrCursor(ps, r, "perpage", p -> p.dateline)) {
            Store.ForumThread t = s.threads.get(p.tid);
            Store.User threadAuthor = s.user(t.authorUid);
            list.add(m("tid", t.tid, "site", "1", "pid", p.pid, "subject", t.subject, "message", p.message,
                    "replies", str(s.replies(t.tid)), "dateline", str(p.dateline),
                    "userInfo", m("username", threadAuthor.username, "pic", threadAuthor.avatar)));
        }
        return ok(m("list", list));
    }

    // ---- profiles and follows ----

    Object userInfo(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Store.User f = s.user(r.p("friend_uid"));
        if (f == null) return fail(1, "用户不存在");
        return ok(m("user_id", f.uid, "user_name", f.username, "head_image", f.avatar, "fromCity", location(f),
                "is_attention", str(mine.attention(u.uid, f.uid))));
    }

    Object report(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        if (s.user(r.p("report_uid")) == null) return fail(1, "用户不存在");
        mine.reports.add(new String[]{u.uid, r.p("report_uid"), str(Store.now())});
        return ok(m());
    }

    Object attention(Req r, boolean on) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Store.User f = s.user(r.p("friend_uid"));
        if (f == null) return fail(1, "用户不存在");
        if (f.uid.equals(u.uid)) return fail(1, "不能关注自己");
        mine.follow(u.uid, f.uid, on);
        return ok(m("attention_status", str(mine.attention(u.uid, f.uid))));
    }

    /** People the user follows (attentions) or who follow the user (fans), with the user's relation to each. */
    Object friends(Req r, boolean attentions) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        List<String> uids = attentions ? new ArrayList<>(mine.followingOf(u.uid)) : mine.fansOf(u.uid);
        List<String> newestFirst = new ArrayList<>();
        for (int i = uids.size() - 1; i >= 0; i--) newestFirst.add(uids.get(i));
        List<Object> list = new ArrayList<>();
        for (String id : ApiStub.page(newestFirst, r.i("page", 1), Math.max(1, r.i("perpage", 20)))) {
            Store.User f = s.user(id);
            if (f == null) continue;
            list.add(m("friend_uid", f.uid, "friend_username", f.username, "icon", f.avatar,
                    "residecity", f.city, "residedist", f.dist, "residecommunity", f.community,
                    "status", str(mine.attention(u.uid, f.uid))));
        }
        return ok(m("list", list));
    }

    // ---- favourites ----

    private Map<String, Object> favoriteJson(MineStore.Favorite f) {
        String time = MineStore.dateTime(f.time);
        if (f.type == MineStore.FAV_POST) {
            Store.ForumThread t = s.threads.get(f.tid);
            Store.User a = t == null ? null : s.user(t.authorUid);
            return m("tid", f.tid, "site", f.site, "cid", t == null ? "" : t.fid,
                    "subject", t == null ? f.title : t.subject, "pic", t == null || t.images.isEmpty() ? null : t.images.get(0),
                    "author", a == null ? f.author : a.username, "avatar", a == null ? f.avatar : a.avatar,
                    "authorid", t == null ? "" : t.authorUid, "dateline", time);
        }
        if (f.type == MineStore.FAV_SALE) {
            return m("tid", f.tid, "title", f.title, "cover_aid", f.pic.isEmpty() ? null : f.pic, "create_time", time,
                    "last_time", f.author, "status", f.status);
        }
        List<Object> attach = new ArrayList<>();
        if (!f.pic.isEmpty()) attach.add(m("attachment", f.pic));
        return m("tid", f.tid, "title", f.title, "attach", attach, "user_avatar", f.avatar, "username", f.author,
                "create_time", time);
    }

    private String favoriteTitle(MineStore.Favorite f) {
        if (f.type == MineStore.FAV_POST) {
            Store.ForumThread t = s.threads.get(f.tid);
            return t == null ? f.title : t.subject;
        }
        return f.title;
    }

    /**
     * The user's favourites of one kind, newest first; search keeps those whose title holds skey.
     * Posts page by the dateline of the last row ("yyyy-MM-dd HH:mm:ss", as listed) or by page.
     */
    Object favorites(Req r, int type, boolean search) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        List<MineStore.Favorite> all = new ArrayList<>();
        String key = r.p("skey").trim();
        for (MineStore.Favorite f : mine.favoritesOf(u.uid, type)) {
            if (!search || (!key.isEmpty() && favoriteTitle(f).contains(key))) all.add(f);
        }
        int size = Math.max(1, r.i(type == MineStore.FAV_POST ? "prepage" : "pre_page", 20));
        String cursor = r.p("dateline");
        List<MineStore.Favorite> pageItems;
        if (type == MineStore.FAV_POST && !cursor.isEmpty() && !"0".equals(cursor)) {
            List<MineStore.Favorite> older = new ArrayList<>();
            for (MineStore.Favorite f : all) if (MineStore.dateTime(f.time).compareTo(cursor) < 0) older.add(f);
            pageItems = ApiStub.page(older, 1, size);
        } else {
            pageItems = ApiStub.page(all, r.i("page", 1), size);
        }
        List<Object> list = new ArrayList<>();
        for (MineStore.Favorite f : pageItems) list.add(favoriteJson(f));
        return ok(m("list", list));
    }

    /** A thread's favourite for the user (from the thread page). */
    Object addFavoriteThread(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Store.ForumThread t = s.threads.get(r.p("tid"));
        if (t == null) return fail(1, "帖子不存在");
        MineStore.Favorite f = mine.addFavorite(u.uid, MineStore.FAV_POST, t.tid);
        if (r.has("site")) f.site = r.p("site");
        return ok(m());
    }

    /** Deletes the favourites in the comma list tid. */
    Object deleteFavorites(Req r, int type) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        int n = 0;
        for (String tid : r.p("tid").split(",")) {
            if (!tid.trim().isEmpty() && mine.removeFavorite(u.uid, type, tid.trim())) n++;
        }
        if (n == 0) return fail(1, "收藏不存在");
        return ok(m());
    }

    // ---- private messages ----

    Object pmList(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        List<Object> list = new ArrayList<>();
        List<MineStore.Conversation> all = mine.conversationsOf(u.uid);
        for (MineStore.Conversation c : ApiStub.page(all, r.i("page", 1), Math.max(1, r.i("perpage", 20)))) {
            Store.User other = s.user(c.other(u.uid));
            List<MineStore.Pm> msgs = mine.messages(c, u.uid);
            MineStore.Pm last = msgs.get(msgs.size() - 1);
            Store.User lastAuthor = s.user(last.authorUid);
            int unread = c.unread.getOrDefault(u.uid, 0);
            Map<String, Object> item = m("plid", c.plid, "pmtype", "1", "touid", other.uid, "tousername", other.username,
                    "toicon", other.avatar, "authorid", last.authorUid, "author", lastAuthor.username,
                    "message", last.message, "hasimg", "0", "newpm", unread > 0 ? "1" : "0", "newnum", unread,
                    "pmnum", str(msgs.size()), "dateline", str(last.time), "dateline_tf", MineStore.clock(last.time));
            list.add(item);
        }
        return ok(m("list", list, "total", mine.unreadPms(u.uid)));
    }

    private Map<String, Object> pmJson(MineStore.Pm p) {
        Store.User a = s.user(p.authorUid);
        return m("pmid", p.pmid, "plid", p.plid, "pmtype", "1", "authorid", a.uid, "author", a.username,
                "icon", a.avatar, "pmnum", "1", "message", p.message, "dateline", str(p.time),
                "dateline_tf", MineStore.clock(p.time));
    }

    /**
     * A conversation (plid, or the one with touid), newest perpage messages first page; later pages
     * the perpage messages before pmid. Oldest first within the answer, in blocks by day. Reading
     * marks the conversation read for the user.
     */
    Object pmDetail(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        MineStore.Conversation c = r.has("plid") ? mine.conversations.get(r.p("plid")) : null;
        if (c == null && r.has("touid")) c = mine.conversation(u.uid, r.p("touid"), false);
        if (c != null && !c.userA.equals(u.uid) && !c.userB.equals(u.uid)) c = null;
        List<Object> blocks = new ArrayList<>();
        if (c != null) {
            List<MineStore.Pm> msgs = mine.messages(c, u.uid);
            long before = r.i("page", 1) > 1 ? r.l("pmid", 0) : 0;
            if (before > 0) {
                List<MineStore.Pm> older = new ArrayList<>();
                for (MineStore.Pm p : msgs) if (Long.parseLong(p.pmid) < before) older.add(p);
                msgs = older;
            }
            int size = Math.max(1, r.i("perpage", 10));
            List<MineStore.Pm> shown = msgs.subList(Math.max(0, msgs.size() - size), msgs.size());
            Map<String, List<Object>> byDay = new java.util.LinkedHashMap<>();
            for (MineStore.Pm p : shown) byDay.computeIfAbsent(MineStore.day(p.time), k -> new ArrayList<>()).add(pmJson(p));
            for (Map.Entry<String, List<Object>> e : byDay.entrySet()) blocks.add(m("dateline_dp", e.getKey(), "info", e.getValue()));
            c.unread.remove(u.uid);
        }
        return ok(m("list", blocks));
    }

    /** Sends message to touid; answers the new message as a one-item list. */
    Object pmSend(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        Store.User to = s.user(r.p("touid"));
        if (to == null) return fail(1, "用户不存在");
        if (to.uid.equals(u.uid)) return fail(1, "不能给自己发私信");
        String message = r.p("message").trim();
        if (message.isEmpty()) return fail(1, "发送内容不能为空");
        MineStore.Pm p = mine.send(u.uid, to.uid, message, Store.now());
        List<Object> list = new ArrayList<>();
        list.add(pmJson(p));
        return ok(list);
    }

    /** With pmid, deletes one message for the user; without, the whole conversation (plid). */
    Object pmDelete(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        MineStore.Conversation c = mine.conversations.get(r.p("plid"));
        if (c == null || (!c.userA.equals(u.uid) && !c.userB.equals(u.uid))) return fail(1, "私信不存在");
        if (r.has("pmid")) {
            boolean found = false;
            for (MineStore.Pm p : mine.messages(c, u.uid)) {
                if (p.pmid.equals(r.p("pmid"))) {
                    p.deletedFor.add(u.uid);
                    found = true;
                }
            }
            if (!found) return fail(1, "私信不存在");
        } else {
            for (MineStore.Pm p : mine.messages(c, u.uid)) p.deletedFor.add(u.uid);
            c.hiddenFor.add(u.uid);
            c.unread.remove(u.uid);
        }
        return ok(m());
    }

    /** Marks all the user's conversations read. */
    Object pmUnset(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        for (MineStore.Conversation c : mine.conversations.values()) c.unread.remove(u.uid);
        return ok(m());
    }

    // ---- reminders ----

    Object remindList(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        List<Object> list = new ArrayList<>();
        for (Store.Post p : pageOrCursor(mine.reminds(u.uid), r, "perpage", p -> p.dateline)) {
            Store.ForumThread t = s.threads.get(p.tid);
            Store.User a = s.user(p.authorUid);
            String note = "<font color=\"#3F51B5\">" + a.username + "</font> 回复了你的帖子「" + t.subject + "」：" + p.message;
            list.add(m("noticeid", p.pid, "type", "1", "tid", t.tid, "site", "1", "pid", p.pid, "note", note,
                    "author", a.username, "avatar", a.avatar, "uid", a.uid, "username", a.username,
                    "dateline", str(p.dateline), "isnew", mine.isRemindRead(u.uid, p.pid) ? "0" : "1"));
        }
        return ok(m("list", list, "newnotice", mine.unreadReminds(u.uid)));
    }

    Object remindDelete(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        for (Store.Post p : mine.reminds(u.uid)) {
            if (p.pid.equals(r.p("noticeid"))) {
                mine.deleteRemind(u.uid, p.pid);
                return ok(m());
            }
        }
        return fail(1, "提醒不存在");
    }

    Object remindReadAll(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        for (Store.Post p : mine.reminds(u.uid)) mine.readRemind(u.uid, p.pid);
        return ok(m());
    }

    // ---- yeah notices ----

    Object yeahNoticeList(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        List<Object> list = new ArrayList<>();
        List<MineStore.YeahNotice> all = mine.yeahNoticesOf(u.uid);
        for (MineStore.YeahNotice n : ApiStub.page(all, r.i("page", 1), Math.max(1, r.i("perpage", 20)))) {
            Store.User a = s.user(n.authorUid);
            list.add(m("notice_id", n.noticeId, "tid", n.tid, "status", n.read ? "1" : "0", "message", n.message,
                    "author", a == null ? "" : a.username, "author_avatar", a == null ? "" : a.avatar,
                    "create_time", str(n.time), "attach", n.pic.isEmpty() ? null : m("attachment", n.pic)));
        }
        return ok(m("list", list, "unread_num", mine.unreadYeahNotices(u.uid)));
    }

    /** Deletes the user's notices about the yeah post tid. */
    Object yeahNoticeDelete(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        boolean removed = mine.yeahNotices.removeIf(n -> n.uid.equals(u.uid) && n.tid.equals(r.p("tid")));
        return removed ? ok(m()) : fail(1, "通知不存在");
    }

    Object yeahNoticeReadAll(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        for (MineStore.YeahNotice n : mine.yeahNoticesOf(u.uid)) n.read = true;
        return ok(m());
    }

    // ---- activities and the points mall ----

    Object myActivities(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        List<Object> list = new ArrayList<>();
        List<String> ids = mine.joined.getOrDefault(u.uid, new ArrayList<>());
        for (String id : ApiStub.page(ids, r.i("page", 1), Math.max(1, r.i("perpage", 20)))) {
            MineStore.Huodong h = mine.huodongs.get(id);
            if (h == null) continue;
            list.add(m("id", h.id, "title", h.title, "pic", h.pic, "time", MineStore.dateTime(h.time), "url", h.url));
        }
        return ok(m("list", list));
    }

    /** A login URL of the points mall for the user, carrying the user's credits and the page to open. */
    Object duibaAutoLogin(Req r) {
        Store.User u = me(r);
        if (u == null) return notLoggedIn();
        String url = DUIBA_BASE + "?uid=" + u.uid + "&credits=" + u.credits + "&timestamp=" + Store.now();
        if (r.has("redirect")) {
            try {
                url += "&redirect=" + java.net.URLEncoder.encode(r.p("redirect"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return ok(m("url", url));
    }
}
