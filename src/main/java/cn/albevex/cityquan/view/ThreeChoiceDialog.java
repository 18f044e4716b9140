/*
 * Non-cancelable dialog fragment that shows a content text above three clickable texts and passes
 * each click to a listener. newInstance stores the four strings in the arguments bundle under
 * fixed keys and shows the dialog at once. initView reads them back under the same keys when the
 * base class builds the view, so the keys must match on both sides. The listener is attached
 * afterwards through the chainable setListener and receives the fragment's Dialog. None of the
 * callbacks here dismiss it, so that is left to the listener.
 */
package cn.albevex.cityquan.view;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.albevex.cityquan.util.AndroidUtils;

import com.lorvotia.activity.R;

public class ThreeChoiceDialog extends dialog.BaseDialogFragment implements View.OnClickListener {
    private TextView tvContent;
    private TextView tvAgree;
    private TextView tvLink;
    private TextView tvNoAgree;
    private OnChoiceListener listener;

    /**
     * The arguments are set before showDialog so that initView finds them when the view is
     * created.
     */
    public static ThreeChoiceDialog newInstance(FragmentManager fragmentManager, String content, String agree, String agreement, String noAgree) {
        ThreeChoiceDialog choiceDialog = new ThreeChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", content);
        bundle.putString("TEXT1", agree);
        bundle.putString("TEXT2", agreement);
        bundle.putString("TEXT3", noAgree);
        choiceDialog.setArguments(bundle);
        choiceDialog.showDialog(fragmentManager);
        return choiceDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_threeselect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BaseBundle bundle = getArguments();
        // Without arguments no views are looked up and no click listeners are attached, so the
        // texts stay as the layout defines them and clicks do nothing.
        if (bundle != null) {
            tvContent = (TextView) findView(R.id.tvContent);
            tvContent.setText(bundle.getString("TITLE"));
            tvAgree = (TextView) findView(R.id.tvAgree);
            tvAgree.setText(bundle.getString("TEXT1"));
            tvAgree.setOnClickListener(this);
            tvLink = (TextView) findView(R.id.tvLink);
            tvLink.setText(bundle.getString("TEXT2"));
            tvLink.setOnClickListener(this);
            tvNoAgree = (TextView) findView(R.id.tvNoAgree);
            tvNoAgree.setText(bundle.getString("TEXT3"));
            tvNoAgree.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getDialogWidth() {
        // The width is the screen pixels minus an 88dp margin, which is wider than the 40dp margin
        // used by the message dialog factory.
        return context.getResources().getDisplayMetrics().widthPixels - AndroidUtils.dpToPx(context, 88.0F);
    }

    @Override
    protected void initDialog(Bundle savedInstanceState) {
        // Back presses and outside touches cannot close the dialog; only a listener can close it,
        // using the Dialog it receives.
        setCancelable(false);
    }

    public ThreeChoiceDialog setListener(OnChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The default case sits in the middle of the switch, but matching is still by id, so any
        // other view id does nothing.
        switch (v.getId()) {
            case R.id.tvAgree :
                listener.onAgree(getDialog());
                break;
            default:
                break;
            case R.id.tvLink :
                listener.onLink(getDialog());
                break;
            case R.id.tvNoAgree :
                listener.onDisagree(getDialog());
                break;
        }
    }

    public interface OnChoiceListener {
        void onAgree(Dialog dialog);

        void onLink(Dialog dialog);

        void onDisagree(Dialog dialog);
    }
}
