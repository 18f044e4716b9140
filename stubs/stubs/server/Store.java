/*
 * Stand-in servers (test/run support, not part of the app): the in-memory storage shared by the
 * stand-ins. Users (the passport creates them, the API reads them), circles and their categories,
 * threads and their floors, follows, banners, the privacy policy and its agreements, the published
 * app release; for the older client (OldForumRoutes) activities, its release, Weibo accounts and the
 * Weibo/QQ bindings. seed() fills it at start; every answer is computed from what is stored here.
 * Access is serialised: StubServers runs each handler while holding this object's lock; a test that
 * reads or changes it (publishRelease, newToken...) does so inside synchronized (store) too.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    /** Base of the URLs of pictures and pages the stand-ins serve (StaticStub). */
    public static final String STATIC = "http://www.city.example/static/";

    public static final class User {
        public String uid, username, passwordMd5 = "", cellphone = "", areaCode = "86", email = "";
        public String sex = "0", avatar, province = "", city = "", dist = "", community = "", birthday = "";
        public String isRand = "0";
        public int credits;
        public long regdate;
        public final Set<String> tokens = new LinkedHashSet<>();
        /** Followed circles (fid), in the order followed. */
        public final Set<String> follows = new LinkedHashSet<>();
        /** action -> day (yyyymmdd) it last earned credits. */
        public final Map<String, String> creditDays = new HashMap<>();
        /** The Weibo account (uid) and QQ account (openid) bound to this user by the older client, "" for none. */
        public String weiboUid = "", qqOpenid = "";
    }

    /** A circle category ("fup"). */
    public static final class Category {
        public String fup, name, icon, description;
    }

    public static final class Circle {
        public String fid, fup, name, icon, description = "", redirect = "";
        /** "0" an app circle, "1" a web page (redirect). */
        public String attribute = "0";
        public boolean hot, recommend;
    }

    public static final class ForumThread {
        public String tid, fid, authorUid, subject;
        public long dateline, lastpost;
        public boolean digest, top, recommended;
        /** Position in the home feed's "store" block, null for ordinary threads. */
        public Integer storeOrder;
        public int views;
        public List<String> images = new ArrayList<>();
        /** An activity thread of the older client's lists: 1 the site's, 2 a seller's, 3 a member's; 0 none. */
        public int activityType;
        public long activityStart, activityEnd;
    }

    /** A floor of a thread; position 1 is the thread's own text. */
    public static final class Post {
        public String pid, tid, fid, authorUid, message, replyToPid = "", subject = "";
        public long dateline;
        public int position;
        public List<String> images = new ArrayList<>();
    }

    public static final class Banner {
        public String id, title, picurl, tid = "", fid = "", url = "";
        /** 1 a thread (tid), 2 a circle (fid), 3 a web page (url). */
        public int type;
    }

    public static final class Policy {
        public String id, version, title, content, pop;
    }

    public static final class Release {
        public String version, message, url;
        public boolean forced;
    }

    /** An account of the Weibo open API stand-in: its uid, the access token issued for it, its profile. */
    public static final class WeiboAccount {
        public String uid, token, screenName, province = "44", city = "1", location = "广东 广州", gender = "f";
        public long created;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Category> categories = new LinkedHashMap<>();
    public final Map<String, Circle> circles = new LinkedHashMap<>();
    public final Map<String, ForumThread> threads = new LinkedHashMap<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    /** uid, or the device id (open_mmid) of a visitor -> agreed policy version. */
    public final Map<String, String> agreements = new HashMap<>();
    public Policy policy;
    /** The newest published release; null: nothing newer than what asks. */
    public Release release;
    /** usercenter/registerGoto's state: "0" the app's own register screen, "1" the web registration page. */
    public String registerGoto = "0";
    /** The release the older client's update check (updateversion.php) offers; seeded newer than the app's 1.0. */
    public Release oldRelease;
    /** Weibo accounts by uid. */
    public final Map<String, WeiboAccount> weiboAccounts = new LinkedHashMap<>();

    private int nextUid = 1001, nextTid = 5001, nextPid = 90001;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---- users ----

    /** A user with a plain password (kept as its MD5, which is what the app sends). */
    public User addUser(String username, String password, String cellphone) {
        return addUserMd5(username, password == null ? "" : md5(password), cellphone);
    }

    public User addUserMd5(String username, String passwordMd5, String cellphone) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.username = username;
        u.passwordMd5 = passwordMd5 == null ? "" : passwordMd5.toLowerCase();
        u.cellphone = cellphone == null ? "" : cellphone;
        u.avatar = STATIC + "avatar/" + u.uid + ".png";
        u.regdate = now();
        users.put(u.uid, u);
        return u;
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equals(name) || (!u.cellphone.isEmpty() && u.cellphone.equals(name))
                    || (!u.email.isEmpty() && u.email.equalsIgnoreCase(name))) {
                return u;
            }
        }
        return null;
    }

    /** The user whose uid and token (the app's "hash") match; null otherwise. */
    public User auth(String uid, String hash) {
        User u = user(uid);
        return u != null && hash != null && u.tokens.contains(hash) ? u : null;
    }

    public String newToken(User u) {
        String t = randomHex(16);
        u.tokens.add(t);
        return t;
    }

    // ---- circles and threads ----

    public Category addCategory(String fup, String name, String description) {
        Category c = new Category();
        c.fup = fup;
        c.name = name;
        c.description = description;
        c.icon = STATIC + "icon/cat" + fup + ".png";
        categories.put(fup, c);
        return c;
    }

    public Circle addCircle(String fid, String fup, String name, String description, boolean hot, boolean recommend) {
        Circle c = new Circle();
        c.fid = fid;
        c.fup = fup;
        c.name = name;
        c.description = description;
        c.icon = STATIC + "icon/" + fid + ".png";
        c.hot = hot;
        c.recommend = recommend;
        circles.put(fid, c);
        return c;
    }

    public ForumThread addThread(String fid, String authorUid, String subject, String message, List<String> images, long time) {
        ForumThread t = new ForumThread();
        t.tid = String.valueOf(nextTid++);
        t.fid = fid;
        t.authorUid = authorUid;
        t.subject = subject;
        t.dateline = time;
        t.lastpost = time;
        threads.put(t.tid, t);
        addPost(t.tid, authorUid, message, images, "", time);
        if (images != null) t.images.addAll(images);
        return t;
    }

    public Post addPost(String tid, String authorUid, String message, List<String> images, String replyToPid, long time) {
        ForumThread t = threads.get(tid);
        Post p = new Post();
        p.pid = String.valueOf(nextPid++);
        p.tid = tid;
        p.fid = t.fid;
        p.authorUid = authorUid;
        p.message = message;
        p.replyToPid = replyToPid == null ? "" : replyToPid;
        p.dateline = time;
        p.position = postsOf(tid).size() + 1;
        if (images != null) p.images.addAll(images);
        posts.add(p);
        t.lastpost = Math.max(t.lastpost, time);
        return p;
    }

    public List<Post> postsOf(String tid) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts) if (p.tid.equals(tid)) out.add(p);
        return out;
    }

    public int replies(String tid) {
        return Math.max(0, postsOf(tid).size() - 1);
    }

    public Post firstPost(String tid) {
        for (Post p : posts) if (p.tid.equals(tid) && p.position == 1) return p;
        return null;
    }

    public List<ForumThread> threadsIn(Set<String> fids) {
        List<ForumThread> out = new ArrayList<>();
        for (ForumThread t : threads.values()) if (fids.contains(t.fid)) out.add(t);
        return out;
    }

    public void addBanner(int type, String title, String tid, String fid, String url) {
        Banner b = new Banner();
        b.id = String.valueOf(banners.size() + 1);
        b.type = type;
        b.title = title;
        b.picurl = STATIC + "img/banner" + b.id + ".png";
        b.tid = tid == null ? "" : tid;
        b.fid = fid == null ? "" : fid;
        b.url = url == null ? "" : url;
        banners.add(b);
    }

    /** Publishes a release the update check then offers to apps older than it. */
    public void publishRelease(String version, boolean forced, String message) {
        Release r = new Release();
        r.version = version;
        r.forced = forced;
        r.message = message;
        r.url = "http://www.city.example/download/cityquan-" + version + ".apk";
        release = r;
    }

    /** A Weibo account with a fresh access token. */
    public WeiboAccount addWeiboAccount(String screenName) {
        WeiboAccount a = new WeiboAccount();
        a.uid = String.valueOf(2100000001L + weiboAccounts.size());
        a.token = "2.00" + randomHex(12);
        a.screenName = screenName;
        a.created = now();
        weiboAccounts.put(a.uid, a);
        return a;
    }

    /** Empties the storage (then seed() restores the start state). */
    public void clear() {
        users.clear();
        categories.clear();
        circles.clear();
        threads.clear();
        posts.clear();
        banners.clear();
        agreements.clear();
        policy = null;
        release = null;
        registerGoto = "0";
        oldRelease = null;
        weiboAccounts.clear();
        nextUid = 1001;
        nextTid = 5001;
        nextPid = 90001;
    }

    // ---- seed ----

    private static final String[] SUBJECTS = {
            "周末去哪里玩？求推荐", "新开的那家店值得一去", "分享一下最近的收获", "有没有一起的邻居",
            "这个问题困扰我很久了", "记录一下今天的好心情", "求助：大家都是怎么选的", "老街坊的一点经验",
            "晒晒我家的小角落", "活动报名啦，名额有限", "雨天也能去的好地方", "一周小结，欢迎补充"
    };

    /**
     * The data present at start: three categories, eight circles, forty threads (every other one also an
     * activity of the older client's lists), three banners, one policy, the older client's release.
     */
    public void seed() {
        long now = now();
        User editor = addUser("城市小编", "editor-pass", "13800000001");
        User may = addUser("阿May", "may-pass", "13800000002");
        User neighbour = addUser("老街坊", "neighbour-pass", "13800000003");
        User demo = addUser("demo", "123456", "13800000000");
        String[] authors = {editor.uid, may.uid, neighbour.uid, demo.uid};

        addCategory("10", "生活", "吃住行，身边事");
        addCategory("20", "亲子", "育儿与成长");
        addCategory("30", "兴趣", "同好相聚");
        addCircle("101", "10", "美食", "吃遍全城", true, true);
        addCircle("102", "10", "租房", "找房与出租", true, true);
        addCircle("103", "10", "二手闲置", "物尽其用", false, true);
        addCircle("201", "20", "育儿经", "新手爸妈互助", true, true);
        addCircle("202", "20", "早教", "陪孩子一起长大", false, false);
        addCircle("301", "30", "摄影", "拍下这座城", true, true);
        addCircle("302", "30", "旅行", "说走就走", true, false);
        Circle events = addCircle("303", "30", "同城活动", "活动报名（网页）", false, false);
        events.attribute = "1";
        events.redirect = "http://www.city.example/events.html";

        String[] fids = {"101", "102", "103", "201", "202", "301", "302"};
        for (int i = 0; i < 40; i++) {
            String fid = fids[i % fids.length];
            Circle c = circles.get(fid);
            List<String> images = new ArrayList<>();
            int n = i % 5 == 0 ? 3 : (i % 3 == 0 ? 1 : 0);
            for (int k = 1; k <= n; k++) images.add(STATIC + "img/t" + i + "_" + k + ".png");
            long time = now - 600L * (i + 1) - 3600L * (i / 10);
            ForumThread t = addThread(fid, authors[i % authors.length],
                    "【" + c.name + "】" + SUBJECTS[i % SUBJECTS.length],
                    "这是「" + c.name + "」里的第 " + (i + 1) + " 个帖子。" + SUBJECTS[(i + 3) % SUBJECTS.length] + "。", images, time);
            t.views = 20 + 7 * i;
            t.digest = i % 4 == 0;
            t.top = i < fids.length && i % 2 == 0;
            t.recommended = i < 30;
            if (i % 2 == 0) {
                t.activityType = i / 2 % 3 + 1;
                t.activityStart = time + 86400L * (i + 2);
                t.activityEnd = t.activityStart + 86400L * 3;
            }
            if (i % 3 == 1) addPost(t.tid, authors[(i + 1) % authors.length], "说得好，顶一下！", null, "", time + 120);
            if (i % 6 == 1) addPost(t.tid, authors[(i + 2) % authors.length], "我也去过，确实不错。", null, "", time + 300);
        }
        ForumThread pinned = addThread("101", editor.uid, "【置顶】本周同城精选", "小编为大家挑选的本周好帖。",
                List.of(STATIC + "img/pick.png"), now - 60);
        pinned.storeOrder = 3;
        pinned.views = 999;

        addBanner(1, "本周同城精选", pinned.tid, pinned.fid, null);
        addBanner(2, "美食圈：吃遍全城", null, "101", null);
        addBanner(3, "同城活动报名", null, null, "http://www.city.example/events.html");
        demo.follows.add("101");
        demo.follows.add("301");

        oldRelease = new Release();
        oldRelease.version = "1.2";
        oldRelease.message = "新版本 1.2：修复已知问题，浏览更流畅";
        oldRelease.url = "http://www.city.example/download/lorvotia-1.2.apk";

        policy = new Policy();
        policy.id = "1";
        policy.version = "1";
        policy.title = "隐私政策";
        policy.content = "我们如何收集、使用和保护你的个人信息。";
        policy.pop = "请阅读并同意《用户协议》和《隐私政策》后使用本应用。";
    }
}
