/*
 * Stand-in servers (test/run support, not part of the app): the storage of the "mine" part of the
 * app's API, beside Store: who follows whom, favourites (posts, sale, yeah), private messages,
 * yeah notices, read and deleted reminders, joined activities and reports. Reminders themselves are
 * not stored: they are the replies in Store to a user's threads by other users.
 *
 * It follows Store's life: every access first checks that Store was not emptied and re-seeded
 * (StubServers.reset()) since this storage was seeded, and if it was, starts again from its own
 * seed. Access is serialised by StubServers, which runs each handler holding Store's lock.
 * Other stand-ins may use the public methods (e.g. addFavorite, addYeahNotice) to record what the
 * app does elsewhere.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class MineStore {

    /** Favourite kinds, as the app numbers its favourites tabs. */
    public static final int FAV_POST = 0, FAV_SALE = 1, FAV_YEAH = 2;

    /** A favourite of a user. Posts take title, picture and author from Store; sale and yeah keep their own. */
    public static final class Favorite {
        public String uid, tid, site = "1", cid = "", title = "", pic = "", author = "", avatar = "";
        public int type;
        /** Sale: "-1" when overdue. */
        public String status = "1";
        public long time;
    }

    /** A private-message conversation between two users. */
    public static final class Conversation {
        public String plid, userA, userB;
        /** uid -> unread messages for that user. */
        public final Map<String, Integer> unread = new HashMap<>();
        /** Users who deleted the whole conversation (it comes back with the next message). */
        public final Set<String> hiddenFor = new HashSet<>();

        public String other(String uid) {
            return uid.equals(userA) ? userB : userA;
        }
    }

    public static final class Pm {
        public String pmid, plid, authorUid, message;
        public long time;
        public final Set<String> deletedFor = new HashSet<>();
    }

    /** A notice about a yeah post (a like or a comment), for its owner. */
    public static final class YeahNotice {
        public String noticeId, uid, tid, message, authorUid, pic = "";
        public long time;
        public boolean read;
    }

    /** An activity a user can join (the activity pages live on the web). */
    public static final class Huodong {
        public String id, title, pic, url;
        public long time;
    }

    private final Store store;
    private Store.User seededWith;

    /** uid -> uids followed, in the order followed. */
    public final Map<String, LinkedHashSet<String>> following = new HashMap<>();
    public final List<Favorite> favorites = new ArrayList<>();
    public final Map<String, Conversation> conversations = new LinkedHashMap<>();
    public final List<Pm> pms = new ArrayList<>();
    /** uid -> pids of reminders read / deleted. */
    public final Map<String, Set<String>> readReminds = new HashMap<>();
    public final Map<String, Set<String>> deletedReminds = new HashMap<>();
    public final List<YeahNotice> yeahNotices = new ArrayList<>();
    public final Map<String, Huodong> huodongs = new LinkedHashMap<>();
    /** uid -> ids of joined activities, newest first. */
    public final Map<String, List<String>> joined = new HashMap<>();
    /** {reporter uid, reported uid, time}. */
    public final List<String[]> reports = new ArrayList<>();

    private int nextPmid, nextPlid, nextNotice;

    MineStore(Store store) {
        this.store = store;
    }

    /** Re-seeds when Store was emptied and seeded again since the last seed (or never seeded). */
    public void fresh() {
        Iterator<Store.User> it = store.users.values().iterator();
        Store.User first = it.hasNext() ? it.next() : null;
        if (first != seededWith) {
            clear();
            seededWith = first;
            if (first != null) seed();
        }
    }

    private void clear() {
        following.clear();
        favorites.clear();
        conversations.clear();
        pms.clear();
        readReminds.clear();
        deletedReminds.clear();
        yeahNotices.clear();
        huodongs.clear();
        joined.clear();
        reports.clear();
        nextPmid = 70001;
        nextPlid = 3001;
        nextNotice = 801;
    }

    // ---- follows ----

    public Set<String> followingOf(String uid) {
        return following.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public List<String> fansOf(String uid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : following.entrySet()) {
            if (e.getValue().contains(uid)) out.add(e.getKey());
        }
        return out;
    }

    /** 0 none, 1 uid follows other, 2 other follows uid, 3 both. */
    public int attention(String uid, String other) {
        int s = followingOf(uid).contains(other) ? 1 : 0;
        if (followingOf(other).contains(uid)) s += 2;
        return s;
    }

    public void follow(String uid, String other, boolean on) {
        if (uid.equals(other)) return;
        if (on) followingOf(uid).add(other);
        else followingOf(uid).remove(other);
    }

    // ---- favourites ----

    public List<Favorite> favoritesOf(String uid, int type) {
        List<Favorite> out = new ArrayList<>();
        for (Favorite f : favorites) if (f.uid.equals(uid) && f.type == type) out.add(f);
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    public Favorite favorite(String uid, int type, String tid) {
        for (Favorite f : favorites) if (f.uid.equals(uid) && f.type == type && f.tid.equals(tid)) return f;
        return null;
    }

    public boolean isFavorite(String uid, int type, String tid) {
        return favorite(uid, type, tid) != null;
    }

    /** Adds (or renews) a favourite; a second add of the same item moves it to the top. */
    public Favorite addFavorite(String uid, int type, String tid) {
        Favorite f = favorite(uid, type, tid);
        if (f == null) {
            f = new Favorite();
            f.uid = uid;
            f.type = type;
            f.tid = tid;
            favorites.add(f);
        }
        // Distinct times keep the order of quick successive adds.
        long t = Store.now();
        for (Favorite o : favorites) if (o != f && o.uid.equals(uid) && o.time >= t) t = o.time + 1;
        f.time = t;
        return f;
    }

    public boolean removeFavorite(String uid, int type, String tid) {
        return favorites.remove(favorite(uid, type, tid));
    }

    // ---- private messages ----

    public Conversation conversation(String uid, String other, boolean create) {
        for (Conversation c : conversations.values()) {
            if ((c.userA.equals(uid) && c.userB.equals(other)) || (c.userA.equals(other) && c.userB.equals(uid))) return c;
        }
        if (!create) return null;
        Conversation c = new Conversation();
        c.plid = String.valueOf(nextPlid++);
        c.userA = uid;
        c.userB = other;
        conversations.put(c.plid, c);
        return c;
    }

    public Pm send(String fromUid, String toUid, String message, long time) {
        Conversation c = conversation(fromUid, toUid, true);
        Pm p = new Pm();
        p.pmid = String.valueOf(nextPmid++);
        p.plid = c.plid;
        p.authorUid = fromUid;
        p.message = message;
        p.time = time;
        pms.add(p);
        c.hiddenFor.clear();
        c.unread.merge(toUid, 1, Integer::sum);
        return p;
    }

    /** The conversation's messages the user still has, oldest first. */
    public List<Pm> messages(Conversation c, String uid) {
        List<Pm> out = new ArrayList<>();
        for (Pm p : pms) if (p.plid.equals(c.plid) && !p.deletedFor.contains(uid)) out.add(p);
        out.sort((a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : Integer.compare(Integer.parseInt(a.pmid), Integer.parseInt(b.pmid)));
        return out;
    }

    /** The user's conversations that still have messages, newest first. */
    public List<Conversation> conversationsOf(String uid) {
        List<Conversation> out = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if ((c.userA.equals(uid) || c.userB.equals(uid)) && !c.hiddenFor.contains(uid) && !messages(c, uid).isEmpty()) out.add(c);
        }
        out.sort((a, b) -> {
            List<Pm> ma = messages(a, uid), mb = messages(b, uid);
            return Long.compare(mb.get(mb.size() - 1).time, ma.get(ma.size() - 1).time);
        });
        return out;
    }

    public int unreadPms(String uid) {
        int n = 0;
        for (Conversation c : conversationsOf(uid)) n += c.unread.getOrDefault(uid, 0);
        return n;
    }

    // ---- reminders (replies to the user's threads) ----

    /** Replies by others to the user's threads, not deleted, newest first. */
    public List<Store.Post> reminds(String uid) {
        Set<String> deleted = deletedReminds.getOrDefault(uid, new HashSet<>());
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : store.posts) {
            Store.ForumThread t = store.threads.get(p.tid);
            if (t == null || p.position <= 1 || !uid.equals(t.authorUid) || uid.equals(p.authorUid)) continue;
            if (!deleted.contains(p.pid)) out.add(p);
        }
        out.sort((a, b) -> a.dateline != b.dateline ? Long.compare(b.dateline, a.dateline) : b.pid.compareTo(a.pid));
        return out;
    }

    public boolean isRemindRead(String uid, String pid) {
        return readReminds.getOrDefault(uid, new HashSet<>()).contains(pid);
    }

    public int unreadReminds(String uid) {
        int n = 0;
        for (Store.Post p : reminds(uid)) if (!isRemindRead(uid, p.pid)) n++;
        return n;
    }

    public void readRemind(String uid, String pid) {
        readReminds.computeIfAbsent(uid, k -> new HashSet<>()).add(pid);
    }

    public void deleteRemind(String uid, String pid) {
        deletedReminds.computeIfAbsent(uid, k -> new HashSet<>()).add(pid);
    }

    // ---- yeah notices ----

    public YeahNotice addYeahNotice(String uid, String tid, String authorUid, String message, String pic) {
        YeahNotice n = new YeahNotice();
        n.noticeId = String.valueOf(nextNotice++);
        n.uid = uid;
        n.tid = tid;
        n.authorUid = authorUid;
        n.message = message;
        n.pic = pic == null ? "" : pic;
        n.time = Store.now();
        yeahNotices.add(n);
        return n;
    }

    public List<YeahNotice> yeahNoticesOf(String uid) {
        List<YeahNotice> out = new ArrayList<>();
        for (YeahNotice n : yeahNotices) if (n.uid.equals(uid)) out.add(n);
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    public int unreadYeahNotices(String uid) {
        int n = 0;
        for (YeahNotice y : yeahNoticesOf(uid)) if (!y.read) n++;
        return n;
    }

    // ---- activities ----

    public Huodong addHuodong(String id, String title, String url, long time) {
        Huodong h = new Huodong();
        h.id = id;
        h.title = title;
        h.url = url;
        h.pic = Store.STATIC + "img/huodong" + id + ".png";
        h.time = time;
        huodongs.put(id, h);
        return h;
    }

    public void join(String uid, String huodongId) {
        List<String> ids = joined.computeIfAbsent(uid, k -> new ArrayList<>());
        ids.remove(huodongId);
        ids.add(0, huodongId);
    }

    // ---- formats ----

    static String dateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    static String clock(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    // ---- seed ----

    /**
     * The start state over Store's seed: demo follows 阿May, 阿May and 老街坊 follow demo; a
     * conversation between 阿May and demo (one message unread); one favourite thread; two activities,
     * one joined; 120 credits for demo.
     */
    private void seed() {
        Store.User demo = store.userByName("demo"), may = store.userByName("阿May"),
                neighbour = store.userByName("老街坊");
        if (demo == null || may == null || neighbour == null) return;
        long now = Store.now();
        follow(demo.uid, may.uid, true);
        follow(may.uid, demo.uid, true);
        follow(neighbour.uid, demo.uid, true);

        send(demo.uid, may.uid, "你好，周末的活动还有名额吗？", now - 7200);
        send(may.uid, demo.uid, "还有的，记得早点报名哦", now - 3600);
        conversation(demo.uid, may.uid, false).unread.remove(may.uid);

        Store.ForumThread fav = null;
        for (Store.ForumThread t : store.threads.values()) {
            if (!t.authorUid.equals(demo.uid)) {
                fav = t;
                break;
            }
        }
        if (fav != null) addFavorite(demo.uid, FAV_POST, fav.tid).time = now - 86400;

        addHuodong("1", "同城摄影周末：老街巷随拍", "http://www.city.example/events.html", now + 3 * 86400);
        addHuodong("2", "亲子手工课堂", "http://www.city.example/events.html", now + 7 * 86400);
        join(demo.uid, "1");
        demo.credits += 120;
    }
}
