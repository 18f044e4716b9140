/*
 * Holds at most one MQTT connection, set up from the server, client id and topics that connect
 * puts into an ACTION_CONNECT intent. onStartCommand queues that work on a single-thread worker,
 * so open and close run in order and off the main thread. open replaces any earlier client with a
 * Paho client using in-memory persistence, a clean session and automatic reconnect, then
 * subscribes each topic at QoS 0. The service is also the client's callback: messageArrived
 * rebroadcasts each payload inside the app, and connectComplete subscribes again after an
 * automatic reconnect. reset stops the service and re-registers, which leads back to connect.
 */
package cn.albevex.cityquan.mqtt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.time.NotificationSettings;
import notice.NoticeConstants;

/**
 * The push connection: an MQTT client on the push server MqttRegisterService was given, on the
 * topics of this device and its user. Every message it gets is handed to PushReceiver as a
 * NoticeConstants.ACTION_RECEIVE broadcast.
 */
public class PushService extends Service implements MqttCallbackExtended {

    private static final String TAG = "PushService";
    private static final String ACTION_CONNECT = "com.lorvotia.activity.action.PUSH_CONNECT";
    private static final String EXTRA_SERVER = "server";
    private static final String EXTRA_CLIENT_ID = "client_id";
    private static final String EXTRA_TOPICS = "topics";

    /**
     * One thread, so an open and the close from onDestroy never overlap on client.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Volatile because it is written on the worker and read on the client's callback threads.
     */
    private volatile MqttClient client;
    /**
     * Kept so connectComplete can subscribe again after a reconnect.
     */
    private volatile String[] topics;

    /**
     * Drops the connection and registers again, so the push follows who is signed in now (after
     * a login or a logout). Nothing is started while push messages are switched off.
     */
    public static void reset(Context context) {
        // If the service is running, stopping it runs onDestroy, which closes the current client.
        context.stopService(new Intent(context, PushService.class));
        if (NotificationSettings.isPushEnabled(context)) {
            MqttRegisterService.register(context);
        }
    }

    /** Connects to server as clientId and subscribes to topics (called once registered). */
    static void connect(Context context, String server, String clientId, String[] topics) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(ACTION_CONNECT);
        intent.putExtra(EXTRA_SERVER, server);
        intent.putExtra(EXTRA_CLIENT_ID, clientId);
        intent.putExtra(EXTRA_TOPICS, topics);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with any other action, or a null intent, starts nothing.
        if (intent != null && ACTION_CONNECT.equals(intent.getAction())) {
            final String server = intent.getStringExtra(EXTRA_SERVER);
            final String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            final String[] topics = intent.getStringArrayExtra(EXTRA_TOPICS);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    open(server, clientId, topics);
                }
            });
        }
        // If the process is killed, the service is not recreated; a new connect is needed.
        return START_NOT_STICKY;
    }

    private void open(String server, String clientId, String[] topics) {
        // Closing first keeps a single client, and leaves nothing connected if the checks below
        // fail.
        close();
        if (server == null || topics == null || topics.length == 0) {
            return;
        }
        try {
            MqttClient mqttClient = new MqttClient(server, clientId, new MemoryPersistence());
            // The callback is set before connect so that no early message or reconnect event is
            // missed.
            mqttClient.setCallback(this);
            // Both fields are stored before connecting, so connectComplete and the close in the
            // catch see this client.
            client = mqttClient;
            this.topics = topics;
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the server keeps no subscriptions between connections, which is
            // why connectComplete subscribes again.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(60);
            // Blocks the worker thread until the connection is made or fails.
            mqttClient.connect(options);
            // A new int array is all zeros, so every topic is subscribed at QoS 0; for example, 3
            // topics give {0,0,0}.
            int[] qos = new int[topics.length];
            mqttClient.subscribe(topics, qos);
            Log.i(TAG, "connected to " + server);
        } catch (MqttException e) {
            Log.w(TAG, "connect failed: " + server, e);
            // Releases the half-built client and clears the field.
            close();
        }
    }

    private void close() {
        if (client == null) {
            return;
        }
        try {
            // disconnect runs only while connected, but close always runs.
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "disconnect failed", e);
        }
        // Cleared even when disconnect or close threw, so the next open starts fresh.
        client = null;
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Intent intent = new Intent(NoticeConstants.ACTION_RECEIVE);
        // The package restriction keeps the broadcast to this app's receivers.
        intent.setPackage(getPackageName());
        // Only the payload, decoded as UTF-8, is passed on; the topic is dropped.
        intent.putExtra(NoticeConstants.EXTRA_MESSAGE, new String(message.getPayload(), StandardCharsets.UTF_8));
        sendBroadcast(intent);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Local copies, because the worker thread may replace or clear the fields at any time.
        MqttClient current = client;
        String[] subscribed = topics;
        // The first connect already subscribed in open, so only an automatic reconnect subscribes
        // here.
        if (!reconnect || current == null || subscribed == null) {
            return;
        }
        try {
            current.subscribe(subscribed, new int[subscribed.length]);
        } catch (MqttException e) {
            Log.w(TAG, "subscribe failed: " + serverURI, e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only logged; the automatic-reconnect option handles reconnecting.
        Log.w(TAG, "connection lost", cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void onDestroy() {
        // The close is queued behind any pending open; shutdown still runs queued tasks but
        // accepts no new ones.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: the service is used only through startService.
        return null;
    }
}
