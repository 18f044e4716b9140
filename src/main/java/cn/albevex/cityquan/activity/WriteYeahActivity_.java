/*
 * Subclass that supplies the layout and wires the views for WriteYeahActivity. onCreate swaps in
 * its own OnViewChangedNotifier, registers itself on it, runs the parent onCreate, puts back the
 * previous notifier and then sets the layout. Every setContentView variant sends a notification,
 * which calls onViewChanged to assign the parent's view fields, attach click and text listeners
 * and finally call initView. Because of this order, the parent restores its state in onCreate
 * before any view exists.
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

import cn.albevex.cityquan.view.CustomGridView;
import cn.albevex.cityquan.view.FlowRadioGroup;
import cn.albevex.cityquan.view.ResizeRelativeLayout;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public final class WriteYeahActivity_
    extends WriteYeahActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that this activity registers on and that setContentView fires.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();

    private void init_(Bundle savedInstanceState) {
    	// Registers on whichever notifier is current, which onCreate has just made viewInjector.
    	OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the caller's
        // cast, and a missing id gives null.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes init_ register on viewInjector; the previous notifier is put back
        // after super.onCreate.
        OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBinder);
        // Setting the layout last triggers onViewChanged, and through it initView, only after the
        // parent has restored its state.
        setContentView(R.layout.activity_publish_talk);
    }


    @Override
    public void onViewChanged(HasViews finder) {
        // Fields are assigned before any listener is attached or initView runs, since initView
        // reads them.
        tagGroup = ((FlowRadioGroup) finder.internalFindViewById(R.id.tags));
        picGrid = ((CustomGridView) finder.internalFindViewById(R.id.addPicGridView));
        picLayout = ((View) finder.internalFindViewById(R.id.talk_pic_visible_layout));
        titleView = ((TextView) finder.internalFindViewById(R.id.tv_title));
        publishView = ((TextView) finder.internalFindViewById(R.id.tv_right));
        locateView = ((TextView) finder.internalFindViewById(R.id.tv_locate));
        locateLayout = ((View) finder.internalFindViewById(R.id.ll_locate));
        contentEdit = ((EditText) finder.internalFindViewById(R.id.talk_content_et));
        backView = ((View) finder.internalFindViewById(R.id.iv_back));
        countView = ((TextView) finder.internalFindViewById(R.id.count_tv));
        rootLayout = ((ResizeRelativeLayout) finder.internalFindViewById(R.id.root_group));
        faceButton = ((ImageView) finder.internalFindViewById(R.id.face));
        faceLayout = ((FaceRelativeLayout) finder.internalFindViewById(R.id.face_layout));
        bottomButtons = ((View) finder.internalFindViewById(R.id.bottom_buttons_group));
        {
            // The publish text calls onPublishClicked; each binding is skipped if the layout lacks
            // the id.
            View view = ((View) finder.internalFindViewById(R.id.tv_right));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteYeahActivity_.this.onPublishClicked();
                    }

                }
                );
            }
        }
        {
            View view = ((View) finder.internalFindViewById(R.id.iv_back));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteYeahActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        {
            View view = ((View) finder.internalFindViewById(R.id.ll_locate));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WriteYeahActivity_.this.openLocatePicker();
                    }

                }
                );
            }
        }
        {
            // The content field is watched as a TextView; afterTextChanged updates the character
            // count from the text that onTextChanged stored.
            TextView view = ((TextView) finder.internalFindViewById(R.id.talk_content_et));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        WriteYeahActivity_.this.updateCharCount(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        WriteYeahActivity_.this.onTextBeforeChange(s, start, count, after);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        WriteYeahActivity_.this.rememberText(s, before, start, count);
                    }

                }
                );
            }
        }
        // Runs on every setContentView call, after all views are bound.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload sends a notification, so the views are bound again for whatever content
        // was set.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

}
