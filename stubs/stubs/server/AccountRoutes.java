/*
 * Stand-in servers (test/run support, not part of the app): the account endpoints of the app's API
 * (login, register, account info, settings). Registered into ApiStub's route table after
 * MineRoutes; storage in Store (users). Same envelope and helpers as ApiStub.
 *  - usercenter/userInfo is MineRoutes' (a profile by friend_uid); asked for one's own profile
 *    (friend_uid = uid) the answer here also carries the private fields the login stores: email,
 *    reside_province/city/dist/community, mama_birth, credits, cellphone.
 *  - userinfo/setUsername (after a social login; uid, username) and usercenter/recommendName
 *    (username -> is_used, recommend[]): a name is taken when another user has it.
 *  - userinfo/modify (uid; sex, reside_dist + reside_community, mama_birth, cityname): the app sends
 *    no hash with it, so the user is named by uid only.
 *  - usercenter/checkEditUsername (uid): the name may change USERNAME_EDITS times a month; a change
 *    is counted when this call sees another name than the one it saw last for the user (the app
 *    asks at start and after each change).
 *  - index/logout on the mapi host (hash): the token stops working.
 *  - userinfo/getAccountSecurityUrl and userinfo/getPrivacyList (Settings and About): pages on
 *    PAGE_BASE.
 */
package stubs.server;

import static stubs.server.ApiStub.PAGE_BASE;
import static stubs.server.ApiStub.fail;
import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.ok;

import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Name changes allowed a month. */
    public static final int USERNAME_EDITS = 3;
    private final Store s;
    /** user -> the name checkEditUsername saw last; user -> month -> changes counted (per stored user). */
    private final Map<Store.User, String> lastNames = new WeakHashMap<>();
    private final Map<Store.User, Map<YearMonth, Integer>> edits = new WeakHashMap<>();

    public AccountRoutes(Store store, Routes routes) {
        this.s = store;
        String userInfo = "/member/v200/usercenter/userInfo";
        Routes.Handler profile = routes.find("GET", userInfo);
        if (profile != null) routes.any(userInfo, r -> ownProfile(r, profile.handle(r)));
        routes.any("/member/v200/userinfo/setUsername", this::setUsername)
                .any("/forum/v200/usercenter/recommendName", this::recommendName)
                .any("/forum/v200/usercenter/checkEditUsername", this::checkEditUsername)
                .any("/member/v200/userinfo/modify", this::modify)
                .any("/index/logout", this::logout)
                .any("/member/v200/userinfo/getAccountSecurityUrl",
                        r -> ok(m("accountSecurityUrl", PAGE_BASE + "account_security.html")))
                .any("/member/v200/userinfo/getPrivacyList", r -> ok(m("list", List.of(
                        m("title", "用户协议", "url", PAGE_BASE + "agreement.html"),
                        m("title", "隐私政策", "url", PAGE_BASE + "privacy.html")))));
    }

    /** One's own profile: MineRoutes' answer plus the private fields. */
    @SuppressWarnings("unchecked")
    Object ownProfile(Req r, Object answer) {
        if (!(answer instanceof Map) || !Integer.valueOf(1).equals(((Map<String, Object>) answer).get("status"))) {
            return answer;
        }
        Store.User u = s.auth(r.p("uid"), r.p("hash"));
        if (u == null || !u.uid.equals(r.p("friend_uid"))) return answer;
        Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) answer).get("data");
        data.put("email", u.email);
        data.put("reside_province", u.province);
        data.put("reside_city", u.city);
        data.put("reside_dist", u.dist);
        data.put("reside_community", u.community);
        data.put("mama_birth", u.birthday.isEmpty() ? "0000-00-00" : u.birthday);
        data.put("credits", String.valueOf(u.credits));
        data.put("cellphone", u.cellphone);
        return answer;
    }

    private boolean takenByOther(String username, Store.User self) {
        Store.User other = s.userByName(username);
        return other != null && other != self;
    }

    Object setUsername(Req r) {
        Store.User u = s.user(r.p("uid"));
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        String name = r.p("username").trim();
        if (name.isEmpty()) return fail(1, "用户名不能为空");
        if (takenByOther(name, u)) return fail(1022041, "用户名已被使用");
        u.username = name;
        u.isRand = "0";
        return ok(m("user_id", u.uid, "user_name", u.username, "is_rand", u.isRand));
    }

    /** is_used 1 when another user has the name, with up to three free names made from it. */
    Object recommendName(Req r) {
        String name = r.p("username").trim();
        Store.User self = s.user(r.p("uid"));
        boolean used = takenByOther(name, self);
        List<String> recommend = new ArrayList<>();
        for (int tries = 0; used && recommend.size() < 3 && tries < 50; tries++) {
            String candidate = name + (10 + RANDOM.nextInt(990));
            if (s.userByName(candidate) == null && !recommend.contains(candidate)) recommend.add(candidate);
        }
        return ok(m("is_used", used ? 1 : 0, "recommend", recommend));
    }

    Object checkEditUsername(Req r) {
        Store.User u = s.user(r.p("uid"));
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        Map<YearMonth, Integer> months = edits.computeIfAbsent(u, k -> new HashMap<>());
        String last = lastNames.put(u, u.username);
        if (last != null && !last.equals(u.username)) months.merge(YearMonth.now(), 1, Integer::sum);
        int left = Math.max(0, USERNAME_EDITS - months.getOrDefault(YearMonth.now(), 0));
        return ok(m("username_can_edit", left, "username_total_edit", USERNAME_EDITS));
    }

    Object modify(Req r) {
        Store.User u = s.user(r.p("uid"));
        if (u == null) return fail(1022038, "登录已失效，请重新登录");
        if (r.has("sex")) u.sex = r.p("sex");
        if (r.has("reside_dist")) {
            u.dist = r.p("reside_dist");
            u.community = r.p("reside_community");
            if (r.has("cityname")) u.city = r.p("cityname");
        }
        if (r.has("mama_birth")) u.birthday = r.p("mama_birth");
        return ok(m());
    }

    Object logout(Req r) {
        for (Store.User u : s.users.values()) u.tokens.remove(r.p("hash"));
        return ok(m());
    }
}
