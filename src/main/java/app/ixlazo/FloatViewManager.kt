/*
 * Keeps one floating permission banner across activities. showWithTitle stores a title and marks
 * the banner visible, then calls show(). initFloatView wires the view's action callback back to
 * dismissFloat and applies the stored title. isShowInActivity reports the shared visible flag. The
 * banner spans the full width just below the status bar.
 */
package app.ixlazo

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.albevex.util.floatview.PermissionFloatView
import floating.FloatingViewManager
import cn.albevex.sdk.ad.util.StatusBarUtils

class FloatViewManager : FloatingViewManager<PermissionFloatView>() {
	companion object{

		private var currentInstance: FloatViewManager? = null
		fun getInstance(): FloatViewManager {
			if (currentInstance == null) {
				currentInstance = FloatViewManager()
			}
			return currentInstance!!
		}
	}

	private var visible = false
	private var title: String? = ""

	fun showWithTitle(tt : String?){
		visible = true
		title = tt
		show()
	}

	override fun initFloatView(mView: PermissionFloatView?) {
		mView?.mOnActionListener = object : PermissionFloatView.OnActionListener {
			override fun onAction() {
				dismissFloat()
			}
		}
		mView?.setTitle(title)
	}

	override fun isShowInActivity(activity: Activity?): Boolean {
		return visible
	}

	override fun createLayoutParams(): FrameLayout.LayoutParams {
		return FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		).apply {
			gravity = Gravity.START
			// The top margin equals the status bar height, so the banner sits directly under it.
			setMargins(0, StatusBarUtils.getStatusBarHeight(application), 0, 0)
		}
	}

	override fun onActivityStopped(activity: Activity) {
	}

	override fun isPersistent(): Boolean {
		return true
	}

	override fun createFloatView(): PermissionFloatView {
		return PermissionFloatView(application)
	}

	fun dismissFloat(){
		// This is cleared first so that isShowInActivity returns false for activities shown later.
		visible = false
		removeFloatView()
	}
}
