/*
 * Part of the stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not
 * served by any registry reachable here), under the package the app imports it from: the answer
 * an app's permission interrupt gives the feedback screen (see FeedbackAPI.setPermissionInterrupt).
 */
package callback;

public interface PermissionCallback {

    /** The feedback screen may go on (e.g. open the camera or the album). */
    void onGranted();

    /** The feedback screen drops what needed the permission. */
    void onDenied();
}
