package cn.albevex.cityquan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import notice.NoticeManager;

import app.user.UserSession;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.LoginActivity;
import cn.albevex.cityquan.activity.MineMessageActivity;
import cn.albevex.cityquan.activity.WriteYeahActivity;
import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.bean.YeahWriteBean;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.Toaster;
import cn.albevex.cityquan.util.YeahUploadManager;
import cn.albevex.cityquan.view.DoubleMsgLayout;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class YeahFragment extends BaseFragment {
    public static int initialTab;
    DoubleMsgLayout msgLayout;
    ProgressBar progressBar;
    LinearLayout loadingContainer;
    ImageView writeButton;
    TabPageIndicator tabIndicator;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    ArrayList<String> tabTitles;
    private NoticeManager.CountListener countListener;
    private PublishHandler publishHandler;
    private Toaster msgPopup;

    private void setupBackButton() {
        if (getView() == null) {
            return;
        }
        View button = getView().findViewById(R.id.back);
        if (getActivity() instanceof HomeActivity_) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    @SuppressWarnings("WrongConstant")
    private void showMsgCount(int count) {
        if (msgLayout == null) {
            return;
        }
        msgLayout.firstText.setText(String.format("%d条%s消息", count, getString(R.string.yeah)));
        msgLayout.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
    }

    void openMessageCenter() {
        EventTracker.logEvent(getActivity(), "youye_message");
        if (UserSession.getInstance(getActivity()).hasUid())
            MineMessageActivity.invoke(getActivity(), 2);
    }

    public void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("话题");
        tabTitles.add("最新");

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countListener = new NoticeManager.CountListener() {
            @Override
            public void onMessageCountChanged(int i, boolean blocking) {

            }

            @Override
            public void onCountChanged(int newCount, boolean blocking) {
                showMsgCount(newCount);
            }

            @Override
            public void onRemindCountChanged(int i, boolean blocking) {

            }

            @Override
            public void onYeahCountChanged(int i, boolean blocking) {

            }
        };
        if (publishHandler != null) {
            publishHandler.onDestroy2();
            publishHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        NoticeManager.getInstance(getActivity()).removeCountListener(countListener);
        countListener = null;

        super.onDestroy();
        if (publishHandler != null) {
            publishHandler.onDestroy2();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (msgPopup != null) {
            msgPopup.dismissNow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (publishHandler != null) {
            publishHandler.register();
        }
    }

    public void initView() {
        setupBackButton();
        initTabs();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(initialTab);
        initialTab = 0;
        if (publishHandler != null) {
            publishHandler.onDestroy2();
        }

        publishHandler = new PublishHandler(getActivity(), progressBar, loadingContainer);

        NoticeManager manager = NoticeManager.getInstance(getActivity());
        showMsgCount(manager.getCount());
        manager.addCountListener(countListener);

        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!msgLayout.isExpanded()) {
                    return;
                }

                openMessageCenter();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msgLayout.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });

        if (getView() != null) {
            ListViewUtil.bindDoubleTapToTop(getView().findViewById(R.id.header), this);
        }
        tabIndicator.setTabDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    void openWriteYeah() {
        if (UserSession.getInstance(getActivity()).hasUid()) {
            EventTracker.logEvent(getActivity(), "youye_edit");
            WriteYeahActivity.start(getActivity());
        } else {
            LoginActivity.invoke(getActivity());
        }
    }

    @Override
    // 双击scroll to top
    public void scrollToTop() {
        if (pagerAdapter == null) {
            return;
        }
        BaseFragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        FragmentManager manager;
        TopicListFragment topicFragment;
        YeahListFragment2 newFragment;

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.manager = fm;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                YeahListFragment2 fragment = YeahListFragment2.newInstance("");
                EventTracker.logEvent(getActivity(), "youye_new");
                newFragment = fragment;
                return fragment;
            }
            TopicListFragment fragment = new TopicListFragment();
            EventTracker.logEvent(getActivity(), "youye_topic");
            topicFragment = fragment;
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof YeahListFragment2) {
                newFragment = (YeahListFragment2) item;
            } else if (item instanceof TopicListFragment) {
                topicFragment = (TopicListFragment) item;
            }
            return item;
        }

        public BaseFragment getCurrentFragment() {
            if (viewPager.getCurrentItem() == 1) {
                return newFragment;
            }
            return topicFragment;
        }
    }

    private class PublishHandler extends YeahUploadManager {
        public PublishHandler(Context context, ProgressBar progressBar, ViewGroup container) {
            super(context, progressBar, container);
        }

        @Override
        protected boolean shouldRestoreSaved() {
            return true;
        }

        @Override
        protected void onItemRemoved(YeahWriteBean bean) {
            for (int i = 0; i < container.getChildCount(); i++) {
                Object tag = container.getChildAt(i).getTag();
                if (bean.equals(tag)) {
                    container.removeViewAt(i);
                    break;
                }
            }
            uploadList.remove(bean);
        }

        @Override
        protected void onPublishSuccess(YeahListBean bean) {
            if (msgLayout.getVisibility() == View.VISIBLE) {
                msgLayout.showMessage("发布成功", 2000);
            } else {
                int height = getResources().getDimensionPixelSize(R.dimen.yeah_msg_height);
                msgPopup = Toaster.createWithHeight(
                        getActivity(),
                        container,
                        "发布成功",
                        height
                );
                msgPopup.show();
            }
            if (pagerAdapter != null && pagerAdapter.newFragment != null) {
                pagerAdapter.newFragment.prependItem(bean);
            }
        }
    }
}
