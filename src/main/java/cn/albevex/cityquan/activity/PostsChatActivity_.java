/*
 * Extends PostsChatActivity to read its launch extras, bind its views and buttons, and start it.
 * onCreate installs this class's notifier, registers the activity and copies the extras, runs the
 * parent's onCreate, restores the previous notifier, then sets the layout. Each setContentView
 * override fires the notifier, which calls onViewChanged to look up the views, attach the click
 * handlers and call initView. The first posts load therefore starts as soon as the layout is set.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class PostsChatActivity_
    extends PostsChatActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object> ();

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is installed, so init_ has to run between the
        // two replaceNotifier calls in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before any view binding, so the thread and user fields are set by the
        // time initView builds the request.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys that are present change a field; a missing bundle or key keeps the current
        // value, which is null on first launch.
        if (extras_!= null) {
            if (extras_.containsKey("tid")) {
                this.threadId = extras_.getString("tid");
            }
            if (extras_.containsKey("site")) {
                this.site = extras_.getString("site");
            }
            if (extras_.containsKey("replyUid")) {
                this.replyUid = extras_.getString("replyUid");
            }
            if (extras_.containsKey("replyUserName")) {
                this.replyUserName = extras_.getString("replyUserName");
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // install this activity's injector while onCreate runs, then restore the previous one
        OnViewChangedNotifier injectors_ = OnViewChangedNotifier.replaceNotifier(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectors_);
        // Setting the layout comes last because it triggers onViewChanged, which needs the items
        // list created in the parent's onCreate.
        setContentView(R.layout.activity_posts_chat);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = ((XListView) finder.internalFindViewById(R.id.listview));
        loadingView = finder.internalFindViewById(R.id.loading);
        titleView = ((TextView) finder.internalFindViewById(R.id.tvTitle));
        noDataView = finder.internalFindViewById(R.id.view_nodata);
        View view_nodata = this.noDataView;
        View view_back = finder.internalFindViewById(R.id.back);
        View view_reply = finder.internalFindViewById(R.id.reply);
        // Each click handler is attached only if the layout contains that view.
        if (view_nodata!= null) {
            view_nodata.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostsChatActivity_.this.reloadPosts();
                }

            });
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostsChatActivity_.this.finishWithResult();
                }

            });
        }
        if (view_reply!= null) {
            view_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostsChatActivity_.this.replyToLastOther();
                }

            });
        }
        // Runs after every view field is assigned, since initView uses listView, titleView and
        // loadingView.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent only refreshes the extra fields; nothing is reloaded here.
        injectExtras_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
