/*
 * Subclass of LocateWriteActivity that binds the district field, street input, back icon and
 * title, and hooks their clicks and text changes. onCreate swaps in its own notifier, registers on
 * it in init_, runs the parent onCreate and restores the notifier. setContentView then fires
 * onViewChanged, which binds and wires the views and ends by calling initView.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class LocateWriteActivity_
    extends LocateWriteActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> instanceCache = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        // No extras are read for this screen; only the listener registration happens here.
        OnViewChangedNotifier.registerOnViewChangedListener(this) ;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier) ;
        setContentView(R.layout.activity_setlocate);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        districtView = ((TextView) hasViews.internalFindViewById(R.id.tv_qu));
        addressInput = ((EditText) hasViews.internalFindViewById(R.id.ed_jie));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        {
            View view = districtView;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LocateWriteActivity_.this.onDistrictClick();
                    }
                }
                    );
            }
        }
        {
            View view = backButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The back icon goes through onBackPressed, so it also returns the entered
                        // address.
                        LocateWriteActivity_.this.iv_back();
                    }
                }
                    );
            }
        }
        {
            // The same ed_jie view bound to addressInput is looked up again as a TextView to
            // attach the length watcher.
            TextView textView = ((TextView) hasViews.internalFindViewById(R.id.ed_jie));
            if (textView!= null) {
                // For each text change, onTextChanged runs rememberText before afterTextChanged
                // runs limitLength, so the limit check sees the current text.
                textView.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        LocateWriteActivity_.this.limitLength(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        LocateWriteActivity_.this.beforeTextChanged2(s, start, count, after);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        LocateWriteActivity_.this.rememberText(s, before, start, count);
                    }
                }
                    );
            }
        }
        // Runs after binding because initView writes the title into titleView; it also loads the
        // district list that the picker needs.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds views and listeners and runs initView again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

}
