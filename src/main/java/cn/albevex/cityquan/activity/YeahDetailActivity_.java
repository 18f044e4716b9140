/*
 * Subclass that supplies the detail layout and wires the views for YeahDetailActivity, with the
 * same notifier sequence: swap in viewInjector, register, read intent extras, run the parent
 * onCreate, put back the previous notifier, then set the layout, which triggers onViewChanged. The
 * intent extras tid and notice_id are copied into yeahId and noticeId before the parent's
 * onCreate, and again whenever setIntent replaces the intent. onViewChanged assigns the parent's
 * view fields, attaches four click handlers and ends with initView.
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

import cn.albevex.cityquan.view.ResizeRelativeLayout;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public final class YeahDetailActivity_
    extends YeahDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();

    private void init_(Bundle savedInstanceState) {
    	OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate, so the parent already sees yeahId and
        // noticeId set.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras or keys leave the fields at their current values.
        if (extras_!= null) {
            if (extras_.containsKey("tid")) {
                yeahId = extras_.getString("tid");
            }
            if (extras_.containsKey("notice_id")) {
                noticeId = extras_.getString("notice_id");
            }
        }
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails at the caller's cast, and a missing id gives
        // null.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBinder);
        // The layout is set last, which triggers onViewChanged and initView.
        setContentView(R.layout.activity_yeah_detail);
    }


    @Override
    public void onViewChanged(HasViews finder) {
        listView = ((XListView) finder.internalFindViewById(R.id.listView));
        inputEdit = ((EditText) finder.internalFindViewById(R.id.et_content));
        titleText = ((TextView) finder.internalFindViewById(R.id.tv_reply));
        // avatarView is bound to the iv_back view, which also receives the iv_back click handler
        // below.
        avatarView = ((ImageView) finder.internalFindViewById(R.id.iv_back));
        subtitleView = ((TextView) finder.internalFindViewById(R.id.tv_title));
        detailIconView = ((ImageView) finder.internalFindViewById(R.id.iv_right));
        rootLayout5 = ((ResizeRelativeLayout) finder.internalFindViewById(R.id.root_group));
        emojiButton = ((ImageView) finder.internalFindViewById(R.id.face));
        faceLayout6 = ((FaceRelativeLayout) finder.internalFindViewById(R.id.face_layout));
        {
            View view = ((View) finder.internalFindViewById(R.id.et_content));
            if (view!= null) {
                // Tapping the input runs checkLogin.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YeahDetailActivity_.this.checkLogin();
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
                        YeahDetailActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        {
            View view = ((View) finder.internalFindViewById(R.id.iv_right));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The clicked view itself is passed to showPopupMenu.
                        YeahDetailActivity_.this.showPopupMenu(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) finder.internalFindViewById(R.id.tv_reply));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The reply text calls sendCommentWithLogin.
                        YeahDetailActivity_.this.sendCommentWithLogin();
                    }

                }
                );
            }
        }
        // Runs after every field and handler is set.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again, so a replacement intent updates yeahId and noticeId; keys
        // missing from it keep their old values.
        injectExtras_();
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
