/*
 * Gates clipboard reads, checks and writes behind one-shot permits. Each setter arms a flag, and
 * the matching override clears that flag before it delegates to the superclass. Without an armed
 * flag, getPrimaryClip returns null, hasPrimaryClip returns false and setPrimaryClip drops the
 * clip, so one arming lets through the next matching call.
 */
package cn.albevex.privacy.hook;

import android.content.ClipData;
import android.content.ClipboardManager;

import cn.albevex.hookapi.provider.ClipboardProvider;
import cn.albevex.hookapi.utils.HookUtils;

public class ClipboardHook extends ClipboardProvider {

    /**
     * All three flags start false, so every clipboard operation is refused until a setter arms it.
     */
    private volatile boolean allowGetPrimaryClip = false;
    private volatile boolean allowHasPrimaryClip = false;
    private volatile boolean allowSetPrimaryClip = false;

    /**
     * Passing false withdraws a permit that has not been used yet.
     */
    public void setAllowSetPrimaryClip(boolean allowSetPrimaryClip) {
        this.allowSetPrimaryClip = allowSetPrimaryClip;
    }

    public void setAllowGetPrimaryClip(boolean allowGetPrimaryClip) {
        this.allowGetPrimaryClip = allowGetPrimaryClip;
    }

    public void setAllowHasPrimaryClip(boolean allowHasPrimaryClip) {
        this.allowHasPrimaryClip = allowHasPrimaryClip;
    }

    @Override
    public ClipData getPrimaryClip(ClipboardManager manager) {
        if (allowGetPrimaryClip) {
            allowGetPrimaryClip = false;
            return super.getPrimaryClip(manager);
        }
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getPrimaryClip获取失败");
        return null;
    }

    @Override
    public boolean hasPrimaryClip(ClipboardManager manager) {
        if (allowHasPrimaryClip) {
            allowHasPrimaryClip = false;
            return super.hasPrimaryClip(manager);
        }
        HookUtils.printHook("进入hook自定义逻辑：权限不足，hasPrimaryClip获取失败");
        return false;
    }

    @Override
    public void setPrimaryClip(ClipboardManager manager, ClipData clip) {
        if (allowSetPrimaryClip) {
            allowSetPrimaryClip = false;
            super.setPrimaryClip(manager, clip);
            return;
        }
        HookUtils.printHook("进入hook自定义逻辑：权限不足，setPrimaryClip设置失败");
    }
}
