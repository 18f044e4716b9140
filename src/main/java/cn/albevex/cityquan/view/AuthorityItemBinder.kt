/*
 * Binds each permission entry's name and description into its row, and opens the app settings page
 * when the row is tapped.
 */
package cn.albevex.cityquan.view

import adapter.ItemBinder
import holder.RecyclerHolder
import android.content.Context
import android.widget.TextView
import cn.albevex.cityquan.bean.AuthorityBean
import cn.albevex.cityquan.util.PermissionUtils
import com.lorvotia.activity.R

/**
 * 权限项 itemview
 */
class AuthorityItemBinder(private val context: Context) : ItemBinder<AuthorityBean> {
    override fun getLayoutRes(): Int {
        return R.layout.layout_authority_item
    }

    override fun bind(holder: RecyclerHolder?, bean: AuthorityBean?, position: Int) {
        // A null bean leaves the holder untouched.
        if (bean == null) return
        (holder?.getView(R.id.tv_name) as TextView?)?.text = bean.name
        (holder?.getView(R.id.tv_desc) as TextView?)?.text = bean.desc
        holder?.itemView?.setOnClickListener {
            PermissionUtils.openAppSettings(context)
        }
    }

    /**
     * Accepts every bean, so this binder serves all rows of its list.
     */
    override fun isForViewType(bean: AuthorityBean?, position: Int): Boolean {
        return true
    }

}
