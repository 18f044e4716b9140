/*
 * Stand-in servers (test/run support, not part of the app): the endpoints for push and
 * feedback. The update check and the update package are ApiStub's and StaticStub's
 * (/misc/v200/update/checkUpdateVer, /download/...; Store.publishRelease); the visitor feed is
 * ApiStub's homeBlockItems.
 *  - push, on the API host: /push/v200/device/register answers the MQTT server (PushBroker) and
 *    the topics of the device ("device/<device_id>") and of its signed-in user ("user/<uid>",
 *    when uid and hash match a user of Store);
 *    /push/v200/device/unregister; /push/v200/message/{callback,status,sync}, which only record.
 *  - feedback, on FEEDBACK_HOST, for a device (deviceId, as the feedback SDK sends it): the page
 *    /feedback shows the device's messages and the replies to them (which it marks read) and a
 *    form posting a message (content, with appExtInfo, the app's user) to /feedback/send, which
 *    stores it; getUnreadCount.do counts the device's unread replies (reply() stores one).
 * Registering: new VisitorRoutes(store, api.routes), then route(FEEDBACK_HOST, visitor.feedback).
 */
package stubs.server;

import static stubs.server.ApiStub.m;
import static stubs.server.ApiStub.ok;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VisitorRoutes {

    /** A feedback message of a device, or a reply to it. */
    public static final class Feedback {
        public final String deviceId, appExtInfo, content;
        public final boolean reply;
        public boolean read;

        Feedback(String deviceId, String appExtInfo, String content, boolean reply) {
            this.deviceId = deviceId;
            this.appExtInfo = appExtInfo;
            this.content = content;
            this.reply = reply;
        }
    }

    public static final String FEEDBACK_HOST = "feedback.city.example";

    public final PushBroker broker;
    /** device_id -> uid ("" for no user) of the registered devices. */
    public final Map<String, String> devices = new LinkedHashMap<>();
    /** Every "_k status" report (status send or read), oldest first. */
    public final List<String> statuses = new ArrayList<>();
    public final Routes feedback = new Routes();
    /** The feedback messages and replies, oldest first. */
    public final List<Feedback> feedbacks = new ArrayList<>();
    private final Store store;

    public VisitorRoutes(Store store, Routes api) {
        this.store = store;
        try {
            broker = new PushBroker();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        api.any("/push/v200/device/register", this::register)
                .any("/push/v200/device/unregister", r -> {
                    devices.remove(r.p("device_id"));
                    return ok(m());
                })
                .any("/push/v200/message/callback", r -> ok(m()))
                .any("/push/v200/message/sync", r -> ok(m("list", List.of())))
                .any("/push/v200/message/status", r -> {
                    statuses.add(r.p("_k") + " " + r.p("status"));
                    return ok(m());
                });
        feedback.any("/feedback/getUnreadCount.do", this::unreadCount)
                .post("/feedback/send", this::send)
                .get("/feedback", this::page);
    }

    synchronized Object unreadCount(Req r) {
        return ok(m("count", feedbacks.stream().filter(f -> f.reply && !f.read && f.deviceId.equals(r.p("deviceId"))).count()));
    }

    /** Stores the message of the page's form; the page again. */
    synchronized Req.Reply send(Req r) {
        if (r.has("deviceId") && !r.p("content").isBlank()) {
            feedbacks.add(new Feedback(r.p("deviceId"), r.p("appExtInfo"), r.p("content"), false));
        }
        return page(r);
    }

    /** Stores a reply of the feedback service to the device. */
    public synchronized void reply(String deviceId, String content) {
        feedbacks.add(new Feedback(deviceId, "", content, true));
    }

    /** The device's messages and replies (now read) and the form that sends a message. */
    synchronized Req.Reply page(Req r) {
        StringBuilder html = new StringBuilder("<h1>意见反馈</h1>");
        for (Feedback f : feedbacks) {
            if (!f.deviceId.equals(r.p("deviceId"))) continue;
            f.read = true;
            html.append("<p class=\"").append(f.reply ? "reply" : "mine").append("\">")
                    .append(f.content.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        html.append("<form method=\"post\" action=\"/feedback/send\">");
        for (String name : new String[]{"appKey", "deviceId", "appExtInfo"}) {
            html.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(r.p(name).replace("&", "&amp;").replace("\"", "&quot;")).append("\">");
        }
        return Req.Reply.html("意见反馈", html.append("<textarea name=\"content\"></textarea><button>提交</button></form>").toString());
    }

    Object register(Req r) {
        String device = r.p("device_id");
        Store.User user = store.auth(r.p("uid"), r.p("hash"));
        devices.put(device, user == null ? "" : user.uid);
        List<String> topics = new ArrayList<>();
        topics.add("device/" + device);
        if (user != null) topics.add("user/" + user.uid);
        return ok(m("server", broker.uri(), "topics", topics));
    }
}
