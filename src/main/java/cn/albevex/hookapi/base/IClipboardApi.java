/*
 * Declares clipboard reads and writes, with the ClipboardManager passed as the first argument of
 * every method.
 */
package cn.albevex.hookapi.base;

import android.content.ClipData;
import android.content.ClipboardManager;

public interface IClipboardApi {
    ClipData getPrimaryClip(ClipboardManager manager);

    boolean hasPrimaryClip(ClipboardManager manager);

    void setPrimaryClip(ClipboardManager manager, ClipData clipData);

    void setText(ClipboardManager manager, CharSequence sequence);
}
