/*
 * Keeps two comma-separated id strings in PrivatePrefs, one for the logged-in state and one for
 * the logged-out state, and merges them for reads. Callers save each list separately, and
 * getFollowFids picks or joins them by login state.
 */
package app.time;

import android.content.Context;

import app.prefs.PrivatePrefs;

public class FollowCircleIds {
    public static String joinIds(String ids1, String ids2) {
        String result = ids1;
        // Adds a comma only when both parts are non-empty, so "1,2" and "3" give "1,2,3", while ""
        // and "3" give "3".
        if (ids1.length() > 0 && ids2.length() > 0) {
            result += ",";
        }

        result += ids2;
        return result;
    }

    public static String getLoginFids(Context context) {
        return PrivatePrefs.getInstance(context)
                .getString(keyOf("follow_circle_fids_login"));
    }

    public static String getLogoutFids(Context context) {
        return PrivatePrefs.getInstance(context)
                .getString(keyOf("follow_circle_fids_logout"));
    }

    public static String getFollowFids(Context context, boolean notLoggedIn) {
        String fids;
        if (notLoggedIn) {
            fids = getLogoutFids(context);
        } else {
            // When logged in, the logout ids come first, followed by the login ids.
            fids = joinIds(getLogoutFids(context), getLoginFids(context));
        }

        // An empty result is returned as "0", never as an empty string.
        if ("".equals(fids)) {
            fids = "0";
        }

        return fids;
    }


    public static String keyOf(String key) {
        return key;
    }

    public static void setLoginFids(Context context, String ids) {
        PrivatePrefs.getInstance(context)
                .putString(keyOf("follow_circle_fids_login"), ids);
    }

    public static void setLogoutFids(Context context, String ids) {
        PrivatePrefs.getInstance(context)
                .putString(keyOf("follow_circle_fids_logout"), ids);
    }
}
