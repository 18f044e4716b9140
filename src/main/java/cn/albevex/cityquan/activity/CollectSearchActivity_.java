/*
 * Wires up CollectSearchActivity using the AndroidAnnotations notifier API. During onCreate it
 * registers itself for view changes and copies the launch extras into the parent's fields. After
 * the layout is set, onViewChanged looks up the three views, attaches their click handlers and
 * calls initView.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class CollectSearchActivity_
    extends CollectSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers, and calls it back each time setContentView is
     * called.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private final Map<Class<?> , Object > components = new HashMap<Class<?> , Object >();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local notifier is made current so that the registration in init_ goes into it. The
        // previous notifier is restored after super.onCreate, so other notifiers are not affected.
        final OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // The extras are copied into the fields before the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // The setContentView override below calls notifyViewChanged, which leads to onViewChanged
        // and then initView.
        setContentView(R.layout.activity_search);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id, which is why the listener blocks
        // check for null.
        typeView = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        cancelView = ((TextView) hasViews.internalFindViewById(R.id.tv_cancel));
        searchEdit = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        {
            View view = typeView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopup(view);
                    }
                });
            }
        }
        {
            View view = cancelView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goBack();
                    }
                });
            }
        }
        // This runs last because initView uses all three view fields and the injected extras.
        initView();
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // The cast is unchecked, so the caller must request the view's real type or a
        // ClassCastException follows at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        // If there are no extras, or a key is missing, that field keeps its Java default:
        // searchType 0 and each open flag false.
        BaseBundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("searchType")) {
                searchType = extras_.getInt("searchType");
            }
            if (extras_.containsKey("openPost")) {
                openPost = extras_.getBoolean("openPost");
            }
            if (extras_.containsKey("openSale")) {
                openSale = extras_.getBoolean("openSale");
            }
            if (extras_.containsKey("openYeah")) {
                openYeah = extras_.getBoolean("openYeah");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload sends this notification, so the views get wired whichever
        // overload is used.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent only re-reads the extras into the fields; initView is not called again
        // here.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
