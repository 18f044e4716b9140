/*
 * Shows a centered, full-width confirmation dialog built from the dialog_common layout, with a
 * title, a message in a text size the caller chooses, and two buttons. The constructor only stores
 * the texts and listeners, and onCreate binds them to the views. Each button dismisses the dialog
 * and then calls its own listener. Back presses and outside touches are turned off, so those two
 * buttons are the only way to close it.
 */
package cn.albevex.cityquan.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.lorvotia.activity.R

class CommonDialog : Dialog {
    private val context: Context
    private val content: String
    private val contentSize: Float
    private val title: String
    private val passiveText: String
    private val positiveText: String
    private val passiveListener: View.OnClickListener
    private val positiveListener: View.OnClickListener

    constructor(
        mContext: Context,
        titleText: String,
        contentText: String,
        contentSize: Float,
        passiveText: String,
        positiveText: String,
        passiveListener: View.OnClickListener,
        positiveListener: View.OnClickListener
    ) : super(mContext) {
        this.context = mContext
        this.title = titleText
        this.content = contentText
        this.contentSize = contentSize
        this.passiveText = passiveText
        this.positiveText = positiveText
        this.passiveListener = passiveListener
        this.positiveListener = positiveListener
    }

    /**
     * Turning off cancel means the caller always learns the outcome through one of the two
     * listeners.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_common)
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)

        this.getWindow()?.run {
            setGravity(Gravity.CENTER)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // A transparent window background lets the layout's own background set the dialog's
            // shape instead of the platform frame.
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Hide the default title and its divider
        findViewById<View>(context.resources.getIdentifier("android:id/titleDivider", null, null))?.run {
            setBackgroundColor(Color.TRANSPARENT)
        }
        findViewById<View>(context.resources.getIdentifier("android:id/title", null, null))?.run {
            visibility = View.GONE
        }

        var tv_title: TextView = findViewById(R.id.tv_title)
        var tv_content: TextView = findViewById(R.id.tv_content)
        var tv_passive: TextView = findViewById(R.id.tv_passive)
        var tv_positive: TextView = findViewById(R.id.tv_positive)

        tv_title.setText(title)
        tv_content.setText(content)
        tv_content.setTextSize(contentSize)
        tv_passive.setText(passiveText)
        tv_positive.setText(positiveText)
        tv_passive.setOnClickListener {
            // Dismissing first means a listener that opens another dialog or screen does so after
            // this one has started closing.
            dismiss()
            passiveListener?.onClick(it)
        }
        tv_positive.setOnClickListener {
            dismiss()
            positiveListener?.onClick(it)
        }
    }
}
