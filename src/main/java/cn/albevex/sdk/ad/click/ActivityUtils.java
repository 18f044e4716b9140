package cn.albevex.sdk.ad.click;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Keys that tell activity instances apart. getActivityKey, getActivityId and getPageName give
 * the same string for one activity ("class@identity-hash"), so ad views, pending logs and the
 * resumed page can be matched with each other.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static String getActivityKey(Activity activity) {
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    /**
     * The key of the activity behind the context (unwrapping themed and other wrapper contexts);
     * a context outside any activity is keyed the same way by itself.
     */
    public static String getActivityId(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            return getActivityKey((Activity) base);
        }
        return context.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(context));
    }

    public static String getPageName(Activity activity) {
        return getActivityKey(activity);
    }

    /**
     * Returns the value, or throws NullPointerException with the message when it is null.
     */
    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
