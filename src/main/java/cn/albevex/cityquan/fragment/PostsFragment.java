/*
 * Lists the threads of one forum for a tab chosen at creation, 20 per request. Pull-refresh,
 * pull-up and auto-load each move the shared page field before calling loadPosts. The tab type
 * sets the order and digest filters in readArguments, and pages after the first are requested with
 * a cursor taken from the last loaded post. Each result or failure is also broadcast as a
 * CirclePostListEvent carrying site, fid, the forum info when present, and a status of 0, 1 or 2.
 * onViewCreated looks up the views through rootView and then starts the first load.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.adapter.CirclePostAdapter;
import config.ApiPaths;
import app.time.ReadHistory;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.CirclePostBean;
import cn.albevex.cityquan.bean.CirclePostListBean;
import cn.albevex.cityquan.bean.event.CirclePostListEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsFragment extends BaseFragment implements XListView.XListViewListener {

	View rootView;
	XListView listView;
	View emptyView;
	View loadingView;
	private String site;
	private String fid;
	private String orderby, digest;
	private int tabType;
	private ArrayList<CirclePostBean> posts;
	private CirclePostAdapter adapter;
	/**
	 * Current page, counting from 1; page 1 replaces posts and higher pages append.
	 */
	private int page = 1;
	private XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
		@Override
		public void onAutoLoad() {
			page++;
			loadPosts();
		}
	};

	/**
	 * Page 1 clears posts first; later pages append with no duplicate check.
	 */
	private void addPosts(List<CirclePostBean> list) {
		if (page == 1) {
			posts.clear();
		}
		posts.addAll(list);
		updateEmptyState(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Acts only when posts is empty: state 1 or 2 shows the error view, and 0 shows the empty
	 * message. A non-empty list leaves the views as they are.
	 */
	private void updateEmptyState(int state) {
		if (posts == null || posts.isEmpty()) {
			if (state > 0) {
				taskHelper.showErrorState(emptyView, state);
			} else {
				taskHelper.showEmptyMessage(emptyView, R.mipmap.mo_refresh, "暂无更多帖子信息");
			}
		}
	}

	private void loadPosts() {
		String tid = "0";
		String lastpost = "0";
		// Page 1 sends "0" for both cursors, and both also stay "0" when nothing is loaded yet.
		if (page > 1) {
			if (posts.size() > 0) {
				CirclePostBean post = posts.get(posts.size() - 1);
				if (post != null) {
					// tab 3 pages by tid, the other tabs by last post
					lastpost = tabType == 3 ? "0" : post.getLastpost();
					tid = tabType == 3 ? post.getTid() : "0";
				}
			}
		}
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", UserSession.getInstance(getActivity()).getUid());
		maps.put("fid", fid);
		maps.put("site", site);
		maps.put("orderby", orderby);
		maps.put("digest", digest);
		maps.put("page", page);
		// Kept so the callbacks can spot stale responses and roll back only the page they asked
		// for.
		final int requestPage = page;
		maps.put("perpage", 20);
		maps.put("tid", tid);
		maps.put("lastpost", lastpost);

		String url = RequestParamUtils.buildSignedUrl(UrlConstants.getForumThreadListUrl(), maps);
		JsonRequest<CirclePostListBean> request = new JsonRequest<CirclePostListBean>(getActivity(), url,
				CirclePostListBean.class, new HttpCallback<CirclePostListBean>(getActivity()) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg msg) {
						super.showErrorMsg(url, msg);
						// A failed later page rolls page back so it is requested again. The event
						// carries status 1 here, and 2 in showError below.
						if (page == requestPage && page > 1) {
							page--;
						}
						updateEmptyState(1);
						EventBus.getDefault().post(new CirclePostListEvent(site, fid, null, 1));
					}

					@Override
					protected void showError(int errorNo, String strMsg) {
						super.showError(errorNo, strMsg);
						if (page == requestPage && page > 1) {
							page--;
						}
						updateEmptyState(2);
						EventBus.getDefault().post(new CirclePostListEvent(site, fid, null, 2));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.stopLoading();
						listView.setAutoLoadListener(null);
						loadingView.setVisibility(View.GONE);
					}

					@Override
					protected void handleCreditInfo(String url, CirclePostListBean result) {
						super.handleCreditInfo(url, result);
						// The base handler runs first; then a response for a page above the
						// current one, such as one that arrives after a refresh, is dropped.
						if (requestPage > page) return;
						listView.setAutoLoadListener(autoLoadListener);
						if (result != null && result.getList() != null) {
							addPosts(result.getList());
						} else {
							updateEmptyState(0);
						}
						// Any non-empty page keeps pull-up on, whatever its size; only an empty or
						// missing list marks the end.
						if (result != null && result.getList() != null && !result.getList().isEmpty()) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setNoMoreView(true);
						}
						CircleBean forum = result == null ? null : result.getForum();
						EventBus.getDefault().post(new CirclePostListEvent(site, fid, forum, 0));
					}
				});
		RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());

	}

	/**
	 * tabType 1, 2 and 3 set orderby and digest. Any other value leaves both null.
	 */
	private void readArguments() {
		Bundle args = getArguments();
		tabType = args.getInt("tabType");
		fid = args.getString("fid");
		site = args.getString("site");
		switch (tabType) {
		case 2:// 精华
			orderby = "1";
			digest = "1";
			break;

		case 1:
			orderby = "1";
			digest = "0";
			break;

		case 3:
			orderby = "2";
			digest = "0";
			break;
		}
	}

	private void setupListView() {
		page = 1;
		posts = new ArrayList<CirclePostBean>();
		adapter = new CirclePostAdapter(getActivity(), posts);
		taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.setVisibility(View.VISIBLE);
				loadPosts();
			}
		});

		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadListener(autoLoadListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks do nothing while userVisible is set.
				if (userVisible) {
					return;
				}
				EventTracker.logEvent(getActivity(), "yangq_quanzi_tzxq");
				// Header rows, and the row just past the last post, are not posts and are skipped.
				if (position < listView.getHeaderViewsCount()) {
					return;
				}
				int pos = position - listView.getHeaderViewsCount();
				if (pos < 0 || pos == posts.size()) {
					return;
				}
				CirclePostBean post = posts.get(pos);
				PostDetailActivity.invoke(getActivity(), post.getTid(), site);
				// Records the tid as read and marks the clicked row's title view as selected.
				ReadHistory.getInstance().markTidRead(post.getTid());
				View tv = view.findViewById(R.id.tv_title);
				if (tv != null) {
					tv.setSelected(true);
				}

			}
		});
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.view_nodata);
		loadingView = findViewById(R.id.loading);
		listView.setBackgroundColor(getResources().getColor(R.color.common_bg));
		loadingView.setVisibility(View.VISIBLE);
		// The loading and empty views are shifted up by half the circle header height.
		int circleHeight = getResources().getDimensionPixelSize(R.dimen.circle_head_height) / 2;
		ListViewUtil.applyTopMargin(loadingView, -circleHeight);
		ListViewUtil.applyTopMargin(emptyView, -circleHeight);
		setupListView();
		loadPosts();

	}

	/**
	 * A blank or null site falls back to the id from ApiPaths, so site in the arguments is always
	 * filled.
	 */
	public static PostsFragment newInstance(int tabType, String fid, String site) {
		Bundle args = new Bundle();
		args.putInt("tabType", tabType);
		args.putString("fid", fid);
		if (StringUtils.isBlankOrNull(site)) {
			site = ApiPaths.getInstance().getId();
		}
		args.putString("site", site);
		PostsFragment fragment = new PostsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Clears the list and starts again from page 1 with the spinner showing. It needs the views
	 * set up in onViewCreated.
	 */
	public void reload() {
		page = 1;
		posts.clear();
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadPosts();
	}

	@Override
	public boolean onBackPressed(int direction) {
		// Reports whether the list can still scroll in the given direction; returns false before
		// the views exist.
		return listView != null && listView.canScrollVertically(direction);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the base class's view when it returns one; otherwise inflates the shared list
		// layout.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_list_common, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	/**
	 * Looks up views in rootView; returns null until onCreateView has set it.
	 */
	public View findViewById(int id) {
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void scrollToTop() {
		ListViewUtil.scrollToTop(listView);
	}

	@Override
	public void onLoadMore(XListView xlistView) {
		page++;
		loadPosts();
	}

	@Override
	public void onRefresh(XListView xlistView) {
		page = 1;
		loadPosts();
	}

}
