/*
 * Shows one circle's header (cover, name, thread counts, follow button) above a three-tab pager of
 * PostsFragment lists, and lets the user follow or unfollow, search, or start a new post. onCreate
 * reads fid, site and fup from the intent, looks up the views with the follow button hidden and
 * loading shown, then builds the pager. The header is filled only when a CirclePostListEvent with
 * the same fid and site arrives over EventBus, and bindCircle keeps just the first circle it
 * receives. Follow and unfollow share one request pattern: the success handler flips the circle's
 * myFollow flag, redraws the button and posts refresh events through ShareTracker. The scrollable
 * header hands vertical-scroll and visibility decisions to whichever tab fragment is current.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import config.ApiPaths;
import app.popup.BannerClickHandler;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.event.CirclePostListEvent;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.PostsFragment;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.ClipCircleImageView;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;
import com.melnykov.fab.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.ScrollableLayout;

public class CirclePostsListActivity
  extends SwipeActivity
  implements View.OnClickListener
{
  /**
   * Null until bindCircle sets it from the first matching event; toggleFollow and the follow
   * requests read it afterwards.
   */
  private CircleBean circle;
  private String cityName = "";
  private Button followButton;
  private TextView circleNameView;
  private ClipCircleImageView coverImage;
  private TextView themeView;
  private TextView todayPostsView;
  /**
   * forumId and siteId come from the intent and are used both to match incoming events and to
   * build the tab fragments.
   */
  String forumId;
  String siteId;
  String parentForumId;
  TabPageIndicator indicator;
  ViewPager viewPager;
  TabPagerAdapter pagerAdapter;
  FloatingActionButton addButton;
  View noDataView;
  View loadingView;
  
  /**
   * Sends uid, hash, fid and site to the add-forum URL with the load dialog shown, and onFinish
   * dismisses the dialog. Success runs in handleCreditInfo, which marks the circle followed and
   * switches the button to its cancel style.
   */
  private void followCircle()
  {
    mLoadDialog.show();
    mLoadDialog.setMessage("加入中");
    UserSession userSession = UserSession.getInstance(this);
    Map<String, String> params = new HashMap();
    params.put("uid", userSession.getUid());
    params.put("hash", userSession.getHash());
    params.put("fid", circle.getFid());
    params.put("site", siteId);
    String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getUserAddForumUrl(), params);
    JsonRequest<BaseBean> request = new JsonRequest(this, url, params, BaseBean.class, new HttpCallback<BaseBean>(this)
    {
      protected void showErrorMsg(String url, Result.ErrorMsg errorMsg)
      {
        super.showErrorMsg(url, errorMsg);
      }
      
      protected void showError(int errorCode, String msg)
      {
        super.showError(errorCode, msg);
      }
      
      public void onFinish()
      {
        mLoadDialog.dismiss();
        super.onFinish();
      }
      
      protected void handleCreditInfo(String url, BaseBean baseBean)
      {
        super.handleCreditInfo(url, baseBean);
        ToastUtil.showStringResToast(R.string.attention_success);
        // toggleFollow only tests for "0", so this "1" makes the next tap send an unfollow
        // request.
        circle.setMyFollow("1");
        reloadPosts();
        renderFollowButton(false);
        EventTracker.logEvent(CirclePostsListActivity.this, "yangq_quanzi_guanzhu");
      }
    });
    addRequest(request);
  }
  
  /**
   * Mirror of followCircle against the delete-forum URL. On success myFollow becomes "0" and the
   * button offers follow again.
   */
  private void unfollowCircle()
  {
    mLoadDialog.show();
    mLoadDialog.setMessage("取消中");
    UserSession userSession = UserSession.getInstance(this);
    Map<String, String> params = new HashMap();
    params.put("uid", userSession.getUid());
    params.put("hash", userSession.getHash());
    params.put("fid", circle.getFid());
    params.put("site", siteId);
    String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getUserDeleteForumUrl(), params);
    JsonRequest<BaseBean> request = new JsonRequest(this, url, params, BaseBean.class, new HttpCallback<BaseBean>(this)
    {
      protected void showErrorMsg(String url, Result.ErrorMsg errorMsg)
      {
        super.showErrorMsg(url, errorMsg);
      }
      
      protected void showError(int errorCode, String msg)
      {
        super.showError(errorCode, msg);
      }
      
      public void onFinish()
      {
        mLoadDialog.dismiss();
        super.onFinish();
      }
      
      protected void handleCreditInfo(String url, BaseBean baseBean)
      {
        super.handleCreditInfo(url, baseBean);
        ToastUtil.showStringResToast(R.string.cancel_attention_success);
        circle.setMyFollow("0");
        reloadPosts();
        renderFollowButton(true);
        EventTracker.logEvent(CirclePostsListActivity.this, "yangq_quanzi_quguan");
      }
    });
    addRequest(request);
  }
  
  /**
   * true shows the follow text, colour, left icon and normal background; false shows the cancel
   * text in grey with the icon cleared. Example: myFollow "0" in bindCircle passes true.
   */
  private void renderFollowButton(boolean showFollow)
  {
    if (showFollow)
    {
      followButton.setText(R.string.attention);
      followButton.setTextColor(getResources().getColor(R.color.common));
      followButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fucos_icon5, 0, 0, 0);
      followButton.setBackgroundResource(R.drawable.fucos_bg_normal);
    }
    else
    {
      followButton.setText(R.string.cancel_attention);
      followButton.setTextColor(getResources().getColor(R.color.grey2));
      followButton.setBackgroundResource(R.drawable.fucos_bg_done);
      followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }
  
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    // fup can be an empty string when the screen was opened through invoke or startInNewTask.
    forumId = extras.getString("fid");
    siteId = extras.getString("site");
    parentForumId = extras.getString("fup");
  }
  
  /**
   * Posts a general event and a string event carrying parentForumId so listeners elsewhere can
   * refresh; nothing in this class receives them.
   */
  private void reloadPosts()
  {
    ShareTracker.postAllEvents();
    ShareTracker.postStringEvent(parentForumId);
  }
  
  private void bindCircle(CircleBean circle)
  {
    // Once a circle is bound, later events cannot overwrite the header, and an event without a
    // circle is ignored.
    if ((this.circle != null) || (circle == null)) {
      return;
    }
    this.circle = circle;
    // forumId and parentForumId are replaced by the circle's own values, which the post button and
    // reloadPosts then use.
    parentForumId = this.circle.getFup();
    forumId = this.circle.getFid();
    cityName = this.circle.getCity_name();
    coverImage.setImageUrl(this.circle.getCity_icon(), RequestManager.getInstance(this).getImageLoader());
    circleNameView.setText(cityName);
    themeView.setText(this.circle.getThreads());
    todayPostsView.setText(this.circle.getTodayposts());
    // "0" means not yet followed, so the button offers follow.
    renderFollowButton("0".equals(circle.getMyFollow()));
    
    followButton.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
  }
  
  void setupPager()
  {
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // A limit of 2 keeps the neighbours of the current page alive, which covers all three tabs, so
    // their fragments slots stay filled.
    viewPager.setOffscreenPageLimit(2);
    indicator.setViewPager(viewPager);
    ListViewUtil.bindDoubleTapToTop(findViewById(R.id.rl_top), this);
    ScrollableLayout scrollableLayout = (ScrollableLayout)findViewById(R.id.scrollable_layout);
    scrollableLayout.setDraggableView(indicator);
    scrollableLayout.setHookEventListener(new ScrollableLayout.HookEventListener()
    {
      public void onHookEvent(boolean activiate)
      {
        // The header hook passes its activated state to the current tab, if one exists yet.
        if (pagerAdapter.currentFragment() != null) {
          pagerAdapter.currentFragment().setUserVisible(activiate);
        }
      }
    });
    scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate()
    {
      public boolean canScrollVertically(int direction)
      {
        // The layout asks the current tab, through its onBackPressed(direction), whether it can
        // still scroll that way. With no fragment yet the answer is false.
        return (pagerAdapter.currentFragment() != null) && (pagerAdapter.currentFragment().onBackPressed(direction));
      }
    });
  }
  
  public static void invoke(Context context, String fid, String site)
  {
    startWithParent(context, fid, site, null);
  }
  
  /**
   * A blank site falls back to ApiPaths' id and a blank parent to "", so both extras are always
   * non-null. Example: startWithParent(ctx, "12", null, null) puts that default site and an empty
   * fup.
   */
  public static void startWithParent(Context context, String fid, String site, String parentForumID)
  {
    Intent intent = new Intent(context, CirclePostsListActivity.class);
    intent.putExtra("fid", fid);
    intent.putExtra("site", (StringUtils.isBlankOrNull(site) ? ApiPaths.getInstance().getId() : site));
    intent.putExtra("fup", StringUtils.isBlankOrNull(parentForumID) ? "" : parentForumID);
    context.startActivity(intent);
  }
  
  /**
   * Same extras as invoke with no parent, plus FLAG_ACTIVITY_NEW_TASK so a non-activity context
   * can start it.
   */
  public static void startInNewTask(Context context, String fid, String site)
  {
    Intent intent = new Intent(context, CirclePostsListActivity.class);
    intent.putExtra("fid", fid);
    intent.putExtra("site", (StringUtils.isBlankOrNull(site) ? ApiPaths.getInstance().getId() : site));
    intent.putExtra("fup", "");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  void initView()
  {
    mLoadDialog = new LoadDialog(this);
    indicator = ((TabPageIndicator)findViewById(R.id.indicator));
    viewPager = ((ViewPager)findViewById(R.id.pager));
    addButton = ((FloatingActionButton) findViewById(R.id.fabtn_add));
    loadingView = findViewById(R.id.loading);
    noDataView = findViewById(R.id.view_nodata);
    coverImage = ((ClipCircleImageView) findViewById(R.id.iv_img_cover));
    followButton = ((Button) findViewById(R.id.btn_add_circle));
    circleNameView = ((TextView) findViewById(R.id.tv_circle_name));
    themeView = ((TextView) findViewById(R.id.tv_theme));
    todayPostsView = ((TextView) findViewById(R.id.tv_today_posts));
    // The follow button stays hidden and loading stays visible until bindCircle receives a circle.
    followButton.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
    
    findViewById(R.id.iv_back).setOnClickListener(this);
    findViewById(R.id.iv_search).setOnClickListener(this);
    noDataView.setOnClickListener(this);
    followButton.setOnClickListener(this);
    addButton.setOnClickListener(this);
  }
  
  private void toggleFollow()
  {
    // When checkLogin returns true the request is skipped; otherwise the current myFollow decides
    // which request is sent.
    if (BannerClickHandler.checkLogin(this)) {
      return;
    }
    if ("0".equals(circle.getMyFollow())) {
      followCircle();
    } else {
      unfollowCircle();
    }
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.iv_back: 
      finish();
      break;
    case R.id.iv_search: 
      EventTracker.logEvent(this, "yangq_quanzi_search");
      SearchActivity.invoke(this, forumId, siteId);
      break;
    case R.id.btn_add_circle: 
      toggleFollow();
      break;
    case R.id.fabtn_add: 
      EventTracker.logEvent(this, "yangq_quanzi_ft");
      CirclePostsAddActivity.launchForCircle(this, forumId, parentForumId, siteId, cityName);
      break;
    case R.id.view_nodata: 
      // Retry: swaps the no-data view for loading and reloads every tab fragment already created,
      // skipping empty slots.
      noDataView.setVisibility(View.GONE);
      loadingView.setVisibility(View.VISIBLE);
      PostsFragment[] fragments;
      int i;
      int j;
      for (j = (fragments = pagerAdapter.fragments).length, i = 0; i < j; i++)
      {
        PostsFragment fragment = fragments[i];
        if (fragment != null) {
          fragment.reload();
        }
      }
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_circle_posts_list);
    // Turns off the parent's swipe-anywhere gesture for this screen.
    swipeAnyWhere = false;
    // Registration happens before setupPager, the step that creates the tab fragments.
    EventBus.getDefault().register(this);
    readIntentExtras();
    initView();
    setupPager();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registration in onCreate, so this destroyed activity stops receiving events.
    EventBus.getDefault().unregister(this);
  }
  
  public void onEvent(CirclePostListEvent event)
  {
    // Events for other circles are ignored. Example: errorNum 2 with no circle bound shows the
    // no-data view; any event once a circle is bound goes to bindCircle, which returns at its
    // guard.
    if ((forumId.equals(event.fid)) && (siteId.equals(event.site)) && (loadingView != null))
    {
      if ((circle == null) && (event.errorNum > 0))
      {
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
      }
      else
      {
        bindCircle(event.circleBean);
      }
    }
  }
  
  /**
   * Delegates to the tab on screen; nothing happens before its fragment exists.
   */
  public void scrollToTop()
  {
    BaseFragment fragment = pagerAdapter.currentFragment();
    if (fragment != null) {
      fragment.scrollToTop();
    }
  }
  
  /**
   * Holds the three tab fragments by position 0 to 2. getItem fills a slot when it creates a
   * fragment, and instantiateItem also fills it when the FragmentManager returns an existing
   * fragment without calling getItem.
   */
  private class TabPagerAdapter
    extends FragmentPagerAdapter
  {
    FragmentManager fragmentManager;
    PostsFragment[] fragments = new PostsFragment[3];
    ArrayList<String> titles;
    
    private TabPagerAdapter(FragmentManager fm)
    {
      super(fm);
      fragmentManager = fm;
      titles = new ArrayList();
      titles.add("全部");
      titles.add("精华");
      titles.add("最新");
    }
    
    public int getCount()
    {
      return 3;
    }
    
    public CharSequence getPageTitle(int position)
    {
      return (CharSequence)titles.get(position);
    }
    
    public Fragment getItem(int position)
    {
      // The fragment type is the position plus one, so tab 0 asks for type 1 and tab 2 for type 3.
      PostsFragment fragment = PostsFragment.newInstance(position + 1, forumId, siteId);
      fragments[position] = fragment;
      return fragment;
    }
    
    public Object instantiateItem(ViewGroup container, int position)
    {
      Object item = super.instantiateItem(container, position);
      fragments[position] = (PostsFragment)item;
      return item;
    }
    
    public PostsFragment currentFragment()
    {
      // Can return null while the current page's fragment has not been created yet; callers check
      // for that.
      return fragments[viewPager.getCurrentItem()];
    }
  }
}
