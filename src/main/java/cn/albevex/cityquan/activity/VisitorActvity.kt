/*
 * Shows a visitor home page before privacy consent. It loads a paged recommended feed, and tapping
 * an item or the agree button opens a three-choice consent dialog. Agreeing, either there or in
 * the permission declaration dialog reached through its link, stores consent and restarts the app
 * from SplashActivity; the exit button does the same restart with consent stored as refused. The
 * page and homePageList fields hold the paging state: loadData reads them and the response
 * callback updates them, so a refresh resets page before loading.
 */
package cn.albevex.cityquan.activity

import app.adapter.HomeFeedAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import cn.albevex.cityquan.bean.HomePageBean
import cn.albevex.cityquan.bean.HomePageListBean
import cn.albevex.cityquan.common.PermissionDeclareDialog
import cn.albevex.cityquan.http.HttpCallback
import cn.albevex.cityquan.http.JsonRequest
import cn.albevex.cityquan.http.Result
import cn.albevex.cityquan.util.AndroidUtils
import cn.albevex.cityquan.util.ToastUtil
import cn.albevex.cityquan.util.StringUtils
import cn.albevex.cityquan.util.UrlConstants
import cn.albevex.cityquan.view.ThreeChoiceDialog
import cn.albevex.cityquan.widget.XListView
import com.lorvotia.activity.R
import app.prefs.AppPrefs
import app.request.RequestManager
import app.request.RequestParamUtils
import privacy.AndroidIdStore
import java.util.ArrayList
import java.util.HashMap

/**
 * 大家都在聊 - 访客首页
 */
class VisitorActvity : SwipeActivity(), XListView.XListViewListener {

    /**
     * Time of the last back press that only showed the exit toast; zero means there has been none
     * yet.
     */
    private var lastBackPressTime: Long = 0

    private var emptyView: View? = null
    private var loadingView: View? = null

    /**
     * The next page to request, counted from 1. It advances after each response that carries a
     * body and is reset to 1 by reload.
     */
    private var page = 1
    /**
     * Backing list shared with HomeFeedAdapter. It is changed in place, so the adapter picks up
     * new data after notifyDataSetChanged.
     */
    private val homePageList = ArrayList<HomePageBean>()

    private var adapter: HomeFeedAdapter? = null

    /**
     * Looked up on first use, which must happen after setContentView in onCreate.
     */
    private val listview by lazy { findViewById<XListView>(R.id.listview) }

    /**
     * Visitors cannot open items; any tap only asks for consent.
     */
    private fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        showAgreementDialog()
    }

    private fun onAgreeClick(v: View) {
        showAgreementDialog()
    }

    private fun onExitClick(v: View) {
        applyAgreementAndRestart(false)
    }

    private fun onEmptyViewClick(view: View) {
        // Hides the empty view and retries with whatever page value is current, since page is not
        // reset here.
        emptyView?.visibility = View.GONE
        loadData(0)
    }

    private fun onSettingsClick(view: View) {
        openSettings()
    }

    private fun reload() {
        page = 1
        loadData(0)
    }

    // loadType 为 0 时加载完成后显示刷新提示，否则结束刷新状态
    private fun loadData(loadType: Int) {
        // The full-screen loading view appears only while the list is empty, so refreshing or
        // loading more on a filled list shows only the list's own indicators.
        loadingView?.visibility = if (homePageList.size == 0) View.VISIBLE else View.GONE
        val params = HashMap<String, Any>()
        params["case"] = "postrecommend"
        params["page"] = page
        params["limit"] = 20
        // Parameters are signed into the URL; the limit of 20 matches the page size used below to
        // compute the page count.
        val getRequest = JsonRequest(this, RequestParamUtils.buildSignedUrl(UrlConstants.getHomeBlockItemsUrl(), params),
                HomePageListBean::class.java, object : HttpCallback<HomePageListBean>(this) {

            override fun onFinish() {
                loadingView?.visibility = View.GONE
            }

            override fun showErrorMsg(url: String, errorMsg: Result.ErrorMsg) {
                // The empty view appears only when nothing has been loaded, so a failed load-more
                // keeps the current list visible.
                if (homePageList.size == 0) {
                    emptyView?.visibility = View.VISIBLE
                }
                listview.stopLoadMore()
                super.showErrorMsg(url, errorMsg)
            }

            override fun showError(result: Int, errorDesc: String) {
                if (homePageList.size == 0) {
                    emptyView?.visibility = View.VISIBLE
                }
                listview.stopLoadMore()
                super.showError(result, errorDesc)
            }

            override fun handleCreditInfo(url: String?, creditInfo: HomePageListBean?) {
                super.handleCreditInfo(url, creditInfo)
                var refreshContent = resources.getString(R.string.refresh_no_msg_tip)
                if (creditInfo != null) {
                    // Server-provided texts replace the defaults when present, falling back to the
                    // same strings that initView sets.
                    findViewById<TextView>(R.id.tv_title).text = if (creditInfo.head_title.isNullOrEmpty()) "大家都在聊" else creditInfo.head_title
                    findViewById<TextView>(R.id.tv_agree).text = if (creditInfo.bottom_button.isNullOrEmpty()) "同意协议探索更多功能" else creditInfo.bottom_button
                    // Loading page 1 replaces the list so a refresh does not duplicate items;
                    // later pages are appended.
                    if (page == 1) {
                        homePageList.clear()
                    }
                    if (StringUtils.isNotEmptyList(creditInfo.unstore)) {
                        homePageList.addAll(creditInfo.unstore!!)
                    }
                    // Compares against the page just loaded, before the increment below. Reaching
                    // the last page switches the footer to the no-more view; otherwise load-more
                    // is enabled.
                    val pageCount = AndroidUtils.divideRoundUp(creditInfo.total, 20)
                    if (page == pageCount) {
                        listview.setNoMoreView(true)
                    } else {
                        listview.setPullLoadEnable(true)
                    }
                    // Runs only when a body arrived; a null body leaves page unchanged, so the
                    // next load requests the same page again.
                    ++page
                    adapter?.notifyDataSetChanged()
                    val updatenum = creditInfo.updatenum
                    // The update-count tip is used only for loadType 0 and only when updatenum is
                    // neither blank nor "0" (case-insensitive). For example, "5" is formatted into
                    // refresh_content; otherwise the no-new-messages text stays.
                    if (loadType == 0 && !StringUtils.isBlankOrNull(updatenum) && !"0".equals(updatenum, true)) {
                        refreshContent = String.format(resources.getString(R.string.refresh_content), updatenum)
                    }
                }
                if (loadType == 0) {
                    listview.stopRefresh(refreshContent)
                } else {
                    listview.stopRefresh()
                }
            }
        })
        RequestManager.getInstance(this).addToRequestQueue(getRequest, volleyTag)
    }

    private fun showAgreementDialog() {
        val agreeContent = getString(R.string.permission_agree_title)
        val confirm = getString(R.string.permission_agree_button)
        val privacy = getString(R.string.permission_check_link)
        val cancel = getString(R.string.permission_agree_nobutton)
        // The dialog offers agree, a link to the permission declaration, and cancel. Cancel only
        // closes it, leaving the visitor on this page.
        ThreeChoiceDialog.newInstance(supportFragmentManager, agreeContent, confirm, privacy, cancel)
                .setListener(object : ThreeChoiceDialog.OnChoiceListener {
                    override fun onAgree(dialog: Dialog) {
                        applyAgreementAndRestart(true)
                        dialog.dismiss()
                    }

                    override fun onLink(dialog: Dialog) {
                        dialog.dismiss()
                        // The consent dialog is closed before the declaration dialog opens, and
                        // agreeing there has the same effect as agreeing here.
                        showPermissionDeclareDialog()
                    }

                    override fun onDisagree(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
    }

    private fun showPermissionDeclareDialog() {
        PermissionDeclareDialog(this, object : PermissionDeclareDialog.PermissionDeclareListener {
            override fun onAgree(dialog: PermissionDeclareDialog, view: View) {
                applyAgreementAndRestart(true)
                dialog.dismiss()
            }

            override fun onDisagree(dialog: PermissionDeclareDialog, view: View) {
                dialog.dismiss()
            }
        }).show()
    }

    /**
     * Both agreeing and exiting clear "is_visitor" and restart from SplashActivity. Only the
     * stored consent flag differs.
     */
    private fun applyAgreementAndRestart(agree: Boolean) {
        AndroidIdStore.setPrivacyAgreed(agree)
        AppPrefs.create(this).putBoolean("is_visitor", false)
        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of its task, so the
        // app starts over from the splash screen without a finish() call.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun openSettings() {
        VisitorSettingActivity.start(this)
    }

    /**
     * Binds the adapter to homePageList and registers this activity for refresh and load-more;
     * load-more is turned on by the first successful response, not here.
     */
    fun initListView() {
        adapter = HomeFeedAdapter(this, homePageList, null)
        listview.setAdapter(adapter)
        listview.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }
        listview.setXListViewListener(this)
        listview.setPullRefreshEnable(true)
    }

    fun initView() {
        emptyView = findViewById(R.id.view_nodata)
        loadingView = findViewById(R.id.loading)
        findViewById<TextView>(R.id.tv_title).text = "大家都在聊"
        findViewById<TextView>(R.id.tv_agree).apply {
            text = "同意协议探索更多功能"
            this.setOnClickListener { v ->
                onAgreeClick(v)
            }
        }
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            onSettingsClick(it)
        }
        findViewById<TextView>(R.id.bt_exit).setOnClickListener { v ->
            onExitClick(v)
        }
        emptyView?.setOnClickListener {
            onEmptyViewClick(it)
        }
        initListView()
    }

    override fun onBackPressed() {
        // Back-stack entries in the platform fragmentManager are popped as usual before the
        // double-press check applies.
        if (fragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            // A second press within 2000 ms exits. For example, presses at 1000 ms and 2500 ms
            // exit, while a second press at 3500 ms only shows the toast again and resets the
            // timer.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed()
            } else {
                ToastUtil.showTextToast("再按一次退出${resources.getString(cn.albevex.jssdk.R.string.app_name)}")
                lastBackPressTime = System.currentTimeMillis()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor)
        initView()
        // The first load uses loadType 0, so it ends with stopRefresh carrying the update tip.
        loadData(0)
    }

    override fun onRefresh(view: XListView?) {
        // Restarts from page 1 so the response replaces the list instead of appending to it.
        reload()
    }

    override fun onLoadMore(view: XListView?) {
        // Requests the current page with loadType 1, so the response ends with a stopRefresh call
        // that carries no tip.
        loadData(1)
    }

    companion object {
        fun start(context: Context) {
            // Privacy consent is marked as not given before the page opens.
            AndroidIdStore.setPrivacyAgreed(false)
            val intent = Intent(context, VisitorActvity::class.java)
            context.startActivity(intent)
        }
    }
}
