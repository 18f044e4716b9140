package startup;

import android.content.Context;

import app.time.AppStateStore;
import app.time.AppUpdateStore;
import app.user.UserSession;
import cn.albevex.cityquan.util.OaidUtils;

/**
 * Reads, off the main thread, the stored values the launch and the first screens ask for (the
 * saved version code and clock offset, the signed-in user's session and the OAID), so that later
 * reads on the main thread come from memory.
 */
public class LaunchPreloader {

    private static LaunchPreloader instance;

    private final Context context;

    private LaunchPreloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LaunchPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchPreloader(context);
        }
        return instance;
    }

    /**
     * Blocking; call it from a worker thread.
     */
    public void preload() {
        AppStateStore store = AppUpdateStore.getInstance(context);
        store.getVersionCode();
        store.getTimeErrand();

        UserSession session = UserSession.getInstance(context);
        session.getUid();
        session.getHash();
        session.getPassportInfo();

        OaidUtils.getOaid(context);
    }
}
