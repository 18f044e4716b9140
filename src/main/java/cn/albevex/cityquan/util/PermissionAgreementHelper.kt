/*
 * Runs the privacy-agreement flow. showAgreementDialog opens a three-choice dialog whose choices
 * are: accept, decline, or switch to a permission declaration dialog that has its own accept and
 * decline. Both accept paths go through agreeAndProceed, which records consent, clears the visitor
 * flag, and then opens login or restarts the app at the splash screen. Declining in either dialog
 * only dismisses it and records nothing.
 */
package cn.albevex.cityquan.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.prefs.AppPrefs
import cn.albevex.cityquan.activity.LoginActivity
import cn.albevex.cityquan.activity.SplashActivity
import cn.albevex.cityquan.common.PermissionDeclareDialog
import cn.albevex.cityquan.view.ThreeChoiceDialog
import com.lorvotia.activity.R
import privacy.AndroidIdStore
import android.view.View

object PermissionAgreementHelper {

    /**
     * goLogin defaults to false, so accepting from the declaration dialog always restarts at the
     * splash screen.
     */
    private fun agreeAndProceed(context: Context, agreed: Boolean, goLogin: Boolean = false) {
        AndroidIdStore.setPrivacyAgreed(agreed)
        AppPrefs.getInstanceWithContext(context).putBoolean("is_visitor", false)
        if (goLogin) {
        LoginActivity.start(context, true)
        } else {
            val intent = Intent(context, SplashActivity::class.java)
            // NEW_TASK lets a context that is not an Activity start the screen, and CLEAR_TASK
            // removes the existing back stack so the splash screen starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    private fun showDeclareDialog(context: Context) {
        PermissionDeclareDialog(context, PermissionDeclareListener(context)).show()
    }

    fun showAgreementDialog(context: Context, fragmentManager: FragmentManager?, goLogin: Boolean) {
        val title: String = context.getString(R.string.permission_agree_title)
        val agree: String = context.getString(R.string.permission_agree_button)
        val check: String = context.getString(R.string.permission_check_link)
        val disAgree: String = context.getString(R.string.permission_agree_nobutton)

        ThreeChoiceDialog. newInstance(fragmentManager, title, agree, check, disAgree).setListener(
        AgreementListener(context, goLogin))
    }

    /**
     * The goLogin value from showAgreementDialog is carried here, so only an accept in this first
     * dialog can lead to the login screen.
     */
    class AgreementListener(private val context: Context, private val goLogin: Boolean) :
    ThreeChoiceDialog.OnChoiceListener {
        override fun onAgree(dialog: Dialog) {
            agreeAndProceed(context, true, goLogin)
            dialog.dismiss()
        }

        override fun onLink(dialog: Dialog) {
            dialog.dismiss()
            showDeclareDialog(context)
        }

        override fun onDisagree(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    class PermissionDeclareListener(private val context: Context) :
    PermissionDeclareDialog.PermissionDeclareListener {
        override fun onAgree(dialog: PermissionDeclareDialog, view: View) {
            agreeAndProceed(context, true)
            dialog.dismiss()
        }

        override fun onDisagree(dialog: PermissionDeclareDialog, view: View) {
            dialog.dismiss()
        }
    }
}
