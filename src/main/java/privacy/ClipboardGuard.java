package privacy;

import android.content.Context;

import cn.albevex.hookapi.PrivacyApiHook;
import cn.albevex.privacy.hook.ClipboardHook;

/**
 * Keeps the app off the clipboard except where the user asks for it: once installed, clipboard
 * calls made through PrivacyApiHookStub are refused unless the app allowed that one call just
 * before (its own copy, or the user's paste).
 */
public class ClipboardGuard {

    private static ClipboardGuard instance;

    private final ClipboardHook hook = new ClipboardHook();

    private ClipboardGuard() {
    }

    public static synchronized ClipboardGuard getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardGuard();
        }
        return instance;
    }

    /**
     * Routes the clipboard calls of PrivacyApiHookStub through the guard.
     */
    public void init() {
        PrivacyApiHook.setClipboardHook(hook);
    }

    /**
     * Lets the next clipboard write through: the app copies text for the user.
     */
    public void setSelfCopy(boolean selfCopy) {
        hook.setAllowSetPrimaryClip(selfCopy);
    }

    /**
     * Lets the next clipboard check and read through: the user pastes.
     */
    public void setEnabled(boolean enabled) {
        hook.setAllowHasPrimaryClip(enabled);
        hook.setAllowGetPrimaryClip(enabled);
    }
}
