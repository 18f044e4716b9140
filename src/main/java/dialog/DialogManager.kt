package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorvotia.activity.R

/**
 * A one-button notice dialog: shows a message and an OK button. The button closes the dialog and
 * then calls the confirm listener with the clicked view.
 */
class DialogManager : DialogFragment() {

    private var onConfirmListener: View.OnClickListener? = null

    fun setOnConfirmListener(listener: View.OnClickListener?): DialogManager {
        onConfirmListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_common, container, false)
        view.findViewById<View>(R.id.tv_title)?.visibility = View.GONE
        view.findViewById<View>(R.id.tv_passive)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_content)?.text = arguments?.getString(KEY_MESSAGE)
        view.findViewById<TextView>(R.id.tv_positive)?.apply {
            setText(R.string.ok)
            setOnClickListener { v ->
                dismissAllowingStateLoss()
                onConfirmListener?.onClick(v)
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, null, true)
    }

    /**
     * With cancelable false the back key and outside touches do not close the dialog, so only the
     * button does.
     */
    fun show(manager: FragmentManager, tag: String?, cancelable: Boolean) {
        isCancelable = cancelable
        show(manager, tag)
    }

    companion object {
        private const val KEY_MESSAGE = "message"

        fun newInstance(message: String?): DialogManager {
            val dialog = DialogManager()
            dialog.arguments = Bundle().apply { putString(KEY_MESSAGE, message) }
            return dialog
        }
    }
}
