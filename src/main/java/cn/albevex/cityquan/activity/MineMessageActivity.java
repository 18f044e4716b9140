/*
 * A message center with three tabs (TAB_SYS_NOTICE, TAB_MY_REMIND and TAB_YEAH) that shows a badge
 * on each tab from NoticeManager counts. It also has a read-all button that sends a request for
 * the current tab and marks that tab read locally. The views are filled by MineMessageActivity_,
 * which then calls initView. onCreate builds a count listener; refreshBadges registers it and
 * onDestroy removes it. The listener updates the badges and, when a tab's count changes to a
 * positive value, reloads that tab's fragment.
 */
package cn.albevex.cityquan.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import notice.NoticeManager;

import app.request.RequestManager;
import app.request.RequestParamUtils;

import app.user.UserSession;

import cn.albevex.cityquan.bean.DeleteMsgBean;
import cn.albevex.cityquan.fragment.MessageFragment;
import cn.albevex.cityquan.fragment.RemindListFragmentBase;
import cn.albevex.cityquan.fragment.YeahBaseFragment;
import cn.albevex.cityquan.fragment.YeahListFragment;
import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.CustomViewPager;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineMessageActivity extends SwipeActivity {

    TextView titleView;

    ImageView backButton;

    TextView readAllButton;

    TabPageIndicator indicator;

    CustomViewPager viewPager;

    ArrayList<String> titles;

    MineMessagePagerAdapter pagerAdapter;

    private NoticeManager.CountListener countListener;

    /**
     * Reads the init_page extra, defaulting to 0. A negative value asks NoticeManager for its
     * default tab, and the result is clamped to 0..2. For example, -1 with a default tab of 5
     * gives 2, and an extra of 7 also gives 2.
     */
    private int getInitialPage() {
        Intent intent = getIntent();
        int initPage = intent.getIntExtra("init_page", 0);
        if (initPage < 0) {
            initPage = NoticeManager.getInstance(this).getDefaultTab();
        }
        if (initPage < 0) {
            initPage = 0;
        }
        if (initPage > 2) {
            initPage = 2;
        }
        return initPage;
    }

    /**
     * Sends uid and hash to a URL chosen by the current tab, with a token added by
     * buildUrlWithToken, and HttpCallback handles the reply. The local list is marked read and the
     * button disabled straight away, without waiting for the response.
     */
    private void sendDeleteRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("hash", UserSession.getInstance(this).getHash());

        String url;
        int item = viewPager.getCurrentItem();
        switch (item) {
            case 0:
                url = UrlConstants.getPmsUnsetUrl();
                break;
            case 1:
                url = UrlConstants.getReadUserNoticeUrl();
                break;
            case 2:
                url = UrlConstants.getShowReadNoticeUrl();
                break;
            default:
                url = "";
        }

        url = RequestParamUtils.buildUrlWithToken(url, params);
        JsonRequest<DeleteMsgBean> request = new JsonRequest<DeleteMsgBean>(this, url, params, DeleteMsgBean.class,
                new HttpCallback(this));
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());

        // Not null here, because the only caller, deleteCurrentPageIfIdle, returns early when the
        // current fragment is null.
        pagerAdapter.getCurrentFragment().markAllRead();
        // 禁用清除按钮
        readAllButton.setEnabled(false);
    }

    /**
     * Runs once from initView. It cancels three status-bar notifications by id, refreshes
     * NoticeManager, sets each tab's badge from its count, and syncs the read-all button before
     * registering the listener.
     */
    private void refreshBadges() {
        // 清除通知栏
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(32);
        nm.cancel(33);
        nm.cancel(34);

        NoticeManager dm = NoticeManager.getInstance(this);
        dm.refresh();
        // 刷新badge
        indicator.setTabTipOn(TAB_SYS_NOTICE, dm.getMessageCount() > 0);
        indicator.setTabTipOn(TAB_MY_REMIND, dm.getRemindCount() > 0);
        indicator.setTabTipOn(TAB_YEAH, dm.getYeahCount() > 0);

        updateReadAllEnabled();

        // Registered only after the views exist; onDestroy removes it.
        dm.addCountListener(countListener);
    }

    /**
     * These indices must match the page order in getItem and instantiateItem and the URL switch in
     * sendDeleteRequest.
     */
    private static final int TAB_SYS_NOTICE = 0;
    private static final int TAB_MY_REMIND = 1;
    private static final int TAB_YEAH = 2;

    /**
     * Reuses current first as the tab index and then as that tab's unread count. For example, tab
     * 1 with a remind count of 3 enables the button, while a count of 0 disables it.
     */
    private void updateReadAllEnabled() {
        NoticeManager dm = NoticeManager.getInstance(this);
        int current = viewPager.getCurrentItem();
        switch (current) {
            case TAB_SYS_NOTICE:
                current = dm.getMessageCount();
                break;
            case TAB_MY_REMIND:
                current = dm.getRemindCount();
                break;
            case TAB_YEAH:
                current = dm.getYeahCount();
                break;
            default:
                current = 0;
        }
        readAllButton.setEnabled(current > 0);
    }

    /**
     * Starts the subclass that binds the views. A negative initPage makes getInitialPage fall back
     * to NoticeManager's default tab.
     */
    public static void invoke(Context context, int initPage) {
        Intent intent = new Intent(context, MineMessageActivity_.class);
        intent.putExtra("init_page", initPage);
        context.startActivity(intent);
    }

    /**
     * 初始化控件
     */
    void initView() {
        // Creates titles and pagerAdapter, which the setAdapter call below needs.
        initTitles();

        titleView.setText("信息");
        readAllButton.setText("一键全读");
        // Stays disabled until refreshBadges has read the counts.
        readAllButton.setEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);

        int pos = getInitialPage();
        // Runs before the page-change listener is attached, so the initial selection does not
        // trigger it. refreshBadges updates the button for this page instead.
        viewPager.setCurrentItem(pos);

        refreshBadges();
        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.title_layout), this);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateReadAllEnabled();
            }
        });
    }

    private class MineMessagePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        FragmentManager fragmentManager;

        MessageFragment systemFragment;

        RemindListFragmentBase reminderFragment;

        YeahListFragment noticeFragment;

        private MineMessagePagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * Maps the current index to its field; the result is null for a page that has not been
         * created yet.
         */
        public YeahBaseFragment getCurrentFragment() {
            int current = viewPager.getCurrentItem();
            return current == TAB_SYS_NOTICE ? systemFragment : (current == TAB_MY_REMIND ? reminderFragment : noticeFragment);
        }

        @Override
        public Fragment getItem(int i) {

            // Each branch logs a per-tab event, creates the page's fragment, and records it in its
            // field.
            if (i == TAB_SYS_NOTICE) {
                EventTracker.logEvent(MineMessageActivity.this, "me_message_sx");
                systemFragment = MessageFragment.newInstance(0);

                return systemFragment;
            } else if (i == TAB_MY_REMIND) {
                EventTracker.logEvent(MineMessageActivity.this, "me_message_tx");
                reminderFragment = RemindListFragmentBase.create();
                return reminderFragment;
            } else {
                EventTracker.logEvent(MineMessageActivity.this, "me_message_ye");
                noticeFragment = YeahListFragment.newInstance();
                return noticeFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages come back from the fragment manager without getItem, so keep them here too.
            Object item = super.instantiateItem(container, position);
            // The casts follow the same position order as getItem, so the two methods must change
            // together.
            if (position == 0) {
                systemFragment = (MessageFragment) item;
            } else if (position == 1) {
                reminderFragment = (RemindListFragmentBase) item;
            } else {
                noticeFragment = (YeahListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * 初始化页面
     */
    void initTitles() {

        titles = new ArrayList<String>();
        titles.add("私信");
        titles.add("提醒");
        titles.add(getString(R.string.yeah));

        pagerAdapter = new MineMessagePagerAdapter(getSupportFragmentManager());

    }

    /**
     * 删除所有数据前 先判断当前页面列表是否空
     */
    void deleteCurrentPageIfIdle() {
        // Does nothing when the current page is not created or its list is empty; otherwise it
        // sends the read-all request.
        YeahBaseFragment f = pagerAdapter.getCurrentFragment();
        if (f == null || f.isListEmpty()) {
            return;
        }
        sendDeleteRequest();
    }

    void iv_back() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeAnyWhere = false;

        // Built before the views exist, so each callback checks indicator and the fragment for
        // null. A page is reloaded only when its count changed and is now positive.
        countListener = new NoticeManager.CountListener() {

            @Override
            public void onMessageCountChanged(int count, boolean changed) {
                if (indicator != null) {
                    // 刷新badge
                    indicator.setTabTipOn(TAB_SYS_NOTICE, count > 0);
                    updateReadAllEnabled();
                }
                if (changed && count > 0 && pagerAdapter != null && pagerAdapter.systemFragment != null) {
                    // 自动刷新
                    pagerAdapter.systemFragment.refreshLatest();
                }
            }

            @Override
            public void onRemindCountChanged(int count, boolean changed) {
                if (indicator != null) {
                    // 刷新badge
                    indicator.setTabTipOn(TAB_MY_REMIND, count > 0);
                    updateReadAllEnabled();
                }
                if (changed && count > 0 && pagerAdapter != null && pagerAdapter.reminderFragment != null) {
                    // 自动刷新
                    pagerAdapter.reminderFragment.reloadFirstPage();
                }
            }

            @Override
            public void onYeahCountChanged(int count, boolean changed) {
                if (indicator != null) {
                    // 刷新badge
                    indicator.setTabTipOn(TAB_YEAH, count > 0);
                    updateReadAllEnabled();
                }
                if (changed && count > 0 && pagerAdapter != null && pagerAdapter.noticeFragment != null) {
                    // 自动刷新
                    pagerAdapter.noticeFragment.loadFirstPage();
                }

            }

            // The overall count is not used on this screen.
            @Override
            public void onCountChanged(int count, boolean changed) {
            }
        };
    }

    @Override
    protected void onDestroy() {

        NoticeManager um = NoticeManager.getInstance(this);
        // Unregistering stops NoticeManager from calling into a destroyed activity; the field is
        // cleared afterwards.
        um.removeCountListener(countListener);
        countListener = null;
        super.onDestroy();
    }

    @Override
    public void scrollToTop() {
        // Null until the visible page's fragment has been created.
        BaseFragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.scrollToTop();
        }
    }
}
