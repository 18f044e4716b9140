/*
 * Broadcast receiver for notification taps. onReceive stores the Context in a field, then sends a
 * PushDataBean extra or a RedPointBean extra to a handler that picks the screen to open. Each
 * open* helper first calls HomeActivity.invoke when MyApplication reports the app in the
 * background, and only then starts the target. The targets are started with FLAG_ACTIVITY_NEW_TASK
 * or through helpers named for a new task or for push, since a receiver's Context is not an
 * Activity.
 */
package cn.albevex.cityquan.mqtt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import notice.NoticeConstants;
import notice.NoticeUrls;

import cn.albevex.cityquan.activity.CirclePostsListActivity;
import cn.albevex.cityquan.activity.HomeActivity;
import cn.albevex.cityquan.activity.MineMessageActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.SaleDetailActivity_;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.activity.YeahDetailActivity_;
import cn.albevex.cityquan.activity.YeahListActivity;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.mqtt.bean.PushBean;
import cn.albevex.cityquan.mqtt.bean.RedPointBean;
import cn.albevex.cityquan.util.EventTracker;

/**
 * 处理push和红点通知的点击事件
 */
public class PushClickReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by every helper, so the helpers are only meant
     * to run inside that call.
     */
    private Context context;

    /**
     * 打开消息列表页面
     */
    private void openMessagePage(int initPage) {
        // The home screen is invoked first so that it is started before the target whenever the
        // app is in the background.
        if (MyApplication.isAppBackground()) {
            HomeActivity.invoke(context);
        }

        // initPage travels as the init_page extra; handleRedPoint passes 0 for red-point type 1
        // and 1 for type 2.
        Intent intent = new Intent(context, MineMessageActivity_.class);
        intent.putExtra("init_page", initPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开主题帖页面
     */
    private void openPostDetail(String tid, String fid) {
        if (MyApplication.isAppBackground()) {
            HomeActivity.invoke(context);
        }

        // The second id is passed through as given; handlePush always passes null here.
        PostDetailActivity.startWithFlags(context, tid, fid, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * 打开圈子页面
     */
    private void openCirclePosts(String fid, String typeId) {
        if (MyApplication.isAppBackground()) {
            HomeActivity.invoke(context);
        }

        CirclePostsListActivity.startInNewTask(context, fid, typeId);
    }

    /**
     * 打开sunye详情页面
     */
    private void openSaleDetail(String id) {
        if (MyApplication.isAppBackground()) {
            HomeActivity.invoke(context);
        }

        Intent intent = new Intent(context, SaleDetailActivity_.class);
        intent.putExtra("tid", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开WebViewActivity
     */
    private void openWebPage(String url) {
        if (MyApplication.isAppBackground()) {
            HomeActivity.invoke(context);
        }

        WebViewActivity.invokeFromPush(context, url);
    }

    /**
     * 打开Yeah详情
     */
    private void openYeahDetail(String postId) {
        if (MyApplication.isAppBackground()) {
            // The Yeah helpers pass 2 to HomeActivity.invoke, where most other helpers use the
            // one-argument form.
            HomeActivity.invoke(context, 2);
        }

        Intent intent = new Intent(context, YeahDetailActivity_.class);
        intent.putExtra("tid", postId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开Yeah列表
     */
    private void openYeahList(String postId) {
        if (MyApplication.isAppBackground()) {
            HomeActivity.invoke(context, 2);
        }

        // postId comes from the push's fid field, not from its tid.
        YeahListActivity.invokeFromPush(context, postId);
    }


    /**
     * 处理红点的事件
     */
    private void handleRedPoint(RedPointBean redPoint) {
        // The click is logged before the list check, so it is counted even when nothing opens.
        EventTracker.logEvent(context, "push_remind_click");
        // Returns when the message list is null or empty, which guarantees get(0) below has an
        // entry.
        if (redPoint.getMsg() == null || redPoint.getMsg().isEmpty())   return;

        // Only the first message picks the target: type 1 opens message page 0, type 2 opens page
        // 1, and any other type opens nothing.
        RedPointBean.Message firstRedPoint = redPoint.getMsg().get(0);
        switch (firstRedPoint.getType()) {
            case 1:
                openMessagePage(0);
                break;
            case 2:
                openMessagePage(1);
                break;
        }
    }

    /**
     * 处理Push的事件
     */
    private void handlePush(PushBean.PushDataBean pushData) {
        // 1. 发送Click消息给服务器
        NoticeUrls.reportStatus(pushData._k, "read");
        // The "read" status is reported with the entry's _k just before this, and both happen
        // before any navigation, even when the type matches no branch.
        EventTracker.logEvent(context, "push_push_click");
        // 2. 打开具体页面
        if (PushBean.PushType.HOME.getType().equals(pushData.type)) {                       // 首页
            HomeActivity.invoke(context);
        } else if (PushBean.PushType.CIRCLE.getType().equals(pushData.type)) {              // 圈子
            HomeActivity.invoke(context, 1);
        } else if (PushBean.PushType.SUNYE_INDEX.getType().equals(pushData.type)) {         // sunye首页
            HomeActivity.invoke(context, 2);
        } else if (PushBean.PushType.SUNYE_DETAIL.getType().equals(pushData.type)) {        // sunye详情页面
            openSaleDetail(pushData.tid);
        } else if (PushBean.PushType.POST_LIST.getType().equals(pushData.type)) {           // 圈子帖子列表
            openCirclePosts(pushData.fid, null);
        } else if (PushBean.PushType.DETAIL.getType().equals(pushData.type)) {              // 帖子详情
            openPostDetail(pushData.tid, null);
        } else if (PushBean.PushType.YEAH_HOT.getType().equals(pushData.type)) {            // Yeah热门
            HomeActivity.invokeYeahPage(context, 0);
        } else if (PushBean.PushType.YEAH_NEW.getType().equals(pushData.type)) {            // Yeah新帖
            HomeActivity.invokeYeahPage(context, 1);
        } else if (PushBean.PushType.YEAH_TOPICS.getType().equals(pushData.type)) {         // Yeah的话题
            HomeActivity.invokeYeahPage(context, 0);            // 暂不支持该页面跳转
        } else if (PushBean.PushType.YEAH_TOPIC_DETAIL.getType().equals(pushData.type)) {   // Yeah的话题具体页面
            openYeahList(pushData.fid);
        } else if (PushBean.PushType.YEAH_DETAIL.getType().equals(pushData.type)) {         // Yeah详情
            openYeahDetail(pushData.tid);
        } else if (PushBean.PushType.WEB_DETAIL.getType().equals(pushData.type)) {          // 推广页面
            openWebPage(pushData.adurl);
        }
    }

    /**
     * 处理通知的点击事件
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Intents with any other action are ignored.
        if (NoticeConstants.ACTION_CLICK.equals(intent.getAction())) {
            PushBean.PushDataBean pushData = (PushBean.PushDataBean) intent.getExtras().get("PUSH_DATA");
            RedPointBean redPoint = (RedPointBean) intent.getSerializableExtra("RED_POINT");
            // Push data wins when it has a non-null type. Otherwise a red point with a non-null
            // message list is handled, and anything else is dropped.
            if (pushData != null && pushData.type != null) {
                handlePush(pushData);
            } else if (redPoint != null && redPoint.getMsg() != null){
                handleRedPoint(redPoint);
            }
        }
    }
}
