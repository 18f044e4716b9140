/*
 * Stand-in servers (test/run support, not part of the app): a plain stand-in for the ad server of the
 * ad SDK (cn.albevex.sdk), on both hosts the code names (ads-server.example, ad-server.example).
 *  GET /rtb/getAds?ad_type=&amount=&pos_id=...  ->  {"code":"0","msg_cn":"","data":[ad, ...]}
 *    ad = {ad_id, ad_source, ad_type, adlink, pv_code[], click_code[], content{title, subtitle, link,
 *          img, brand_name, pic{url,width,height}, pic_list[...]}}; an information-flow request
 *    (inforflow) alternates single_pic and three_pic ads. An unknown ad_type gets code "40001".
 *  GET /rtb/pv?ad_id=, /rtb/click?ad_id=  the tracking URLs the ads carry; each hit is counted.
 *  /landing/<id>.html the ads' landing pages; /img/... their pictures.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiStub.m;

public final class AdStub {

    public static final List<String> HOSTS = List.of("ads-server.example", "ad-server.example");
    static final String BASE = "https://ads-server.example";

    /** ad_type -> picture width, height. */
    private static final Map<String, int[]> SIZES = Map.of(
            "banner", new int[]{640, 200}, "splash", new int[]{1080, 1920}, "inforflow", new int[]{690, 388},
            "flash_pic", new int[]{600, 800}, "focus_pic", new int[]{640, 300}, "image-text", new int[]{200, 200});

    private final Object lock;
    public final Routes routes = new Routes();
    private long nextAdId = 7001;
    private int flowCount;
    private final Map<String, Integer> pv = new HashMap<>(), click = new HashMap<>(), asked = new HashMap<>();

    AdStub(Object lock, StaticStub files) {
        this.lock = lock;
        routes.get("/rtb/getAds", this::getAds)
                .get("/rtb/pv", r -> count(pv, r))
                .get("/rtb/click", r -> count(click, r))
                .prefix("/landing/", r -> Req.Reply.html("广告", "<h1>广告落地页</h1><p>" + r.path + "</p>"))
                .prefix("/img/", r -> files.picture(r.path));
    }

    /** How many times the pv (exposure) URLs of an ad were called. */
    public int pvCount(long adId) {
        synchronized (lock) {
            return pv.getOrDefault(String.valueOf(adId), 0);
        }
    }

    public int clickCount(long adId) {
        synchronized (lock) {
            return click.getOrDefault(String.valueOf(adId), 0);
        }
    }

    /** How many getAds requests asked for an ad_type. */
    public int requests(String adType) {
        synchronized (lock) {
            return asked.getOrDefault(adType, 0);
        }
    }

    private Object count(Map<String, Integer> counter, Req r) {
        counter.merge(r.p("ad_id"), 1, Integer::sum);
        return Req.Reply.text(200, "ok");
    }

    static Map<String, Object> image(String name, int w, int h) {
        return m("url", BASE + "/img/" + name + ".png", "width", w, "height", h);
    }

    Object getAds(Req r) {
        String type = r.p("ad_type");
        asked.merge(type, 1, Integer::sum);
        int[] size = SIZES.get(type);
        if (size == null) return m("code", "40001", "msg_cn", "不支持的广告类型：" + type);
        int amount = Math.max(1, Math.min(40, r.i("amount", 1)));
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            long id = nextAdId++;
            String kind = type;
            List<Object> picList = new ArrayList<>();
            if ("inforflow".equals(type)) {
                kind = flowCount++ % 2 == 0 ? "single_pic" : "three_pic";
                int n = "single_pic".equals(kind) ? 1 : 3;
                for (int k = 1; k <= n; k++) picList.add(image("ad" + id + "_" + k, n == 1 ? 690 : 228, n == 1 ? 388 : 152));
            }
            String link = BASE + "/landing/" + id + ".html";
            Map<String, Object> content = m("title", "同城好物推荐 " + id, "subtitle", "限时优惠，点击了解",
                    "link", link, "img", BASE + "/img/logo" + id + ".png", "brand_name", "同城优选",
                    "pic", image("ad" + id, size[0], size[1]), "pic_list", picList);
            data.add(m("ad_id", id, "ad_source", "dsp_mama", "ad_type", kind, "adlink", link,
                    "pv_code", List.of(BASE + "/rtb/pv?ad_id=" + id), "click_code", List.of(BASE + "/rtb/click?ad_id=" + id),
                    "content", content));
        }
        return m("code", "0", "msg_cn", "", "data", data);
    }
}
