/*
 * Stand-in servers (test/run support, not part of the app): the sale board ("笋嘢", the promotion
 * endpoints of the app's API) - the list of sale posts by category, by distance from a
 * location, paged; the categories; a post's content with its shops sorted by distance; its comments
 * (paged from the newest, or up to a given comment); up/down votes; favourites (kept in MineStore,
 * whose deleteCollect and favourites lists MineRoutes serves); a new comment; a new sale post
 * (pictures are UploadStub's files, named by the attach keys) with an optional synchronised thread;
 * search; the user's own posts with their review state; the places a post's shop is picked from
 * (places, searched by name near a location, paged).
 * Registered into ApiStub's route table (StubServers builds it after ThreadRoutes, whose picture
 * helpers it uses). Same envelope and helpers as ApiStub.
 *
 * Storage follows Store's life like MineStore: every call first checks that Store was not emptied
 * and re-seeded (StubServers.reset()) since this storage was seeded, and if it was, seeds again.
 * A new post waits for review (myjaw status "-1") and is listed only once approved (review(),
 * what the editors do; a test calls it).
 */
package stubs.server;

import static stubs.server.ApiStub.fail;
import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.ok;
import static stubs.server.ApiStub.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class SaleRoutes {

    /** The location the app sends when it has none of its own (config.ApiPaths DEFAULT_LONGITUDE/LATITUDE). */
    public static final double DEFAULT_LNG = 116.397477, DEFAULT_LAT = 39.908692;
    /** The page a post's share link opens. */
    public static final String SHARE_BASE = ApiStub.PAGE_BASE + "sale/";

    public static final class Category {
        public String cid, name;
        /** "1": a post of this category must name a shop. */
        public String addressRequest = "0";
    }

    public static final class Shop {
        public String name;
        public double lng, lat;
    }

    public static final class Sale {
        public String tid, cid, authorUid, subject, message = "", price = "", recommend = "", remark = "";
        /** Where the offer comes from: "4" a forum thread (forumTid), others a web page (link). */
        public String source = "", link = "", forumTid = "0";
        /** yyyy-MM-dd. */
        public String starttime, endtime;
        public final List<String> pictures = new ArrayList<>();
        public final List<Shop> shops = new ArrayList<>();
        public int praise, unpraise;
        /** uids that voted (once each). */
        public final Set<String> voters = new LinkedHashSet<>();
        public long dateline;
        /** Review: "-1" waiting, "0" approved (listed), "-2" refused (refuse says why). */
        public String review = "0", refuse = "";
    }

    public static final class Comment {
        public String pid, tid, authorUid, message, replyPid = "0";
        public long dateline;
        public int floor;
    }

    private final Store s;
    private final ThreadRoutes threads;
    private final MineStore mine;
    private Store.User seededWith;

    public final Map<String, Category> categories = new LinkedHashMap<>();
    public final Map<String, Sale> sales = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    /** The places the shop-address search finds (the seeded posts' shops and a few more). */
    public final List<Shop> places = new ArrayList<>();
    private int nextTid, nextPid;

    SaleRoutes(Store store, ApiStub api, ThreadRoutes threads) {
        this.s = store;
        this.threads = threads;
        this.mine = api.mine.mine;
        api.routes.any("/promotion/v200/thread/list", this::list)
                .any("/promotion/v200/thread/getcategory", this::categoryList)
                .any("/promotion/v200/thread/content", this::content)
                .any("/promotion/v200/thread/post", this::commentList)
                .any("/promotion/v200/send/praise", this::praise)
                .any("/promotion/v200/thread/collect", this::collect)
                .any("/promotion/v200/send/post", this::sendComment)
                .any("/promotion/v200/send/thread", this::sendThread)
                .any("/promotion/v200/thread/searchlist", this::search)
                .any("/promotion/v200/thread/myjaw", this::myPosts)
                .any("/promotion/v200/thread/searchaddress", this::searchAddress);
    }

    // ---- storage ----

    /** Re-seeds when Store was emptied and seeded again since the last seed (or never seeded). */
    public void fresh() {
        Iterator<Store.User> it = s.users.values().iterator();
        Store.User first = it.hasNext() ? it.next() : null;
        if (first != seededWith) {
            categories.clear();
            sales.clear();
            comments.clear();
            places.clear();
            nextTid = 801;
            nextPid = 60001;
            seededWith = first;
            if (first != null) seed();
        }
    }

    public Category addCategory(String cid, String name, boolean needsAddress) {
        Category c = new Category();
        c.cid = cid;
        c.name = name;
        c.addressRequest = needsAddress ? "1" : "0";
        categories.put(cid, c);
        return c;
    }

    public Sale addSale(String cid, String authorUid, String subject, String message, String price,
                        String starttime, String endtime, long dateline) {
        Sale sale = new Sale();
        sale.tid = String.valueOf(nextTid++);
        sale.cid = cid;
        sale.authorUid = authorUid;
        sale.subject = subject;
        sale.message = message;
        sale.price = price;
        sale.starttime = starttime;
        sale.endtime = endtime;
        sale.dateline = dateline;
        sales.put(sale.tid, sale);
        return sale;
    }

    public static Shop shop(String name, double lng, double lat) {
        Shop shop = new Shop();
        shop.name = name;
        shop.lng = lng;
        shop.lat = lat;
        return shop;
    }

    public Comment addComment(String tid, String authorUid, String message, String replyPid, long dateline) {
        Comment c = new Comment();
        c.pid = String.valueOf(nextPid++);
        c.tid = tid;
        c.authorUid = authorUid;
        c.message = message;
        c.replyPid = replyPid == null || replyPid.isEmpty() ? "0" : replyPid;
        c.dateline = dateline;
        c.floor = commentsOf(tid).size() + 1;
        comments.add(c);
        return c;
    }

    /** A post's comments, newest first. */
    public List<Comment> commentsOf(String tid) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.tid.equals(tid)) out.add(c);
        out.sort(Comparator.comparingInt((Comment c) -> c.floor).reversed());
        return out;
    }

    /** The editors' decision on a waiting post: approved (listed) or refused with a reason. */
    public void review(String tid, boolean approve, String refuse) {
        Sale sale = sales.get(tid);
        if (sale == null) return;
        sale.review = approve ? "0" : "-2";
        sale.refuse = approve || refuse == null ? "" : refuse;
    }

    static String day(int offsetDays) {
        return LocalDate.now().plusDays(offsetDays).toString();
    }

    private void seed() {
        Store.User editor = s.userByName("城市小编");
        Store.User may = s.userByName("阿May");
        Store.User neighbour = s.userByName("老街坊");
        long now = Store.now();
        addCategory("1", "美食", true);
        addCategory("2", "服饰鞋包", false);
        addCategory("3", "数码家电", false);
        addCategory("4", "母婴用品", false);
        addCategory("5", "生活超市", true);

        Sale cake = addSale("1", editor.uid, "榴莲千层买一送一", "周末两天，店内榴莲千层买一送一，每人限两份。", "¥68 买一送一",
                day(-3), day(10), now - 3600);
        cake.recommend = "小编亲测，榴莲味很足。";
        cake.remark = "小编推荐";
        cake.source = "1";
        cake.link = "http://www.city.example/offers/durian.html";
        cake.pictures.add(Store.STATIC + "sale/durian-1.png");
        cake.pictures.add(Store.STATIC + "sale/durian-2.png");
        cake.shops.add(shop("万达广场店", 116.4050, 39.9120));
        cake.shops.add(shop("西单大悦城店", 116.3740, 39.9100));
        cake.praise = 12;
        cake.unpraise = 3;

        Sale earphones = addSale("3", editor.uid, "蓝牙耳机限时七折", "官方旗舰店限时七折，下单再送收纳盒。", "¥199",
                day(-1), day(5), now - 7200);
        earphones.pictures.add(Store.STATIC + "sale/earphones.png");

        Sale coats = addSale("2", editor.uid, "冬季外套清仓", "奥特莱斯冬季外套清仓，全场五折起。", "¥99 起",
                day(-20), day(-1), now - 86400 * 3);
        coats.pictures.add(Store.STATIC + "sale/coats.png");
        coats.shops.add(shop("东郊奥特莱斯", 116.6000, 39.9000));

        Sale eggs = addSale("5", neighbour.uid, "周末鸡蛋特价", "社区超市周末鸡蛋特价，早上八点开始。", "¥9.9 / 30个",
                day(0), day(2), now - 600);
        eggs.pictures.add(Store.STATIC + "sale/eggs.png");
        eggs.shops.add(shop("幸福里社区超市", 116.3980, 39.9090));

        Sale diapers = addSale("4", may.uid, "纸尿裤满200减50", "母婴店纸尿裤满200减50，可叠加会员折扣。", "满200减50",
                day(-2), day(12), now - 86400);
        diapers.pictures.add(Store.STATIC + "sale/diapers.png");
        diapers.shops.add(shop("贝贝母婴店", 116.4200, 39.9300));

        for (Sale sale : sales.values()) places.addAll(sale.shops);
        places.add(shop("奶茶铺（人民路店）", 116.3990, 39.9070));
        places.add(shop("奶茶铺（西单店）", 116.3760, 39.9110));
        places.add(shop("国贸写字楼", 116.4610, 39.9090));
        places.add(shop("金融街写字楼", 116.3600, 39.9150));

        addComment(cake.tid, may.uid, "上周买过，真的好吃！", "0", now - 3000);
        addComment(cake.tid, neighbour.uid, "万达那家排队的人好多。", "0", now - 1200);
    }

    // ---- helpers ----

    private Store.User login(Req r) {
        return s.auth(r.p("uid"), r.p("hash"));
    }

    /** Metres between two points (haversine). */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static String distanceText(double metres) {
        if (metres < 1000) return Math.round(metres) + "m";
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    static double number(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The asking location: the given longitude/latitude (or lng/lat), else the app's default. */
    static double[] location(Req r, String lngKey, String latKey) {
        return new double[]{number(r.p(lngKey), DEFAULT_LNG), number(r.p(latKey), DEFAULT_LAT)};
    }

    /** The post's shops, nearest first. */
    static List<Shop> shopsByDistance(Sale sale, double[] at) {
        List<Shop> shops = new ArrayList<>(sale.shops);
        shops.sort(Comparator.comparingDouble(x -> metres(at[0], at[1], x.lng, x.lat)));
        return shops;
    }

    /** Metres to the nearest shop; no shop counts as farthest. */
    static double nearest(Sale sale, double[] at) {
        double best = Double.MAX_VALUE;
        for (Shop x : sale.shops) best = Math.min(best, metres(at[0], at[1], x.lng, x.lat));
        return best;
    }

    static boolean overdue(Sale sale) {
        return sale.endtime != null && sale.endtime.compareTo(LocalDate.now().toString()) < 0;
    }

    /** A post as the list and the search show it (SaleBean); status "0" when overdue. */
    Map<String, Object> listItem(Sale sale, double[] at) {
        List<Shop> shops = shopsByDistance(sale, at);
        Shop near = shops.isEmpty() ? null : shops.get(0);
        return m("tid", sale.tid, "subject", sale.subject,
                "cover_aid", sale.pictures.isEmpty() ? "" : sale.pictures.get(0), "price", sale.price,
                "cid", sale.cid, "endtime", sale.endtime, "replies", str(commentsOf(sale.tid).size()),
                "rated", str(sale.praise), "address", near == null ? "" : near.name,
                "distance", near == null ? "" : distanceText(metres(at[0], at[1], near.lng, near.lat)),
                "status", overdue(sale) ? "0" : "1");
    }

    Map<String, Object> commentJson(Comment c) {
        Store.User a = s.user(c.authorUid);
        return m("pid", c.pid, "tid", c.tid, "author_uid", c.authorUid, "author", a == null ? "" : a.username,
                "author_avatar", a == null ? "" : a.avatar, "floor", String.valueOf(c.floor), "position", c.floor,
                "message", c.message, "reply_pid", c.replyPid, "dateline", str(c.dateline));
    }

    private List<Sale> approved() {
        List<Sale> out = new ArrayList<>();
        for (Sale sale : sales.values()) if ("0".equals(sale.review)) out.add(sale);
        out.sort(Comparator.comparingLong((Sale x) -> x.dateline).reversed());
        return out;
    }

    // ---- endpoints ----

    /** Approved posts of cid ("0" or none: every category), newest first, or nearest first (near=1); paged. */
    Object list(Req r) {
        fresh();
        double[] at = location(r, "longitude", "latitude");
        String cid = r.p("cid");
        List<Sale> found = new ArrayList<>();
        for (Sale sale : approved()) {
            if (cid.isEmpty() || "0".equals(cid) || cid.equals(sale.cid)) found.add(sale);
        }
        if ("1".equals(r.p("near"))) found.sort(Comparator.comparingDouble(x -> nearest(x, at)));
        List<Object> list = new ArrayList<>();
        for (Sale sale : ApiStub.page(found, r.i("page", 1), Math.max(1, r.i("pre_page", 20)))) {
            list.add(listItem(sale, at));
        }
        return ok(m("list", list));
    }

    Object categoryList(Req r) {
        fresh();
        List<Object> list = new ArrayList<>();
        for (Category c : categories.values()) {
            list.add(m("cid", c.cid, "name", c.name, "address_request", c.addressRequest));
        }
        return ok(m("list", list));
    }

    /** A post (approved ones; its author also sees it while waiting or refused); is_collect for the asking user. */
    Object content(Req r) {
        fresh();
        Sale sale = sales.get(r.p("tid"));
        Store.User u = login(r);
        if (sale == null || (!"0".equals(sale.review) && (u == null || !u.uid.equals(sale.authorUid)))) {
            return fail(1, "爆料不存在");
        }
        double[] at = location(r, "lng", "lat");
        List<Object> address = new ArrayList<>();
        for (Shop x : shopsByDistance(sale, at)) {
            address.add(m("name", x.name, "distance", distanceText(metres(at[0], at[1], x.lng, x.lat))));
        }
        List<Object> attach = new ArrayList<>();
        for (String url : sale.pictures) attach.add(m("attachment_small", url, "attachment_big", url));
        Store.User author = s.user(sale.authorUid);
        Category c = categories.get(sale.cid);
        boolean collected = false;
        if (u != null) {
            mine.fresh();
            collected = mine.isFavorite(u.uid, MineStore.FAV_SALE, sale.tid);
        }
        return ok(m("tid", sale.tid, "subject", sale.subject, "price", sale.price,
                "effective_date", sale.starttime + " 至 " + sale.endtime, "address", address,
                "username", author == null ? "" : author.username, "uid", sale.authorUid, "remark", sale.remark,
                "recommend", sale.recommend, "message", sale.message, "cname", c == null ? "" : c.name,
                "cid", sale.cid, "attach", attach, "sharelink", SHARE_BASE + sale.tid + ".html",
                "source", sale.source, "link", sale.link, "forum_tid", sale.forumTid, "praise", sale.praise,
                "unpraise", sale.unpraise, "is_collect", collected ? "1" : "0",
                "cover", sale.pictures.isEmpty() ? "" : sale.pictures.get(0)));
    }

    /**
     * Comments newest first, pre_page at a time after last_pid ("0": from the newest); with pid and
     * last_pid "0", at least up to that comment (the app then scrolls to it).
     */
    Object commentList(Req r) {
        fresh();
        if (!sales.containsKey(r.p("tid"))) return fail(1, "爆料不存在");
        List<Comment> all = commentsOf(r.p("tid"));
        int size = Math.max(1, r.i("pre_page", 10));
        String last = r.has("last_pid") ? r.p("last_pid") : "0";
        int from = 0;
        if (!"0".equals(last)) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).pid.equals(last)) {
                    from = i + 1;
                    break;
                }
            }
        }
        int to = Math.min(all.size(), from + size);
        if ("0".equals(last) && r.has("pid")) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).pid.equals(r.p("pid"))) to = Math.max(to, i + 1);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = from; i < to; i++) list.add(commentJson(all.get(i)));
        return ok(m("comment", list));
    }

    /** status "1" up, otherwise down; one vote per user and post. */
    Object praise(Req r) {
        fresh();
        Store.User u = login(r);
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        Sale sale = sales.get(r.p("tid"));
        if (sale == null) return fail(1, "爆料不存在");
        if (!sale.voters.add(u.uid)) return fail(2, "你已经表过态了");
        if ("1".equals(r.p("status"))) sale.praise++;
        else sale.unpraise++;
        return ok(m("praise", sale.praise, "unpraise", sale.unpraise));
    }

    /** The post into the user's sale favourites (MineStore), with its title, cover and overdue state. */
    Object collect(Req r) {
        fresh();
        Store.User u = login(r);
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        Sale sale = sales.get(r.p("tid"));
        if (sale == null) return fail(1, "爆料不存在");
        mine.fresh();
        MineStore.Favorite f = mine.addFavorite(u.uid, MineStore.FAV_SALE, sale.tid);
        f.title = sale.subject;
        f.pic = sale.pictures.isEmpty() ? "" : sale.pictures.get(0);
        f.status = overdue(sale) ? "-1" : "1";
        return ok(m());
    }

    /** A comment (reply_pid: the comment answered, "0" none); message url-encoded once more, pictures by attach. */
    Object sendComment(Req r) {
        fresh();
        Store.User u = login(r);
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        Sale sale = sales.get(r.p("tid"));
        if (sale == null) return fail(1, "爆料不存在");
        List<String> images = new ArrayList<>();
        String message = threads.storeMessage(ThreadRoutes.decodeText(r.p("message")), images);
        StringBuilder text = new StringBuilder(message);
        for (String key : ThreadRoutes.attachKeys(r.p("attach"))) {
            String url = threads.fileUrl(key);
            if (url != null && !images.contains(url)) {
                images.add(url);
                text.append("[img]").append(url).append("[/img]");
            }
        }
        if (text.toString().trim().isEmpty()) return fail(-4, "评论内容不能为空");
        Comment c = addComment(sale.tid, u.uid, text.toString(), r.p("reply_pid"), Store.now());
        return ok(m("comment", commentJson(c), "reply_total", str(commentsOf(sale.tid).size())));
    }

    /**
     * A new post, waiting for review: category, title, details (10 characters or more), pictures (the
     * uploaded files the attach keys name, at least one), dates, an optional shop ("address", a name,
     * placed at the poster's location), and issync=1 for a thread in the first recommended circle.
     */
    Object sendThread(Req r) {
        fresh();
        Store.User u = login(r);
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        Category c = categories.get(r.p("cid"));
        if (c == null) return fail(-2, "分类不存在");
        String subject = r.p("subject").trim(), message = r.p("message").trim();
        if (subject.isEmpty()) return fail(-4, "标题不能为空");
        if (message.length() < 10) return fail(-4, "优惠详情要10个字以上");
        List<String> pictures = new ArrayList<>();
        for (String key : ThreadRoutes.attachKeys(r.p("attach"))) {
            String url = threads.fileUrl(key);
            if (url != null) pictures.add(url);
        }
        if (pictures.isEmpty()) return fail(-4, "没有图片");
        if ("1".equals(c.addressRequest) && !r.has("address")) return fail(-4, "请填写店铺地址");
        Sale sale = addSale(c.cid, u.uid, subject, message, "", r.has("starttime") ? r.p("starttime") : day(0),
                r.has("endtime") ? r.p("endtime") : day(0), Store.now());
        sale.pictures.addAll(pictures);
        if (r.has("address")) {
            double[] at = location(r, "longitude", "latitude");
            sale.shops.add(shop(r.p("address"), at[0], at[1]));
        }
        sale.review = "-1";
        if ("1".equals(r.p("issync"))) {
            for (Store.Circle circle : s.circles.values()) {
                if (circle.recommend && "0".equals(circle.attribute)) {
                    Store.ForumThread t = s.addThread(circle.fid, u.uid, subject, message, pictures, Store.now());
                    sale.forumTid = t.tid;
                    sale.source = "4";
                    break;
                }
            }
        }
        return ok(m("forum_tid", sale.forumTid, "tid", sale.tid));
    }

    /** Approved posts whose title or details hold skey (any case), newest first; paged. */
    Object search(Req r) {
        fresh();
        String key = r.p("skey").trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) return fail(-4, "请输入搜索内容");
        double[] at = location(r, "longitude", "latitude");
        List<Sale> found = new ArrayList<>();
        for (Sale sale : approved()) {
            if (sale.subject.toLowerCase(Locale.ROOT).contains(key) || sale.message.toLowerCase(Locale.ROOT).contains(key)) {
                found.add(sale);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Sale sale : ApiStub.page(found, r.i("page", 1), Math.max(1, r.i("pre_page", 20)))) {
            list.add(listItem(sale, at));
        }
        return ok(m("list", list));
    }

    /** Stored places whose name holds keyword (any case), nearest first; paged. */
    Object searchAddress(Req r) {
        fresh();
        String key = r.p("keyword").trim().toLowerCase(Locale.ROOT);
        double[] at = location(r, "longitude", "latitude");
        List<Shop> found = new ArrayList<>();
        for (Shop x : places) if (x.name.toLowerCase(Locale.ROOT).contains(key)) found.add(x);
        found.sort(Comparator.comparingDouble(x -> metres(at[0], at[1], x.lng, x.lat)));
        List<Object> list = new ArrayList<>();
        for (Shop x : ApiStub.page(found, r.i("page", 1), Math.max(1, r.i("pre_page", 20)))) {
            list.add(m("name", x.name, "distance", distanceText(metres(at[0], at[1], x.lng, x.lat))));
        }
        return ok(list);
    }

    /** The user's own posts, newest first, with their review state (status) and the editors' reason; paged. */
    Object myPosts(Req r) {
        fresh();
        Store.User u = login(r);
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        List<Sale> own = new ArrayList<>();
        for (Sale sale : sales.values()) if (sale.authorUid.equals(u.uid)) own.add(sale);
        own.sort(Comparator.comparingLong((Sale x) -> x.dateline).reversed());
        List<Object> list = new ArrayList<>();
        for (Sale sale : ApiStub.page(own, r.i("page", 1), Math.max(1, r.i("pre_page", 20)))) {
            list.add(m("tid", sale.tid, "subject", sale.subject, "create_time", str(sale.dateline),
                    "status", sale.review, "refuse", sale.refuse));
        }
        return ok(m("list", list));
    }
}
