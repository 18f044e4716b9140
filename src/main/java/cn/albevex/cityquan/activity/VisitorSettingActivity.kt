/*
 * Shows a settings screen where each row opens another screen. The back icon closes the activity,
 * and one row opens the agreement dialog from PermissionAgreementHelper. Another row opens
 * AboutActivity, and two rows load fixed UrlConstants pages in NormalWebActivity. initView must
 * run after setContentView, because every findViewById lookup needs the inflated
 * activity_visitor_setting layout. Callers come in through the companion start method, which puts
 * no extras on the intent.
 */
package cn.albevex.cityquan.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorvotia.activity.R.id
import cn.albevex.cityquan.util.PermissionAgreementHelper
import cn.albevex.cityquan.util.UrlConstants
import cn.albevex.cityquan.web.NormalWebActivity
import com.lorvotia.activity.R

class VisitorSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_setting)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(id.ll_login).setOnClickListener { showPrivacyDialog() }
        findViewById<LinearLayout>(id.ll_about).setOnClickListener { openAbout() }
        // The ll_privicy row leads to BIFANG_PAGE_2 and the ll_protol row leads to BIFANG_PAGE_1,
        // through the helper methods below.
        findViewById<LinearLayout>(id.ll_privicy).setOnClickListener { openUserAgreement() }
        findViewById<LinearLayout>(id.ll_protol).setOnClickListener { openPrivacyPolicy() }
    }

    private fun showPrivacyDialog() {
        // Passes this activity and its own supportFragmentManager, so the dialog is attached to
        // this screen.
        PermissionAgreementHelper.showAgreementDialog(this, supportFragmentManager, true)
    }

    private fun openUserAgreement() {
        NormalWebActivity.start(this, UrlConstants.BIFANG_PAGE_2)
    }

    private fun openPrivacyPolicy() {
        NormalWebActivity.start(this, UrlConstants.BIFANG_PAGE_1)
    }

    private fun openAbout() = AboutActivity.invoke(this)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VisitorSettingActivity::class.java))
        }
    }
}
