/*
 * Wraps clipboard access on the given ClipboardManager. Reads and writes pass through to the
 * manager, but the presence check is answered here without asking the manager.
 */
package cn.albevex.hookapi.provider;

import android.content.ClipData;
import android.content.ClipboardManager;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IClipboardApi;

public class ClipboardProvider implements IClipboardApi, ExcludeWeave {
    @Override
    public ClipData getPrimaryClip(ClipboardManager manager) {
        // Can return null when the clipboard is empty. Callers must check for null, because
        // hasPrimaryClip here gives no real signal.
        return manager.getPrimaryClip();
    }

    // 固定返回 false, 不查询剪贴板
    @Override
    public boolean hasPrimaryClip(ClipboardManager manager) {
        return false;
    }

    @Override
    public void setPrimaryClip(ClipboardManager manager, ClipData clipData) {
        manager.setPrimaryClip(clipData);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setText(ClipboardManager manager, CharSequence sequence) {
        // Uses the deprecated text setter, which replaces the current clip with the given
        // sequence.
        manager.setText(sequence);
    }
}
