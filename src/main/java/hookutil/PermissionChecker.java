package hookutil;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.albevex.cityquan.app.MyApplication;

import privacy.AndroidIdStore;

/**
 * The two gates of the privacy hooks: runtime permissions held by the app, and the user's
 * agreement to the privacy policy.
 */
public class PermissionChecker {

    /**
     * True when none of the given permissions is granted; one granted permission is enough, as
     * for the coarse and fine location pair, where the platform answers with either.
     */
    public static boolean lacksPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(MyApplication.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True once the user has agreed to the privacy policy; until then the hooks collect nothing.
     */
    public static boolean isAccessAllowed() {
        return AndroidIdStore.isPrivacyAgreed();
    }
}
