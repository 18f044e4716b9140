/*
 * Feeds push payloads to the app's receivers by hand and checks what they produce. PushReceiver
 * posts a notification, the saved intent behind its content intent goes to PushClickReceiver, and
 * the activity that receiver starts is read back; deliver and tap chain these steps. The restart
 * test instead signs a user in, relaunches the app, builds the two push services whose starts were
 * recorded, and lets the broker's subscription and publish carry a message to the notification
 * manager. service and value poll with idle and short sleeps.
 */
package cn.albevex.cityquan.push;

import static cn.albevex.cityquan.visitor.VisitorTestSupport.await;
import static cn.albevex.cityquan.visitor.VisitorTestSupport.idle;
import static cn.albevex.cityquan.visitor.VisitorTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.CirclePostsListActivity;
import cn.albevex.cityquan.activity.MineMessageActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity_;
import cn.albevex.cityquan.activity.SaleDetailActivity_;
import cn.albevex.cityquan.activity.YeahDetailActivity_;
import cn.albevex.cityquan.activity.YeahHomeActivity;
import cn.albevex.cityquan.mqtt.receiver.PushClickReceiver;
import cn.albevex.cityquan.mqtt.receiver.PushReceiver;
import cn.albevex.cityquan.mqtt.service.MqttRegisterService;
import cn.albevex.cityquan.mqtt.service.PushService;
import cn.albevex.cityquan.visitor.VisitorTestSupport;

import app.user.UserSession;

import notice.NoticeConstants;
import notice.NoticeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;
import stubs.server.StubServers;
import stubs.server.VisitorRoutes;

/**
 * J30: a push delivered to PushReceiver posts a notification whose tap, through PushClickReceiver,
 * opens the screen it names; a red point raises the unread counts and its tap opens the messages;
 * a restart of the app from the launcher registers the signed-in user's push connection with the
 * stand-in, and a red point the broker sends to the user's topic shows its notification and raises
 * the unread messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application, used as the receivers' context and to reach the notification
     * manager.
     */
    private Application app;
    /**
     * Routes returned by VisitorTestSupport.start(); the tests read its delivery statuses and its
     * broker.
     */
    private VisitorRoutes stand;

    @Before
    public void setUp() throws Exception {
        stand = VisitorTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachPushOpensItsScreen() throws Exception {
        // tap without a class expects PostDetailActivity_. Each payload's id comes back as the
        // same-named extra: detail with tid 7 gives tid "7".
        assertEquals("7", tap(push("detail", "tid", "7")).getStringExtra("tid"));
        assertEquals("3", tap(push("post_list", "fid", "3"), CirclePostsListActivity.class).getStringExtra("fid"));
        assertEquals("5", tap(push("sunye_detail", "tid", "5"), SaleDetailActivity_.class).getStringExtra("tid"));
        assertEquals("9", tap(push("yeah_detail", "tid", "9"), YeahDetailActivity_.class).getStringExtra("tid"));
        // yeah_hot carries an empty tid, so only the opening of the screen is checked.
        assertNotNull(tap(push("yeah_hot", "tid", ""), YeahHomeActivity.class));
        // Every push here uses key k1, so a send and a read report for k1 are awaited once all
        // five are tapped.
        await("the delivery reports", () -> stand.statuses.contains("k1 send") && stand.statuses.contains("k1 read"));
    }

    @Test
    public void redPointCountsAndOpensMessages() throws Exception {
        // Two entries: the test expects a message count of 2, the first entry's newpl, and a
        // remind count of 1 for the second entry.
        String red = "{\"msg\":[{\"type\":1,\"mqtt\":{\"author\":\"demo\",\"msg\":\"hi\",\"newpl\":2}},{\"type\":2,\"mqtt\":{\"msg\":\"@you\"}}]}";
        Notification n = deliver(red);
        NoticeManager notices = NoticeManager.getInstance(app);
        assertEquals(2, notices.getMessageCount());
        assertEquals(1, notices.getRemindCount());
        // Tapping the red-point notification must open the messages screen on page 0.
        new PushClickReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(0, started(MineMessageActivity_.class).getIntExtra("init_page", -1));
    }

    @Test
    public void restartDeliversToPushReceiver() throws Exception {
        // The app first reaches home, then the session gets user 1002's uid and a token the store
        // issues.
        AppDriver.startToHome();
        Store store = StubServers.get().store;
        Store.User user = store.user("1002");
        UserSession.getInstance(app).setUid(user.uid);
        UserSession.getInstance(app).setHash(store.newToken(user));
        // Earlier recorded service starts are cleared so service() finds the ones this relaunch
        // asks for.
        VisitorTestSupport.app().clearStartedServices();
        AppDriver.launch();
        // Service starts are only recorded, so both services are built and started by hand from
        // their intents, register first and then the push connection.
        Robolectric.buildService(MqttRegisterService.class, service(MqttRegisterService.class)).create().startCommand(0, 1);
        Intent connect = service(PushService.class);
        Robolectric.buildService(PushService.class, connect).create().startCommand(0, 1);
        // client_id names the device topic; the wait needs both the device topic and user/1002 to
        // be subscribed.
        String device = connect.getStringExtra("client_id");
        await("the subscription", () -> stand.broker.subscriptions(device).containsAll(
                java.util.List.of("device/" + device, "user/1002")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message goes to the user's topic on the broker; one notification and a message count
        // of 1, its newpl, are expected.
        stand.broker.publish("user/1002", "{\"msg\":[{\"type\":1,\"mqtt\":{\"author\":\"demo\",\"msg\":\"hi\",\"newpl\":1}}]}");
        await("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals(1, NoticeManager.getInstance(app).getMessageCount());
    }

    /**
     * Builds a one-item push with key k1, title news, the given type and one id field, e.g.
     * push("detail", "tid", "7") puts "tid":"7" in the item.
     */
    private String push(String type, String key, String id) {
        return "{\"type\":\"push\",\"data\":[{\"_k\":\"k1\",\"title\":\"news\",\"type\":\"" + type + "\",\"" + key + "\":\"" + id + "\"}]}";
    }

    /** Delivers a message as the push connection does; the notification it posted. */
    private Notification deliver(String message) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cancelled so that get(0) below is the one this delivery
        // posted.
        manager.cancelAll();
        new PushReceiver().onReceive(app, new Intent(NoticeConstants.ACTION_RECEIVE).putExtra(NoticeConstants.EXTRA_MESSAGE, message));
        // Notifications are read after idle so work the receiver posted has run.
        idle();
        assertTrue(shadowOf(manager).getAllNotifications().size() > 0);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private Intent tap(String message) {
        return tap(message, PostDetailActivity_.class);
    }

    private Intent tap(String message, Class<?> screen) {
        Notification n = deliver(message);
        new PushClickReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        Intent opened = started(screen);
        assertNotNull("opened " + screen.getSimpleName(), opened);
        return opened;
    }

    /** The next service started of that class (earlier ones dropped), once started. */
    private static Intent service(Class<?> type) throws InterruptedException {
        // Drains recorded service starts in order, dropping ones of other classes, and returns the
        // first of the wanted class, or null so value retries.
        return value(() -> {
            for (Intent i; (i = VisitorTestSupport.app().getNextStartedService()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
    }

    /**
     * Tries up to 2000 times, with idle and a 10 ms sleep between tries, about 20 s of sleeping in
     * all; the first non-null value is returned, otherwise it fails with "timed out".
     */
    private static <T> T value(java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            T t = value.get();
            if (t != null) return t;
            idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
