/*
 * Fills the parent's fields from the launching intent and from the inflated layout, then starts
 * the screen through initView. onCreate registers this activity with its own notifier, copies the
 * extras, runs the parent's onCreate and only then sets the layout. Each setContentView variant
 * notifies listeners, and that calls onViewChanged. onViewChanged binds the views, attaches the
 * back and reply clicks and calls initView, so extras and views are in place before the first
 * load. setIntent copies the extras again but starts no reload.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.MyExpandableListView;
import cn.albevex.cityquan.view.ResizeRelativeLayout;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public final class MessageDetailActivity_
        extends MessageDetailActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanMap_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach to this activity's notifier; the
        // previous notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged only after the extras are injected.
        setContentView(R.layout.activity_message_detail);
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
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Keys absent from the extras leave the parent's defaults, such as pmtype "1" and postonly
     * false.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("plid")) {
                plid = extras_.getString("plid");
            }
            if (extras_.containsKey("pmtype")) {
                pmtype = extras_.getString("pmtype");
            }
            if (extras_.containsKey("touid")) {
                touid = extras_.getString("touid");
            }
            if (extras_.containsKey("author")) {
                author = extras_.getString("author");
            }
            if (extras_.containsKey("postonly")) {
                postonly = extras_.getBoolean("postonly");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout3 = ((ResizeRelativeLayout) hasViews.internalFindViewById(R.id.root_group));
        faceButton2 = ((ImageView) hasViews.internalFindViewById(R.id.face));
        faceLayout2 = ((FaceRelativeLayout) hasViews.internalFindViewById(R.id.face_layout));
        listView = ((MyExpandableListView) hasViews.internalFindViewById(R.id.listView));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        contentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        replyView = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        // Click handlers are attached only when these views exist in the layout; initView runs
        // either way.
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageDetailActivity_.this.iv_back();
                }
            }
            );
        }
        if (replyView!= null) {
            replyView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageDetailActivity_.this.checkLoginAndSend();
                }
            }
            );
        }
        // Runs after every view field is assigned, because initView wires the list, the input and
        // the face panel.
        initView();
    }

}
