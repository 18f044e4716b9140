/*
 * Subclass of SaleDetailActivity that copies the thread ID, status, jump post ID and notice ID
 * from the launching intent, then binds the detail layout's views and click actions. onCreate
 * reads the extras before the parent's onCreate and then sets the layout. The view-changed notice
 * calls onViewChanged, which binds ten views, wires the back, comment, share and collect clicks,
 * and calls initView last. setIntent re-reads the extras so the fields follow a new intent.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class SaleDetailActivity_
    extends SaleDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> bean_holder_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers only init_, so this activity registers on its own notifier; the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after the extras are copied, so threadId and the other extra fields are already in
        // place when binding and initView run.
        setContentView(R.layout.activity_sale_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each key is read only when present; an absent key keeps whatever value the field already
        // holds.
        if (extras_!= null) {
            if (extras_.containsKey("tid")) {
                threadId = extras_.getString("tid");
            }
            if (extras_.containsKey("status")) {
                status = extras_.getString("status");
            }
            if (extras_.containsKey("jump_pid")) {
                jumpPid = extras_.getString("jump_pid");
            }
            if (extras_.containsKey("notice_id")) {
                noticeId = extras_.getString("notice_id");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields change; the views and listeners stay as they were bound.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose target type comes from the caller; a mismatched view type fails
        // with ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        titleText = ((TextView) finder.internalFindViewById(R.id.tv_title));
        detailHintText = ((TextView) finder.internalFindViewById(R.id.tv_right));
        collectText = ((TextView) finder.internalFindViewById(R.id.tv_collect));
        hintText = ((TextView) finder.internalFindViewById(R.id.tv_comment));
        commentList = ((XListView) finder.internalFindViewById(R.id.listView));
        bottomBar = ((RelativeLayout) finder.internalFindViewById(R.id.rl_bottom));
        jumpIcon = ((ImageView) finder.internalFindViewById(R.id.iv_shu));
        jumpButton = ((Button) finder.internalFindViewById(R.id.btn_link));
        // loadingView and errorView are kept as plain View, with no cast.
        loadingView = finder.internalFindViewById(R.id.loading);
        errorView = finder.internalFindViewById(R.id.view_nodata);
        View view_iv_back = finder.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleDetailActivity_.this.goBack();
                }

            }
            );
        }
        // Tapping the comment hint text starts the reply flow through openReply.
        View view_tv_comment = hintText;
        if (view_tv_comment!= null) {
            view_tv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleDetailActivity_.this.openReply();
                }

            }
            );
        }
        // The right-hand title text doubles as the share button.
        View view_tv_right = detailHintText;
        if (view_tv_right!= null) {
            view_tv_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleDetailActivity_.this.share();
                }

            }
            );
        }
        // The collect text is also the tap target that calls toggleCollect.
        View view_tv_collect = collectText;
        if (view_tv_collect!= null) {
            view_tv_collect.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleDetailActivity_.this.toggleCollect();
                }

            }
            );
        }
        // Called after all fields and listeners are set, so initView can use any of them.
        initView();
    }

}
