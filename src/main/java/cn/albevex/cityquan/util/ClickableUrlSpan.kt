/*
 * Makes a text span that, when tapped, opens its URL either in the in-app WebViewActivity or
 * through an external ACTION_VIEW handler. It draws the link without an underline, using a hex
 * background colour and a colour resource for the text.
 */
package cn.albevex.cityquan.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import cn.albevex.cityquan.activity.WebViewActivity

internal class ClickableUrlSpan(
    private val context: Context,
    private val url: String,
    private val link_hex_color: String?,
    private val link_res_color: Int,
    private val inner_webview: Boolean
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (inner_webview) {
            // This branch casts the context to Activity, so an in-app web view needs an Activity
            // context.
            WebViewActivity.invoke(context as Activity?, url, "")
        } else {
            context.startActivity(intent)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.bgColor = Color.parseColor(link_hex_color)
        ds.color = ContextCompat.getColor(context, link_res_color)
    }
}
