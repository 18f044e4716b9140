/*
 * Replaces each URLSpan in a TextView's text with a ClickableUrlSpan that has the same URL and
 * range, so links use the app's colours and can open in the in-app web view. Text that is not
 * Spannable keeps its spans.
 */
@file:JvmName("TextLinkUtils")

package cn.albevex.cityquan.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView

fun makeLinksClickable(
    mContext: Context,
    textView: TextView?,
    link_hex_color: String?,
    link_res_color: Int,
    inner_webview: Boolean
) {
    // LinkMovementMethod is what lets the spans respond to taps.
    textView?.setMovementMethod(LinkMovementMethod.getInstance())
    val text: CharSequence? = textView?.text
    if (text is Spannable) {
        val end = text.length
        val sp: Spannable? = textView?.text as Spannable
        val openSpans =
            sp?.getSpans(0, end, URLSpan::class.java)
        val ssb = SpannableStringBuilder(text)
        // clearSpans removes every span from the copy, including non-link styling, so only the new
        // link spans remain. For example, a URLSpan over 3..9 becomes a ClickableUrlSpan over
        // 3..9.
        ssb.clearSpans()
        for (span in openSpans!!) {
            val clickableSpan = ClickableUrlSpan(
                mContext,
                span.getURL(),
                link_hex_color,
                link_res_color,
                inner_webview
            )
            ssb.setSpan(
                clickableSpan,
                sp.getSpanStart(span),
                sp.getSpanEnd(span),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        textView?.setText(ssb)
    }
}
