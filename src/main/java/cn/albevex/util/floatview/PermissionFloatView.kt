/*
 * A floating banner view whose title is set through setTitle. It notifies its listener on each
 * touch action, after the base class has handled the event.
 */
package cn.albevex.util.floatview

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import cn.albevex.cityquan.floatview.FloatingMagnetView
import com.lorvotia.activity.R

class PermissionFloatView(val mContext: Context) : FloatingMagnetView(mContext) {
    private lateinit var tvTitle: TextView

    init {
        // Inflation happens before initViews so that tv_content exists when it is looked up.
        inflate(getContext(), R.layout.layout_float_permission, this)
        canMoveY = false
        initViews()
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tv_content)
    }

    interface OnActionListener {
        fun onAction()
    }

    var mOnActionListener: OnActionListener? = null

    override fun onTouchAction(event: MotionEvent?) {
        super.onTouchAction(event)
        mOnActionListener?.onAction()
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }
}
