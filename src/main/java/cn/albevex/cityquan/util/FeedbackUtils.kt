/*
 * Wraps the Alibaba feedback SDK. init stores the application and sets up the SDK only on its
 * first call. openFeedback relies on that stored application: it attaches the logged-in user's
 * uid, registers permission handlers and opens the feedback screen. When the SDK asks, the camera
 * handler requests the camera permission through RxPermissions with a usage note, while the album
 * handler grants at once without asking.
 */
package cn.albevex.cityquan.util

import android.app.Activity
import android.app.Application
import android.content.Context
import callback.PermissionCallback
import cn.albevex.app.power.helper.requestPermissionList
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import config.ApiPaths
import factory.FeedbackEntryFactory
import org.json.JSONObject
import model.FeedbackEntry
import com.tbruyelle.rxpermissions2.RxPermissions
import app.user.UserSession
import java.util.Hashtable

/**
 * 反馈工具类
 */

object FeedbackUtils {

    private var initialized = false
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application?) {
        // The stored application is replaced on every call, even though the SDK is set up only
        // once.
        this.application = application
        if (!initialized) {
            FeedbackAPI.init(application, ApiPaths.FEEDBACK_APP_KEY, ApiPaths.FEEDBACK_APP_SECRET)
            initialized = true
        }
    }

    @JvmStatic
    fun openFeedback() {
        val userSession = UserSession.getInstance(application)
        if (userSession != null && userSession.hasUid()) {
            // The uid is sent as a JSON object such as {"uid": 42}, and only when a session with a
            // uid exists.
            val obj: MutableMap<String, Any?> = Hashtable()
            obj["uid"] = userSession.uid
            FeedbackAPI.setAppExtInfo(JSONObject(obj))
        }
        FeedbackAPI.setPermissionInterrupt("camera") { context, authsString, bungleAuths, callback ->
            handleCameraPermission(context, authsString, bungleAuths, callback)
        }
        FeedbackAPI.setPermissionInterrupt("album") { context, authsString, bungleAuths, callback ->
            handleAlbumPermission(context, authsString, bungleAuths, callback)
        }
        FeedbackAPI.openFeedbackActivity()
    }

    private fun handleCameraPermission(
        context: Context,
        authsString: String,
        bungleAuths: Array<String>,
        callback: PermissionCallback
    ) {
        val entries: MutableList<FeedbackEntry> = ArrayList()
        entries.add(
            FeedbackEntryFactory.camera(
                "用于发帖、发表评论、发消息、扫码"
            )
        )
        requestPermissionList(
            context,
            RxPermissions(context as Activity),
            entries,
            { callback.onGranted() },
            { isKeyNeverAsk -> callback.onDenied() }
        )
    }

    private fun handleAlbumPermission(
        context: Context,
        authsString: String,
        bungleAuths: Array<String>,
        callback: PermissionCallback
    ) {
        callback.onGranted()
    }
}
