/*
 * Shows a centered dialog that lists permissions from FeedbackEntry items and offers two buttons.
 * Confirm opens the app's system settings through PermissionUtils, then runs the cancel callback
 * and dismisses. The cancel button runs the same callback and dismisses. Back presses and outside
 * touches are turned off, so these buttons are the user's only way to close it, and the callback
 * runs on each such close.
 */
package cn.albevex.cityquan.app.power.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.albevex.cityquan.util.PermissionUtils
import com.lorvotia.activity.R
import model.FeedbackEntry
import adapter.BaseRecyclerAdapter
import holder.RecyclerHolder

class DialogPermissionDeclare(
    private val mContext: Context,
    private val permissionList: List<FeedbackEntry>,
    private val cancel: (View) -> Unit
) : Dialog(mContext, R.style.FullScreenBottomTranslucentStyle) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_declare2)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // With a transparent window background, the layout draws its own shape. MATCH_PARENT width
        // and WRAP_CONTENT height make the window fill the width and fit the list's height.
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        mTvConfirm = findViewById<TextView>(R.id.tv_ok)
        mTvCancel = findViewById<TextView>(R.id.tv_cancel)
        val tvDes = findViewById<TextView>(R.id.tv_des)
        tvDes.text = "在您使用${mContext.resources.getString(cn.albevex.jssdk.R.string.app_name)}时，部分功能需要您自行开启以下权限："

        mRvPermission = findViewById<RecyclerView>(R.id.rv_permission)

        mTvConfirm.setOnClickListener {
            PermissionUtils.openAppSettings(context)
            cancel(it)
            dismiss()
        }

        mTvCancel.setOnClickListener {
            cancel(it)
            dismiss()
        }

        // 设置 RecyclerView
        mRvPermission.layoutManager = LinearLayoutManager(mContext)
        mRvPermission.adapter = PermissionAdapter(mContext, permissionList)
    }


    /**
     * These fields are assigned in onCreate, so they can only be used once the dialog has been
     * shown for the first time.
     */
    private lateinit var mTvConfirm: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mRvPermission: RecyclerView

    private class PermissionAdapter(
        context: Context,
        data: List<FeedbackEntry>,
        layoutResId: Int = R.layout.item_permission_declare
    ) : BaseRecyclerAdapter<FeedbackEntry>(context, layoutResId, data) {

        override fun convert(holder: RecyclerHolder?, item: FeedbackEntry?, position: Int) {
            // A null item is skipped, so the recycled row keeps its earlier text and icon. The
            // icon value is passed to setImageResource as a resource id.
            item?.run {
                holder?.setText(R.id.tv_title, title)
                holder?.setText(R.id.tv_des, des)
                holder?.setImageResource(R.id.iv_declare, icon)
            }
        }

    }
}
