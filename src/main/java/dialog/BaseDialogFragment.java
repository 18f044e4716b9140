/*
 * Builds a title-less dialog from a subclass layout. The framework creates the dialog first, so
 * initDialog runs before the view exists. onCreateView then inflates the layout and calls initView
 * and then initData, and onStart sizes the window once the dialog is shown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog fragment built from one layout: the subclass names the layout, binds its views in
 * initView, sets the dialog up in initDialog and gives the window width.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    protected Context context;
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /** Width of the dialog window in pixels. */
    protected abstract int getDialogWidth();

    protected abstract void initDialog(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This runs before onCreateView, so rootView is still null here and findView must not be
        // called from initDialog.
        initDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the dialog places the returned view
        // itself; findView reads this field.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(savedInstanceState);
        initData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width comes from the subclass and the height wraps the content. The transparent
        // background lets the layout's own shape show instead of the default frame.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The tag is the simple class name, so every instance of one subclass shares a tag.
        show(fragmentManager, getClass().getSimpleName());
    }
}
