/*
 * Shows one topic's post list: the topic id and title come from the launching intent, the header
 * shows the title, and a YeahListFragment2 built for that id fills the body. The fragment can
 * report a better title through onTopicChanged, which rewrites only the header text. An upload
 * helper is created in onCreate, registered again on every onResume and released in onDestroy;
 * when a publish succeeds it prepends the new item to the fragment. The right header icon opens
 * the compose screen for signed-in users and the login screen for everyone else.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.fragment.YeahListFragment2;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.YeahUploadManager;

import com.lorvotia.activity.R;

import app.user.UserSession;

public class YeahListActivity extends SwipeActivity implements View.OnClickListener, YeahListFragment2.OnTopicChangeListener {
    /**
     * Topic id from the "cid" extra; it selects the fragment's list and tags new posts written
     * from here.
     */
    private String cid;
    /**
     * Title from the intent; onTopicChanged changes only the header view, so the compose screen
     * still receives this value.
     */
    private String topicTitle;
    private YeahListDataLoader dataLoader;
    private TextView titleView;
    private YeahListFragment2 listFragment;
    private ViewGroup errorLayout;

    /**
     * Adds no new-task flag, so the context should be an activity; invokeFromPush covers other
     * contexts.
     */
    public static void invoke(Context context, String cid, String title) {
        Intent intent = new Intent(context, YeahListActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("topic_title", title);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The title
     * stays a fixed placeholder until onTopicChanged supplies a real one.
     */
    public static void invokeFromPush(Context context, String cid) {
        Intent intent = new Intent(context, YeahListActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("topic_title", "话题");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onTopicChanged(String text) {
        // A null or empty title is ignored so the current header text stays; titleView is null
        // until onCreate has run.
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // Signed-in users go to the compose screen; anyone without a uid is sent to login
                // instead.
                if (UserSession.getInstance(this).hasUid()) {
                    EventTracker.logEvent(this, "youye_edit");
                    WriteYeahActivity.startWithTag(this, cid, topicTitle);
                } else {
                    LoginActivity.invoke(this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yeah_list);

        // Both extras are null when the activity is started without them.
        cid = getIntent().getStringExtra("cid");
        topicTitle = getIntent().getStringExtra("topic_title");
        ProgressBar progressView = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (ViewGroup) findViewById(R.id.ll_error);
        // The helper shares this screen's progress bar and error layout, so upload progress and
        // failures show on this page.
        dataLoader = new YeahListDataLoader(this, progressView, errorLayout);
        titleView = (TextView) findViewById(R.id.tv_title);
        ImageView rightView = (ImageView) findViewById(R.id.iv_right);
        titleView.setText(topicTitle);
        rightView.setImageResource(R.drawable.photoico_selector);
        rightView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A double tap on the header calls back into this activity, whose scrollToTop forwards to
        // the fragment.
        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.header), this);
        // Only a fresh start adds the fragment; after recreation the fragment manager has already
        // restored it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            listFragment = YeahListFragment2.newInstance(cid);
            listFragment.setTopicListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, listFragment, "fragment").commit();
        } else {
            // The lookup by the "fragment" tag can return null, which is why later uses check
            // listFragment first.
            listFragment = (YeahListFragment2) getSupportFragmentManager().findFragmentByTag("fragment");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataLoader.onDestroy2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // register is called on every resume, not only once, so each return to this screen calls
        // it again.
        dataLoader.register();
    }

    /**
     * Inner, non-static class so that a successful publish can reach this activity's listFragment.
     */
    private class YeahListDataLoader extends YeahUploadManager {
        public YeahListDataLoader(Context context, ProgressBar progressView, ViewGroup errorLayout) {
            super(context, progressView, errorLayout);
        }

        @Override
        protected void onPublishSuccess(YeahListBean item) {
            // The base handling runs first; the item is then placed at the top of the list, or
            // dropped if no fragment was found.
            super.onPublishSuccess(item);
            if (listFragment != null) {
                listFragment.prependItem(item);
            }
        }
    }

    @Override
    public void scrollToTop() {
        // Does nothing when the fragment is missing.
        if (listFragment != null)
            listFragment.scrollToTop();
    }
}
