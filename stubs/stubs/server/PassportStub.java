/*
 * Stand-in servers (test/run support, not part of the app): a plain stand-in for the passport (sign-in)
 * service, on every passport host the code names (passport.example, passport.service.example,
 * passport.app.example, passport.parenting.example, passport.portal.example, account.example).
 *
 * Protocol, as cn/albevex/cityquan/http/passport/* speaks it:
 *  - POST /appindex/register (body: RSA-encrypted {"operation":"getKey"}) hands out a session AES key;
 *    the body is not read (the RSA keys are placeholders), every call here is the key request.
 *  - POST /appindex/index, body = Base64(AES(key, JSON params with "operation")). The stand-in tries
 *    the keys it handed out; a body it cannot read gets errno 1022016, on which the app drops its key
 *    and asks for a new one.
 *  - The answer is {"status":1,"data":{"response_type":"0","response_data":"<inner JSON>"}} with the
 *    inner JSON {"code":0,"data":{...}} or {"code":N,"errmsg":{"errno":N,"msg":"..."}}; response_type
 *    "0" (plain) is one of the three the app reads.
 * Accounts live in Store (shared with the API stand-in): a registered user can log in, a wrong
 * password is refused. SMS codes are not sent anywhere: lastSmsCode(phone) shows the one issued.
 * Setting pictureCaptcha (off by default, reset() turns it off): an SMS code is sent only with the
 * picture code (verify_code) last served for the phone; without it errno 1022022, with a wrong one
 * 1022036, on which the app asks isNeedVerifyCode (username = the phone) for a picture (type 1, a
 * JPEG drawn here) and opens its dialog. pictureCode(phone) shows the code served.
 * Web pages the app opens in its web screen (WEB_PAGES), one form each, posted back to its own path: a
 * phone (register, bind; unbind and password use the bound one), "send" to get an SMS code, then the
 * code (and name and password, new password). The signed-in user is the one of the xkey cookie
 * syncLoginSession sets. A refused step shows the form again with the reason; a done one calls the
 * page bridge wapRegister.registerFromWap(user info JSON) (register) or goes to mmqjs://shensureback/1.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static stubs.server.ApiStub.m;

public final class PassportStub {

    public static final List<String> HOSTS = List.of("passport.example", "passport.service.example",
            "passport.app.example", "passport.parenting.example", "passport.portal.example", "account.example");

    private final Store s;
    public final Routes routes = new Routes();
    /** Keys handed out, newest first. */
    private final List<String> keys = new ArrayList<>();
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> mails = new ArrayList<>();
    /** Setting: ask for a picture code before an SMS code is sent (off by default). */
    public volatile boolean pictureCaptcha;
    /** phone -> the picture code last served for it. */
    private final Map<String, String> pictureCodes = new HashMap<>();

    PassportStub(Store store) {
        this.s = store;
        routes.post("/appindex/register", r -> envelope(ok(newKey())))
                .post("/appindex/index", this::index);
        for (String path : WEB_PAGES.keySet()) routes.any(path, this::webPage);
    }

    /** The SMS code last issued to a phone number (null if none). */
    public String lastSmsCode(String cellphone) {
        synchronized (s) {
            return smsCodes.get(cellphone);
        }
    }

    /** The picture code last served for a phone number (null if none, or used up). */
    public String pictureCode(String cellphone) {
        synchronized (s) {
            return pictureCodes.get(cellphone);
        }
    }

    /** Addresses a reset e-mail was "sent" to. */
    public List<String> mailsSent() {
        synchronized (s) {
            return new ArrayList<>(mails);
        }
    }

    // ---- envelope ----

    static Map<String, Object> ok(Object data) {
        return m("code", 0, "data", data);
    }

    static Map<String, Object> err(int errno, String msg) {
        return m("code", errno, "errmsg", m("errno", errno, "msg", msg));
    }

    static Map<String, Object> envelope(Map<String, Object> inner) {
        return m("status", 1, "data", m("response_type", "0", "response_data", Req.Reply.GSON.toJson(inner)));
    }

    private Map<String, Object> newKey() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder k = new StringBuilder();
        for (int i = 0; i < 16; i++) k.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        keys.add(0, k.toString());
        if (keys.size() > 50) keys.remove(keys.size() - 1);
        return m("key", k.toString(), "expire", Store.now() + 7200);
    }

    // ---- /appindex/index ----

    Object index(Req r) {
        List<String> bodies = new ArrayList<>();
        bodies.add(r.bodyText());
        bodies.addAll(r.params.values());
        JsonObject p = null;
        for (String b : bodies) {
            p = decrypt(b);
            if (p != null) break;
        }
        if (p == null) return envelope(err(1022016, "会话密钥已失效，请重试"));
        return envelope(operation(p));
    }

    private static String str(JsonObject p, String k) {
        return p.has(k) && !p.get(k).isJsonNull() ? p.get(k).getAsString() : "";
    }

    private Map<String, Object> userInfo(Store.User u, boolean newRegister) {
        return m("uid", u.uid, "username", u.username, "sex", u.sex, "is_rand", u.isRand,
                "new_register", newRegister ? "1" : "0", "app_auth_token", s.newToken(u), "bb_birthday", List.of());
    }

    private Store.User byToken(String token) {
        for (Store.User u : s.users.values()) if (!token.isEmpty() && u.tokens.contains(token)) return u;
        return null;
    }

    private String issueSms(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(phone, code);
        return code;
    }

    /** With pictureCaptcha on, the refusal of a send without the picture code served (each code is tried once). */
    private Map<String, Object> pictureRefusal(JsonObject p) {
        if (!pictureCaptcha) return null;
        String served = pictureCodes.remove(str(p, "cellphone"));
        if (str(p, "verify_code").isEmpty()) return err(1022022, "请输入图片验证码");
        return str(p, "verify_code").equalsIgnoreCase(served) ? null : err(1022036, "图片验证码错误");
    }

    /** Seven-segment digits, bit 0..6 = top, top right, bottom right, bottom, bottom left, top left, middle. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{0, 0, 14, 3}, {11, 0, 3, 15}, {11, 14, 3, 15}, {0, 26, 14, 3},
            {0, 14, 3, 15}, {0, 0, 3, 15}, {0, 13, 14, 3}};

    /** A new four-digit picture code for the phone, drawn on a JPEG, as the data URI the app reads. */
    private String picture(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        pictureCodes.put(phone, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x22, 0x33, 0x88));
        for (int i = 0; i < code.length(); i++) {
            int segments = DIGITS[code.charAt(i) - '0'];
            for (int b = 0; b < 7; b++) {
                int[] r = SEGMENTS[b];
                if ((segments >> b & 1) != 0) g.fillRect(10 + 22 * i + r[0], 5 + r[1], r[2], r[3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(jpeg.toByteArray());
    }

    private boolean smsOk(JsonObject p) {
        String code = str(p, "sms_verify_code").isEmpty() ? str(p, "vcode") : str(p, "sms_verify_code");
        return !code.isEmpty() && code.equals(smsCodes.get(str(p, "cellphone")));
    }

    Map<String, Object> operation(JsonObject p) {
        String phone = str(p, "cellphone");
        String operation = str(p, "operation");
        Map<String, Object> refused = operation.matches("send\\w+SmsVerifyCode") ? pictureRefusal(p) : null;
        if (refused != null) return refused;
        switch (operation) {
            case "login": {
                Store.User u = s.userByName(str(p, "username"));
                if (u == null) return err(1022009, "用户不存在");
                if (!u.passwordMd5.equalsIgnoreCase(str(p, "password"))) return err(1022010, "用户名或密码错误");
                return ok(userInfo(u, false));
            }
            case "isNeedVerifyCode":
                if (pictureCaptcha) {
                    return ok(m("need_verify", "true", "verify_type", "1", "verify_image_base64", picture(str(p, "username"))));
                }
                return ok(m("need_verify", "0", "verify_type", "1"));
            case "sendRegisterSmsVerifyCode":
                if (phone.isEmpty()) return err(1022029, "请输入手机号");
                if (s.userByName(phone) != null) return err(1022030, "该手机号已注册");
                issueSms(phone);
                return ok(m("cellphone", phone, "area_code", str(p, "area_code"), "need_verify", "0"));
            case "sendRetrievePasswordSmsVerifyCode":
                if (s.userByName(phone) == null) return err(1022031, "该手机号未注册");
                issueSms(phone);
                return ok(m("cellphone", phone, "area_code", str(p, "area_code"), "need_verify", "0"));
            case "checkRegisterSmsVerifyCode":
                return smsOk(p) ? ok(m("cellphone", phone)) : err(1022040, "验证码错误");
            case "smsRegister": {
                if (!smsOk(p)) return err(1022040, "验证码错误");
                if (s.userByName(str(p, "username")) != null) return err(1022041, "用户名已被使用");
                if (s.userByName(phone) != null) return err(1022030, "该手机号已注册");
                Store.User u = s.addUserMd5(str(p, "username"), str(p, "password"), phone);
                u.areaCode = str(p, "area_code");
                smsCodes.remove(phone);
                return ok(userInfo(u, true));
            }
            case "smsRetrievePassword": {
                Store.User u = s.userByName(phone);
                if (u == null) return err(1022031, "该手机号未注册");
                if (!smsOk(p)) return err(1022040, "验证码错误");
                u.passwordMd5 = str(p, "password").toLowerCase();
                u.tokens.clear();
                smsCodes.remove(phone);
                return ok(m("uid", u.uid, "username", u.username));
            }
            case "sendRetrievePasswordEmail": {
                Store.User u = s.userByName(str(p, "email"));
                if (u == null || u.email.isEmpty()) return err(1022050, "该邮箱未绑定账号");
                mails.add(u.email);
                return ok(m("email", u.email));
            }
            case "modifyUsername": {
                Store.User u = byToken(str(p, "app_auth_token"));
                if (u == null) return err(1022038, "登录已失效，请重新登录");
                Store.User other = s.userByName(str(p, "username"));
                if (other != null && other != u) return err(1022041, "用户名已被使用");
                u.username = str(p, "username");
                u.isRand = "0";
                return ok(m("uid", u.uid, "username", u.username));
            }
            case "checkLoginStatus": {
                String token = str(p, "app_auth_token");
                return byToken(token) == null ? err(1022038, "登录已失效，请重新登录") : ok(m("app_auth_token", token));
            }
            case "logout": {
                Store.User u = byToken(str(p, "app_auth_token"));
                if (u != null) u.tokens.remove(str(p, "app_auth_token"));
                return ok(m());
            }
            case "getToken":
                return ok(m("code", Store.randomHex(8), "current_time", Store.now(), "expires_in", 300));
            case "syncLoginSession": {
                String token = str(p, "app_auth_token");
                Store.User u = byToken(token);
                if (u == null) return err(1022038, "登录已失效，请重新登录");
                return ok(m("cookie_list", List.of(m("domain", ".portal.example", "name", "xkey", "value", token,
                        "expire", Store.now() + 86400))));
            }
            case "qqLogin":
            case "wechatLogin":
            case "weiboLogin":
                return err(-30, "该账号尚未注册");
            default:
                return err(-1, "unknown operation: " + str(p, "operation"));
        }
    }

    // ---- web pages ----

    /** Path -> title of the passport's web pages. */
    static final Map<String, String> WEB_PAGES = Map.of("/appwap/regstep1", "用户注册", "/appwap/bindPhone1", "绑定手机号",
            "/appwap/unbind", "解绑手机号", "/appwebview/modifyPasswordStep1", "修改密码");

    Req.Reply webPage(Req r) {
        String title = WEB_PAGES.get(r.path);
        boolean register = r.path.endsWith("regstep1"), bind = r.path.endsWith("bindPhone1"), send = r.has("send");
        boolean password = r.path.endsWith("Step1");
        Store.User u = null;
        for (String c : r.headers.getOrDefault("cookie", "").split(";\\s*")) {
            if (c.startsWith("xkey=")) u = byToken(c.substring(5));
        }
        if (u == null && !register) return Req.Reply.html(title, "<p>登录已失效，请重新登录</p>");
        String phone = register || bind ? r.p("cellphone").trim() : u.cellphone;
        Store.User owner = phone.isEmpty() ? null : s.userByName(phone);
        String message = null;
        if (r.method.equals("GET")) message = "";
        else if (phone.isEmpty()) message = register || bind ? "请输入手机号" : "请先绑定手机号";
        else if ((register || bind) && owner != null && (register || owner != u)) message = "该手机号已注册";
        else if (send) {
            issueSms(phone);
            message = "验证码已发送";
        } else if (!r.p("code").equals(smsCodes.get(phone))) message = "验证码错误";
        else if (register && (r.p("username").isBlank() || s.userByName(r.p("username")) != null)) message = "用户名已被使用";
        else if ((register || password) && r.p("password").length() < 6) message = "密码最少6位";
        if (message != null) return webForm(r.path, title, message, phone, register || bind, register, register || password);
        smsCodes.remove(phone);
        String done = "location.href='mmqjs://shensureback/1'";
        if (register) {
            u = s.addUser(r.p("username"), r.p("password"), phone);
            done = "wapRegister.registerFromWap(" + new Gson().toJson(Req.Reply.GSON.toJson(m("uid", u.uid, "username",
                    u.username, "hash", s.newToken(u), "sex", u.sex, "is_rand", u.isRand, "cellphone", u.cellphone))) + ")";
        } else if (password) {
            u.passwordMd5 = Store.md5(r.p("password"));
        } else {
            u.cellphone = bind ? phone : "";
        }
        return Req.Reply.html(title, "<script>" + done + ";</script>");
    }

    private static Req.Reply webForm(String path, String title, String message, String phone, boolean phoneField,
                                     boolean nameField, boolean passwordField) {
        String value = phone.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        return Req.Reply.html(title, "<p>" + message + "</p><form method=\"post\" action=\"" + path + "\">"
                + (phoneField ? "<input name=\"cellphone\" value=\"" + value + "\">" : "<p>" + value + "</p>")
                + "<button name=\"send\" value=\"1\">获取验证码</button><input name=\"code\">"
                + (nameField ? "<input name=\"username\">" : "")
                + (passwordField ? "<input type=\"password\" name=\"password\">" : "")
                + "<button>提交</button></form>");
    }

    // ---- reading the AES body ----

    /** The JSON params in a body: plain Base64 JSON, or AES with one of the keys handed out. */
    JsonObject decrypt(String body) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(body.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (data.length == 0) return null;
        JsonObject plain = json(data);
        if (plain != null) return plain;
        for (String key : keys) {
            for (byte[] k : keyForms(key)) {
                JsonObject o = tryAes(k, data);
                if (o != null) return o;
            }
        }
        return null;
    }

    private static List<byte[]> keyForms(String key) {
        List<byte[]> out = new ArrayList<>();
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        if (raw.length == 16 || raw.length == 24 || raw.length == 32) out.add(raw);
        try {
            out.add(MessageDigest.getInstance("MD5").digest(raw));
            out.add(MessageDigest.getInstance("SHA-256").digest(raw));
        } catch (Exception ignored) {
        }
        return out;
    }

    /** ECB; CBC with the key, zeros or a leading block as IV; GCM with a leading 12-byte IV. */
    private static JsonObject tryAes(byte[] key, byte[] data) {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        byte[] zero = new byte[16];
        byte[] keyIv = java.util.Arrays.copyOf(key, 16);
        Object[][] tries = {
                {"AES/ECB/PKCS5Padding", null, 0},
                {"AES/CBC/PKCS5Padding", new IvParameterSpec(keyIv), 0},
                {"AES/CBC/PKCS5Padding", new IvParameterSpec(zero), 0},
                {"AES/CBC/PKCS5Padding", data.length > 16 ? new IvParameterSpec(data, 0, 16) : null, 16},
                {"AES/GCM/NoPadding", data.length > 12 ? new GCMParameterSpec(128, data, 0, 12) : null, 12},
        };
        for (Object[] t : tries) {
            try {
                Cipher c = Cipher.getInstance((String) t[0]);
                int skip = (Integer) t[2];
                if (t[1] == null && skip > 0) continue;
                if (t[1] == null) c.init(Cipher.DECRYPT_MODE, spec);
                else c.init(Cipher.DECRYPT_MODE, spec, (java.security.spec.AlgorithmParameterSpec) t[1]);
                JsonObject o = json(c.doFinal(data, skip, data.length - skip));
                if (o != null) return o;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static JsonObject json(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) return null;
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
