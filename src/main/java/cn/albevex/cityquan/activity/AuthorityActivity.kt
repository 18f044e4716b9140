/*
 * Shows the permission management page. The page has a title bar whose back button finishes the
 * activity, and a vertical list built from produceList(). AuthorityItemBinder renders the list
 * items, and a HeaderFooterAdapter wraps the list adapter.
 */
package cn.albevex.cityquan.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.albevex.cityquan.bean.produceList
import cn.albevex.cityquan.view.AuthorityItemBinder
import cn.albevex.cityquan.view.recycleview.bean.RecyclerViewBean
import com.lorvotia.activity.R
import ui.adapter.HeaderFooterAdapter
import recycler.RecyclerAdapter

/**
 * 权限管理页
 */
class AuthorityActivity : SwipeActivity() {

    /**
     * Declared lateinit, so it can only be used after initView has run from onCreate.
     */
    private lateinit var adapter: HeaderFooterAdapter<RecyclerViewBean>

    private fun onBackClick(v: View){
        finish()
    }

    private fun initView(){
        findViewById<TextView>(R.id.tv_title).text = "权限管理"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        val recycleAdapter = RecyclerAdapter(this, produceList())
        recycleAdapter.register(AuthorityItemBinder(this))
        adapter = HeaderFooterAdapter(
            recycleAdapter
        )
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.activity_authority)
        initView()
    }

    companion object {
        /**
         * Opens the page with a plain intent and no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, AuthorityActivity::class.java)
            context.startActivity(intent)
        }
    }
}
