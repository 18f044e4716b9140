/*
 * Runs a runtime permission request flow over RxPermissions. It collects the entries that are not
 * yet granted, shows a floating tip for the first one, and requests only that entry.
 * onPermissionResult handles each result: on grant it re-checks every entry and re-enters the flow
 * with whatever is still missing, so permissions are asked one at a time. On refusal, the caller's
 * disagree callback gets the rationale flag, either directly or after a go-to-settings dialog. On
 * Android 14 and later, a denied READ_MEDIA_IMAGES counts as accepted when only partial media
 * access was granted.
 */
package cn.albevex.app.power.helper

import android.content.Context
import cn.albevex.cityquan.app.power.dialog.DialogPermissionDeclare
import model.FeedbackEntry
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tbruyelle.rxpermissions2.Permission
import app.ixlazo.FloatViewManager

//授权流程逻辑顺序写
fun requestPermissions(
    context: Context,
    rxPermissions: RxPermissions,
    permissionInfoList: List<FeedbackEntry>, //需要校验的权限
    brethrenPermissionList: List<FeedbackEntry>?, //与需要校验的权限是成批请求的,但是并不需要校验
    agreementAfter: () -> Unit,//同意授权后
    disagreeAfter: ((Boolean) -> Unit)?//不同意授权
) {


    // Only ungranted entries are kept; the brethren list is not filtered here, so brethren entries
    // that are already granted still end up in the request list.
    val showPermissionInfoList = ArrayList<FeedbackEntry>()
    permissionInfoList.forEach {
        if (!rxPermissions.isGranted(it.name)) {
            showPermissionInfoList.add(it)
        }
    }
    // When nothing is left to check and there are no brethren entries, the flow finishes at once,
    // with no tip and no system dialog.
    if (showPermissionInfoList.isEmpty() && (brethrenPermissionList == null || brethrenPermissionList.isEmpty())) {
        agreementAfter.invoke()
        return
    }


    // The merged list puts the checked entries first and the brethren entries after them, so index
    // 0 is a checked entry whenever one survives the storage filtering.
    val permissionInfoResultList = buildPermissionList(
        showPermissionInfoList, brethrenPermissionList
    )

    val permissions = Array(showPermissionInfoList.size) {
        showPermissionInfoList[it].name
    }
    // When all checked entries are granted and only brethren were passed, this array is empty and
    // the flow succeeds without requesting the brethren.
    if (permissions.isEmpty()) {
        agreementAfter.invoke()
        return
    }
    // The tip stays on screen during the system dialog. Each result path dismisses it; the
    // settings-dialog path does so only when that dialog's callback runs.
    showDeniedTip(permissionInfoResultList[0])
    // Only the head entry is requested; the rest are reached through recursion in
    // onPermissionResult, with one system dialog per round.
    rxPermissions.requestEach(permissionInfoResultList[0].name).subscribe {
        onPermissionResult(
            permissionInfoResultList,
            agreementAfter,
            context,
            rxPermissions,
            disagreeAfter,
            it
        )
    }

}


/**
 * 仅仅针对 需要校验的多权限
 */
fun requestPermissionList(
    context: Context,
    rxPermissions: RxPermissions,
    permissionInfoList: List<FeedbackEntry>,
    agreementAfter: () -> Unit,
    disagreeAfter: ((Boolean) -> Unit)?
) {
    requestPermissions(context, rxPermissions, permissionInfoList, null, agreementAfter, disagreeAfter)
}

/**
 * Receives the whole request list of the current round, brethren included, so on later rounds
 * brethren entries are checked like the rest.
 */
private fun onPermissionResult(
    showPermissionInfoList: List<FeedbackEntry>,
    agreementAfter: () -> Unit,
    context: Context,
    rxPermissions: RxPermissions,
    disagreeAfter: ((Boolean) -> Unit)?,
    permission: Permission
) {
    // A fresh isGranted pass skips entries that are already granted; for example, with [CAMERA,
    // AUDIO] where AUDIO is already granted, granting CAMERA leads straight to agreementAfter.
    if (permission.granted) {
        FloatViewManager.getInstance().dismissFloat()
        val needCheckPermissions = ArrayList<FeedbackEntry>()
        showPermissionInfoList.forEach {
            if (!rxPermissions.isGranted(it.name)) {
                needCheckPermissions.add(it)
            }
        }
        //如果都授权了
        if (needCheckPermissions.isEmpty()) {
            agreementAfter.invoke()
        } else {
            // The next round starts with the first entry still missing and shows its tip again.
            requestPermissionList(context, rxPermissions, needCheckPermissions, agreementAfter, disagreeAfter)
        }
        return
    }

    // Android 14+ 部分访问场景：READ_MEDIA_IMAGES 被拒但 READ_MEDIA_VISUAL_USER_SELECTED
    // 已授予时，视为同意授权
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        val requestedMediaImages = showPermissionInfoList.find {
            it.name == android.Manifest.permission.READ_MEDIA_IMAGES
        }
        // This applies only when the entry just denied is READ_MEDIA_IMAGES; the other entries still go through the flow.
        if (requestedMediaImages != null &&
            permission.name == android.Manifest.permission.READ_MEDIA_IMAGES &&
            isPartialMediaGranted(context)
        ) {
            // This denial is treated as success, so the tip is dismissed just as it is for a
            // grant.
            FloatViewManager.getInstance().dismissFloat()
            // Partial access also covers the selected videos, so READ_MEDIA_VIDEO is not asked again.
            val remainingPermissions = showPermissionInfoList.filter {
                it.name != android.Manifest.permission.READ_MEDIA_IMAGES &&
                    it.name != android.Manifest.permission.READ_MEDIA_VIDEO && !rxPermissions.isGranted(it.name)
            }
            if (remainingPermissions.isEmpty()) {
                agreementAfter.invoke()
            } else {
                requestPermissionList(context, rxPermissions, remainingPermissions, agreementAfter, disagreeAfter)
            }
            return
        }
    }

    // A true rationale flag means the system dialog can still be shown again, so the caller only
    // learns of the refusal and no settings dialog appears.
    if (permission.shouldShowRequestPermissionRationale) {
        FloatViewManager
            .getInstance()
            .dismissFloat()
        disagreeAfter?.invoke(permission.shouldShowRequestPermissionRationale)
    } else {
        // Index 0 of this list is the entry that was just requested.
        showGoSettingDialog(
            context, showPermissionInfoList[0], permission, disagreeAfter
        )
    }
}

/**
 * 请求单个权限
 */
fun requestPermission(
    context: Context,
    rxPermissions: RxPermissions,
    permissionInfoList: FeedbackEntry,
    agreementAfter: () -> Unit,
    disagreeAfter: ((Boolean) -> Unit)?
) {
    requestPermissions(context, rxPermissions, listOf(permissionInfoList), null, agreementAfter, disagreeAfter)
}

/**
 * Returns the checked entries, minus READ_EXTERNAL_STORAGE when it appears together with
 * WRITE_EXTERNAL_STORAGE, followed by any brethren entries. For example, [WRITE, READ, CAMERA]
 * with brethren [AUDIO] gives [WRITE, CAMERA, AUDIO].
 */
private fun buildPermissionList(
    showPermissionInfoList: List<FeedbackEntry>,
    brethrenPermissionList: List<FeedbackEntry>?
): List<FeedbackEntry> {
    //统计读写外部存储权限的数量
    var permissionInfoList = showPermissionInfoList
    var externalWriteCount = 0
    if (!showPermissionInfoList.isNullOrEmpty()) {
        showPermissionInfoList.forEach {
            if (it.name == android.Manifest.permission.WRITE_EXTERNAL_STORAGE ||
                it.name == android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) {
                externalWriteCount++
            }
        }
    }
    //读写外部存储同时请求时，去掉读外部存储
    if (externalWriteCount >= 2) {
        // Two or more read/write storage matches remove every READ_EXTERNAL_STORAGE entry.
        val deleteReadPermissionList = ArrayList<FeedbackEntry>()
        permissionInfoList.forEach {
            if (it.name != android.Manifest.permission.READ_EXTERNAL_STORAGE) {
                deleteReadPermissionList.add(it)
            }
        }
        permissionInfoList = deleteReadPermissionList
    }
    val permissionInfoResultList = if (brethrenPermissionList != null) {
        // Copies into a new list so that addAll leaves the caller's list unchanged.
        val newList = ArrayList(permissionInfoList)
        newList.addAll(brethrenPermissionList)
        newList
    } else {
        permissionInfoList
    }
    return permissionInfoResultList
}

/**
 * Builds the tip as title, then description, then a fixed note that refusing does not affect the
 * app's other features. It is shown in the shared floating view that the result handling
 * dismisses.
 */
fun showDeniedTip(permissionInfo: FeedbackEntry) {
    val finalTip = StringBuffer()
        .append(permissionInfo.title).append(permissionInfo.des)
        .append("，").append("不授权上述权限，不影响APP其它功能使用。")
    FloatViewManager.getInstance().showWithTitle(finalTip.toString())
}

private fun showGoSettingDialog(
    context: Context,
    permissionInfo: FeedbackEntry,
    permission: Permission,
    disagreeAfter: ((Boolean) -> Unit)?
) {
    val list = listOf(permissionInfo)
    DialogPermissionDeclare(context, list) {
        FloatViewManager.getInstance().dismissFloat()
        // The rationale flag passed here is false, because onPermissionResult reaches this dialog
        // only in that case.
        disagreeAfter?.invoke(permission.shouldShowRequestPermissionRationale)
    }.show()
}

/**
 * 判断 Android 14+ 部分媒体访问权限是否已授予
 */
private fun isPartialMediaGranted(context: Context): Boolean {
    // True only on Android 14 and later when user-selected visual access is granted while full
    // image access and full video access are both not granted.
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            androidx.core.content.ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
            androidx.core.content.ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.READ_MEDIA_IMAGES
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED &&
            androidx.core.content.ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.READ_MEDIA_VIDEO
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
}
