/*
 * Stand-in servers (test/run support, not part of the app): the endpoints of issue 11 (push,
 * feedback). The update check and the update package are ApiStub's and StaticStub's
 * (/misc/v200/update/checkUpdateVer, /download/...; Store.publishRelease); the visitor feed is
 * ApiStub's homeBlockItems.
 *  - push, on the API host: /push/v200/device/register answers the MQTT server (PushBroker) and
 *    the topics of the device ("device/<device_id>") and of its signed-in user ("user/<uid>");
 *    /push/v200/device/unregister; /push/v200/message/{callback,status,sync}, which only record.
 *  - feedback, on FEEDBACK_HOST: the feedback page and getUnreadCount.do.
 * Registering: new VisitorRoutes(api.routes), then route(FEEDBACK_HOST, visitor.feedback).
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

    public static final String FEEDBACK_HOST = "feedback.city.example";

    public final PushBroker broker;
    /** device_id -> uid ("" for no user) of the registered devices. */
    public final Map<String, String> devices = new LinkedHashMap<>();
    /** Every "_k status" report (status send or read), oldest first. */
    public final List<String> statuses = new ArrayList<>();
    public final Routes feedback = new Routes();

    public VisitorRoutes(Routes api) {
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
        feedback.any("/feedback/getUnreadCount.do", r -> ok(m("count", 0)))
                .prefix("/feedback", r -> Req.Reply.html("意见反馈", "<h1>意见反馈</h1><textarea></textarea>"));
    }

    Object register(Req r) {
        String device = r.p("device_id");
        devices.put(device, r.p("uid"));
        List<String> topics = new ArrayList<>();
        topics.add("device/" + device);
        if (r.has("uid")) topics.add("user/" + r.p("uid"));
        return ok(m("server", broker.uri(), "topics", topics));
    }
}
