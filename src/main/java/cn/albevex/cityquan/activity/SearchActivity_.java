/*
 * Reads the fid and site extras into SearchActivity, binds its views and click handlers, and then
 * runs initView. onCreate swaps in its own OnViewChangedNotifier around extra injection and the
 * parent onCreate, then sets the layout, and each setContentView override fires onViewChanged.
 * Extras are injected before the layout is set, so forumId is known when initView picks the
 * starting scope.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class SearchActivity_ extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instancesByClass = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is active only while init_ registers this listener and the parent onCreate
        // runs; then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds typeText, cancelText and
        // searchEdit before initView uses them.
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Absent keys leave forumId and forumSite null, as with invoke(context).
        if (extras_!= null) {
            if (extras_.containsKey("fid")) {
                forumId = extras_.getString("fid");
            }
            if (extras_.containsKey("site")) {
                forumSite = extras_.getString("site");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed. initView does not rerun, so the chosen scope and the
        // popup keep their earlier state.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        typeText = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        cancelText = ((TextView) hasViews.internalFindViewById(R.id.tv_cancel));
        searchEdit = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        View view_type = typeText;
        // A tap opens the scope popup under the label. Listeners are attached only for views that
        // exist in the layout.
        if (view_type!= null) {
            view_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showPopup(view);
                }

            }
            );
        }
        View view_cancel = cancelText;
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeSearch();
                }

            }
            );
        }
        initView();
    }

}
