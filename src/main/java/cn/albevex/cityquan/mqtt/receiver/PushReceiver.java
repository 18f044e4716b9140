/*
 * Broadcast receiver for incoming MQTT messages. onReceive caches the Context and the app name,
 * asks PushParser.parseType for the message kind, and passes kind 0 to push handling and kind 1 to
 * red-point handling. Push handling parses a PushBean, sends a request for each entry and posts a
 * notification for each entry with a known type. Red-point handling sends the default request,
 * parses a RedPointBean through NoticeManager and posts message notifications. Every notification
 * carries an ACTION_CLICK intent aimed at PushClickReceiver, which handles the tap.
 */
package cn.albevex.cityquan.mqtt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import notice.NoticeConstants;
import notice.NoticeManager;
import notice.NoticeUrls;

import cn.albevex.cityquan.mqtt.bean.PushBean;
import cn.albevex.cityquan.mqtt.bean.RedPointBean;
import cn.albevex.cityquan.mqtt.bean.ShortMessageBean;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.jssdk.R;

import com.android.volley.Response;

import push.NotificationHelper;
import push.PushParser;

import app.request.RequestManager;
import app.request.TimeoutStringRequest;

/**
 * 用于处理push和red point两种消息的广播接收器
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Both fields are set at the start of each onReceive and read by the helpers during that call.
     */
    private Context context;
    private String appName;

    /**
     * 发一条请求
     */
    private void sendRequest(String url) {
        if (url == null)    // 当 url = null的时候，使用缺省url
            url = NoticeUrls.getDefaultUrl();
        else
            url = NoticeUrls.buildUrl(url);

        // Method 0 is Volley's GET. The response is only logged and no error listener is given, so
        // a failed request goes unnoticed here.
        RequestManager requestManager = RequestManager.getInstance(context);
        TimeoutStringRequest stringRequest =
                new TimeoutStringRequest(0, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("mqtt", "callback response: " + response);
                            }
                        }, null);

        requestManager.addToRequestQueue(stringRequest, System.currentTimeMillis());
    }

    /**
     * Scans the PushType values for a matching wire string; a null type returns false.
     */
    private boolean isKnownPushType(String type) {
        if (type == null)   return false;

        PushBean.PushType[] pushTypes = PushBean.PushType.values();
        for (PushBean.PushType singleType : pushTypes) {
            if (type.equals(singleType.getType()))
                return true;
        }
        return false;
    }

    private void showNotification(PushBean.PushDataBean data) {
        if (data != null && isKnownPushType(data.type)) {
            // The "send" status is reported only for entries that pass the type check.
            NoticeUrls.reportStatus(data._k, "send");   // 1.发送一条已送达的请求

            Intent intent = new Intent(context, PushClickReceiver.class);
            intent.setAction(NoticeConstants.ACTION_CLICK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PUSH_DATA", data);
            intent.putExtras(bundle);

            // 2.显示通知
            int id = (int)(System.currentTimeMillis() % 100000000);
            // The id is the current time in milliseconds modulo 100000000, which fits in an int;
            // for example, 1700000012345 gives 12345, so pushes posted at different moments
            // usually get different ids.
            NotificationHelper.showNotification(context, id, appName, data.title, intent);
        }
    }

    private void showRedPointNotifications(RedPointBean redPointBean) {
        if (redPointBean == null)   return;

        Intent intent = new Intent(context, PushClickReceiver.class);
        intent.setAction(NoticeConstants.ACTION_CLICK);
        intent.putExtra("RED_POINT", redPointBean);

        // With a null or empty message list nothing is posted, although the intent above is
        // already built.
        if (redPointBean.getMsg() == null || redPointBean.getMsg().size() <= 0)
            return;
        List<RedPointBean.Message> redPoints = redPointBean.getMsg();
        // Type 1 posts with fixed id 32 and the app name as title. Type 2 posts with fixed id 33,
        // titled with the author or, if that is blank or null, the app name. Other types post
        // nothing. Every notification shares one intent that carries the whole RedPointBean.
        for (RedPointBean.Message redPoint : redPoints) {
            ShortMessageBean shortMessage = redPoint.getMqtt();
            switch (redPoint.getType()) {
                case 1:
                    NotificationHelper.showMessageNotification(context, 32, appName, shortMessage.getMsg(), intent);
                    break;
                case 2:
                    String name;
                    if (StringUtils.isBlankOrNull(shortMessage.getAuthor())) {
                        name = appName;
                    } else {
                        name = shortMessage.getAuthor();
                    }
                    NotificationHelper.showMessageNotification(context, 33, name, shortMessage.getMsg(), intent);
                    break;
            }
        }
    }

    private void handlePushData(String msgText) {
        PushBean push = PushParser.parse(msgText);
        if (push != null && push.getData() != null) {
            // The request is sent before showNotification filters the entry, so an entry of
            // unknown type still triggers sendRequest but gets no notification. A null _k falls
            // back to the default url.
            for (PushBean.PushDataBean data1 : push.getData()) {
                sendRequest(data1._k);
                showNotification(data1);
            }
        }
    }

    private void handleRedPointData(String msgText) {
        // 发送一个缺省请求
        sendRequest(null);

        // The default request has already been sent before parsing; a null result makes
        // showRedPointNotifications return without posting.
        RedPointBean redPointBean = NoticeManager.getInstance(context).getRedPoint(msgText);
        showRedPointNotifications(redPointBean);
    }

    /**
     * 同步红点数
     */
    public static void syncRedPoint(Context context, int dateline, int range) {
        // Needs no receiver state: dateline and range go into the sync url, and the request is
        // queued the same way as in sendRequest, with only the response logged.
        String url = NoticeUrls.buildSyncUrl(dateline, range);

        RequestManager requestManager = RequestManager.getInstance(context);
        TimeoutStringRequest stringRequest =
                new TimeoutStringRequest(0, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("mqtt", "Sync Point response: " + response);
                            }
                        }, null);

        requestManager.addToRequestQueue(stringRequest, System.currentTimeMillis());
    }

    /**
     * 创建并发送Notification
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Reloaded on every broadcast and used as the default notification title.
        appName = context.getResources().getString(R.string.app_name);

        if (NoticeConstants.ACTION_RECEIVE.equals(intent.getAction())) {
            if (intent.hasExtra(NoticeConstants.EXTRA_MESSAGE)) {
                String msgText = intent.getStringExtra(NoticeConstants.EXTRA_MESSAGE);
                // Kinds other than 0 and 1 are dropped without a log entry.
                int msgType = PushParser.parseType(msgText);
                if (msgType == 0) {
                    // push.
                    handlePushData(msgText);
                } else if (1 == msgType) {
                    // red point.
                    handleRedPointData(msgText);
                }
            } else {
                // Only logs; a receive intent without the message extra posts nothing.
                Log.i("mqtt", "[接收下来的信息为空]");
            }
        }
    }
}
