/*
 * Shows the user's collected items in three swipeable tabs and runs a three-state edit mode over
 * whichever tab is visible. An inner FragmentPagerAdapter builds the pages, stores each page
 * fragment in a field, and gives it a FragmentCallback. The fragment uses that callback to ask for
 * a search and to report changes to its checked items. The edit state field is shared by the
 * right-hand title button, back handling and that callback. Every change to it goes through
 * applyEditState, which relabels the button, locks paging while editing and switches the current
 * fragment's editable mode. initData must run before initViews, because the views attach the
 * adapter that initData creates.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.bean.MineCollectItemBean;
import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.MineCollectFragment;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class MineCollectActivity extends SwipeActivity implements OnClickListener {

    /**
     * NONE means browsing and ON means editing with nothing checked. CHECKED means at least one
     * item in the current tab is checked; in that state the right button opens the delete dialog
     * instead of leaving edit mode.
     */
    enum EditState {

        EDIT_STATE_NONE, EDIT_STATE_ON, EDIT_STATE_CHECKED
    }

    /**
     * Changed only inside applyEditState, which ignores a request for the state already held.
     */
    private EditState editState = EditState.EDIT_STATE_NONE;

    /**
     * Each page gets its own anonymous implementation in getItem. onSearch opens collection search
     * only outside edit mode, and onEditModeChanged is routed into refreshStateFrom.
     */
    public interface FragmentCallback {

        void onSearch();

        void onEditModeChanged(boolean checked);
    }

    private TextView editButton;

    /**
     * Needs pagerAdapter and titles from initData, because setAdapter below makes the pager and
     * indicator ask the adapter for its pages and titles.
     */
    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);

        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.mine_collect);
        // Binds a double tap on the title bar with this activity as the target; scrollToTop at the
        // end of the class forwards it to the current page.
        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.title_layout), this);

        editButton = (TextView) findViewById(R.id.tv_right);
        editButton.setText("编辑");
        editButton.setOnClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every created fragment alive from any position.
        // That lets onSearch check the items of all three tabs.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);
    }

    private ViewPager viewPager;

    private TabPageIndicator indicator;

    /**
     * Fragment fields stay null until that page is instantiated. Callers must handle a null
     * current fragment.
     */
    private class MineCollectPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        FragmentManager fragmentManager;

        /**
         * One field per page index, from 0 to 2. Each is set in both getItem and instantiateItem
         * and stays null until that page exists.
         */
        MineCollectFragment postFragment, secondFragment, thirdFragment;

        private MineCollectPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * Maps the pager's current index to its field, and any index other than 0 or 1 falls to
         * thirdFragment. The result is null if that page has not been instantiated yet.
         */
        public MineCollectFragment getCurrentFragment() {
            int item = mapPosition(viewPager.getCurrentItem());
            if (item == 0) {
                return postFragment;
            } else if (item == 1) {
                return secondFragment;
            } else {
                return thirdFragment;
            }
        }

        /**
         * True only when the fragment exists and its list is non-null and non-empty. onSearch uses
         * it to tell the search screen which tabs have content.
         */
        private boolean hasItems(MineCollectFragment fragment) {
            return fragment != null && fragment.getItems() != null && !fragment.getItems().isEmpty();
        }

        /**
         * An identity mapping. Every position-to-field lookup goes through it, so adapter
         * positions and fragment indices stay the same numbers.
         */
        public int mapPosition(int position) {
            return position;
        }

        @Override
        public Fragment getItem(int i) {
            int pagerPosition = mapPosition(i);
            // The callback captures pagerPosition, so a search opens on the tab that asked for it.
            MineCollectFragment fragment = MineCollectFragment.newInstance(pagerPosition,
                    new FragmentCallback() {

                        @Override
                        public void onSearch() {
                            // Search is ignored while in ON or CHECKED, so it cannot interrupt a
                            // selection.
                            if (editState != EditState.EDIT_STATE_NONE) {
                                return;
                            }
                            boolean hasPost = hasItems(postFragment);
                            boolean hasSecond = hasItems(secondFragment);
                            boolean hasThird = hasItems(thirdFragment);
                            // For example, if only page 0 has items and the search starts from
                            // page 1, this calls launch(this, 1, true, false, false).
                            CollectSearchActivity.launch(MineCollectActivity.this,
                                    pagerPosition, hasPost, hasSecond, hasThird);
                        }

                        @Override
                        public void onEditModeChanged(boolean checked) {

                            refreshStateFrom(checked);
                        }
                    });

            // Logs a per-tab event each time a page fragment is created here.
            if (pagerPosition == 0) {
                postFragment = fragment;
                EventTracker.logEvent(MineCollectActivity.this, "me_sc_tz");
            } else if (pagerPosition == 1) {
                secondFragment = fragment;
                EventTracker.logEvent(MineCollectActivity.this, "me_sc_sy");
            } else {
                thirdFragment = fragment;
                EventTracker.logEvent(MineCollectActivity.this, "me_sc_yy");
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager already holds a fragment for this position, for example
            // after the activity is recreated, the superclass returns it without calling getItem.
            // The fields are therefore refreshed here as well.
            MineCollectFragment fragment = (MineCollectFragment) super.instantiateItem(container, position);
            int pagerPosition = mapPosition(position);
            if (pagerPosition == 0) {
                postFragment = fragment;
            } else if (pagerPosition == 1) {
                secondFragment = fragment;
            } else {
                thirdFragment = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the three titles and the three fragment fields.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private MineCollectPagerAdapter pagerAdapter;

    /**
     * Static entry point that starts this activity.
     */
    public static void invoke(Context context) {
        context.startActivity(new Intent(context, MineCollectActivity.class));
    }

    private ArrayList<String> titles;

    /**
     * The title order is the tab order, and it must match page indices 0 to 2 used in getItem.
     */
    void initData() {


        titles = new ArrayList<String>();
        titles.add("帖子");
        titles.add("笋嘢");
        titles.add(getString(R.string.yeah));

        pagerAdapter = new MineCollectPagerAdapter(getSupportFragmentManager());
    }

    /**
     * Clears the checked flags only in the current tab's list. Nothing is done when that fragment
     * is null or has no items.
     */
    private void uncheckAll() {
        MineCollectFragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment != null && fragment.hasItems()) {
            ArrayList<MineCollectItemBean> items = fragment.getItems();
            for (MineCollectItemBean itemBean : items) {
                itemBean.checked = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While editing, back leaves edit mode instead of closing the activity. The state is reset
        // first, then the flags are cleared.
        if (editState != EditState.EDIT_STATE_NONE) {

            applyEditState(EditState.EDIT_STATE_NONE);
            uncheckAll();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Counts the checked items in the current tab for the dialog label; for example, 2 checked out
     * of 5 puts 2 in the label. The fragment is captured as final, so the positive button deletes
     * from the same fragment that was counted.
     */
    private void showDeleteDialog() {
        final MineCollectFragment fragment = pagerAdapter.getCurrentFragment();
        ArrayList<MineCollectItemBean> items = fragment.getItems();
        int checkedCount = 0;
        for (MineCollectItemBean mineCollectItemBean : items) {
            if (mineCollectItemBean.checked) {
                checkedCount++;
            }
        }
        String message = "删除选中的" + checkedCount + "项";
        PopupButtonsDialog dialog = new PopupButtonsDialog(this);
        dialog.setPositiveButton(message, new OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.deleteChecked();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // The back view is looked up again on every click, while the edit button is compared with
        // its stored field.
        if (v.equals(findViewById(R.id.iv_back))) {
            onBackPressed();
        } else if (v.equals(editButton)) {

            // The right button toggles NONE and ON. In CHECKED it opens the delete dialog and
            // leaves the state as it is.
            switch (editState) {
                case EDIT_STATE_NONE:
                    applyEditState(EditState.EDIT_STATE_ON);
                    break;
                case EDIT_STATE_ON:
                    applyEditState(EditState.EDIT_STATE_NONE);
                    break;
                case EDIT_STATE_CHECKED:
                    showDeleteDialog();
                    break;
            }

        }
    }

    /**
     * Runs when a fragment reports a change to its checks, and does nothing outside edit mode, so
     * these reports cannot start editing. A true value moves straight to CHECKED. A false value
     * rescans the current list: an empty list gives NONE, any checked item gives CHECKED, and
     * otherwise the state is ON.
     */
    private void refreshStateFrom(boolean checked) {
        if (editState == EditState.EDIT_STATE_NONE) {
            return;
        }
        if (checked) {
            applyEditState(EditState.EDIT_STATE_CHECKED);
        } else {
            MineCollectFragment fragment = pagerAdapter.getCurrentFragment();
            ArrayList<MineCollectItemBean> items = fragment.getItems();
            // For example, once the last item is gone the list is empty and edit mode ends.
            if (items.isEmpty()) {
                applyEditState(EditState.EDIT_STATE_NONE);
                return;
            }
            for (MineCollectItemBean mineCollectItemBean : items) {
                if (mineCollectItemBean.checked) {
                    applyEditState(EditState.EDIT_STATE_CHECKED);
                    return;
                }
            }
            applyEditState(EditState.EDIT_STATE_ON);
        }
    }

    /**
     * Turns any request other than NONE into NONE when the current fragment has no items, so
     * editing cannot start on an empty tab. A repeated state returns early, which skips the UI
     * updates.
     */
    private void applyEditState(EditState newState) {
        MineCollectFragment fragment = pagerAdapter.getCurrentFragment();
        if (newState != EditState.EDIT_STATE_NONE && !fragment.hasItems()) {
            newState = EditState.EDIT_STATE_NONE;
        }
        if (editState == newState) {
            return;
        }
        editState = newState;
        boolean isEdit = editState == EditState.EDIT_STATE_ON;
        boolean isChecked = editState == EditState.EDIT_STATE_CHECKED;
        // Only the label changes here. CHECKED is reached only from ON, because refreshStateFrom
        // returns early in NONE, so the selected button, disabled paging and editable fragment set
        // up for ON stay in place.
        if (isChecked) {
            editButton.setText("删除");
            return;
        }
        // Reached for NONE and ON. For example, going from CHECKED to NONE via back gives isEdit
        // false: the button is deselected, the tabs and paging are re-enabled, and the fragment
        // leaves editable mode.
        editButton.setSelected(isEdit);
        editButton.setText(isEdit ? "取消" : "编辑");
        indicator.setEnabled(!isEdit);
        viewPager.setEnabled(!isEdit);
        fragment.setEditable(isEdit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        swipeAnyWhere = false;
        // initData must come first, since initViews sets pagerAdapter on the pager.
        initData();
        initViews();
    }

    @Override
    public void scrollToTop() {
        // Null when the visible page's fragment has not been created yet.
        BaseFragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.scrollToTop();
        }
    }
}
