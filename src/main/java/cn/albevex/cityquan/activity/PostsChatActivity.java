/*
 * Shows the posts exchanged between the signed-in user and one other user inside a thread, and
 * lets the user reply to or report any of them. loadPosts fetches the whole exchange in one signed
 * request, replaces the shared items list that the adapter displays, then scrolls to the newest
 * post. Replies open ReplyActivity with request code 100. onActivityResult adds the returned count
 * to replyTotal and reloads, and finishWithResult hands the running total back to the caller.
 * PostsChatActivity_ fills threadId, site, replyUid, replyUserName and the view fields before
 * initView runs.
 */
package cn.albevex.cityquan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter.PostDetailAdapter2;
import app.adapter.SplitMessageAdapter;
import app.popup.BannerClickHandler;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.PostDetailBean;
import cn.albevex.cityquan.bean.ReportBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsChatActivity extends SwipeActivity implements XListView.XListViewListener, SplitMessageAdapter.ItemActionListener {

	XListView listView;
	View loadingView;
	TextView titleView;
	View noDataView;
	/**
	 * Filled by PostsChatActivity_ from the launch extras tid, site, replyUid and replyUserName;
	 * an absent extra leaves its field null.
	 */
	String threadId;
	String site;

	String replyUid, replyUserName;

	/**
	 * Sum of the reply counts ReplyActivity reports during this visit; zero means finishWithResult
	 * sets no result.
	 */
	private int replyTotal = 0;

	private ArrayList<PostDetailBean.PostDetailItemBean> items;
	private PostDetailAdapter2 adapter;
	private XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
		@Override
		public void onAutoLoad() {
		}
	};
	/**
	 * Replies value from the latest successful load, passed to ReplyActivity on every reply; null
	 * until a load succeeds.
	 */
	private String replies;

	/**
	 * Scans from the end of the list for the last item whose author uid differs from the logged-in
	 * uid. Nothing opens if the uid is blank, checkLogin returns true, or every item is the
	 * user's own.
	 */
	public void replyToLastOther() {
		// 回复最后一条非自己发的内容
		String uid = UserSession.getInstance(MyApplication.getContext()).getUid();
		if (!BannerClickHandler.checkLogin(this) && !StringUtils.isBlankOrNull(uid)) {
			// Walking backward picks the newest qualifying post: for items [A by another user, B
			// by me, C by me], A at index 0 is chosen.
			for (int pos = items.size() - 1; pos >= 0; pos--) {
				PostDetailBean.PostDetailItemBean bean = items.get(pos);
				if (bean != null) {
					PostDetailBean.PostDetailItemBean.UserInfo userinfo = bean.getUserinfo();
					if (userinfo != null && !uid.equals(userinfo.getUid())) {
						// Request code 100 is the one onActivityResult accepts, so a finished
						// reply updates replyTotal and reloads.
						ReplyActivity.openReplyWithPost(this, 100, bean.getFid(), bean.getTid(), bean.getSite(), bean.getPid(), replies);
						return;
					}
				}
			}
		}
	}

	/**
	 * Returns replyTotal as a decimal string, e.g. two replies give "2"; when it is zero setResult
	 * is skipped, so the caller gets the activity's default result.
	 */
	public void finishWithResult() {
		if (replyTotal != 0) {
			Intent intent = new Intent();
			intent.putExtra("replyTotal", String.valueOf(replyTotal));
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key reports the reply count the same way as the on-screen back view
		// does.
		finishWithResult();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only successful results for request 100, the reply screen, are counted.
		if (resultCode == RESULT_OK && requestCode == 100) {
			if (data == null) return;
			String value = data.getStringExtra("replyTotal");
			// A missing or blank extra counts as zero; replies that return "1" and then "2" leave
			// replyTotal at 3.
			int t = StringUtils.isBlankOrNull(value) ? 0 : Integer.parseInt(value);
			replyTotal += t;
			listView.startRefresh();
			loadPosts();
		}
	}

	/**
	 * Retry path for the no-data view; the loading view shown here is hidden again by the
	 * callback's onFinish.
	 */
	public void reloadPosts() {
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadPosts();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// items must exist before PostsChatActivity_ calls setContentView after this onCreate,
		// because that call reaches initView, which hands items to the adapter.
		items = new ArrayList<>();
	}

	private void setupListView() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		titleView.setText(String.format(getResources().getString(R.string.posts_chat_title), replyUserName));
		// The whole exchange arrives in one response, so load-more and auto-load are off and the
		// no-more footer is always shown; only pull-to-refresh stays on.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new PostDetailAdapter2<>(this, items);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setAutoLoadListener(null);
		listView.setNoMoreView(true);
	}

	public void initView() {
		setupListView();
		loadPosts();
	}

	private void loadPosts() {

		UserSession userSession = UserSession.getInstance(this);
		// Nothing is requested when no session object is returned.
		if (userSession == null) return;

		HashMap<String, Object> params = new HashMap<>();
		// uid is the other participant and login_uid the signed-in user; both go into the URL
		// signed by buildSignedUrl.
		params.put("uid", replyUid);
		params.put("login_uid", UserSession.getInstance(MyApplication.getContext()).getUid());
		params.put("site", site);
		params.put("tid", threadId);
		params.put("parsemessage", 2);
		params.put("hash", userSession.getHash());
		String url = RequestParamUtils.buildSignedUrl(UrlConstants.getThreadDialogueUrl(), params);
		addRequest(new JsonRequest<>(this, url, PostDetailBean.class, new HttpCallback<PostDetailBean>(this) {
			@Override
			protected void showErrorMsg(String url, Result.ErrorMsg errCode) {
				// The no-data view appears only when nothing is listed yet, so a failed refresh
				// keeps the earlier posts visible.
				if (items.size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				}
				super.showErrorMsg(url, errCode);
			}

			@Override
			protected void showError(int errorNo, String strMsg) {
				if (items.size() == 0) {
					noDataView.setVisibility(View.VISIBLE);
				}
				super.showError(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				// Hides the first-load indicator and ends any pull-to-refresh state.
				loadingView.setVisibility(View.GONE);
				listView.stopLoading();
			}

			@Override
			protected void handleCreditInfo(String url, PostDetailBean responseData) {
				super.handleCreditInfo(url, responseData);
				if (responseData == null) {
					return;
				}
				final List<PostDetailBean.PostDetailItemBean> list = responseData.getList();
				for (PostDetailBean.PostDetailItemBean item : list) {
					// Each item is stamped with this activity's site, which onReplyClick and
					// replyToLastOther later read back through getSite.
					item.setSite(site);
				}

				adapter.setSourceTag(responseData.getAuthorid());
				// The list is replaced rather than appended, so each refresh shows exactly what
				// the server returned.
				items.clear();
				items.addAll(list);
				replies = responseData.getReplies();
				adapter.notifyDataSetChanged();
				// Jumps to the last row so the newest post is visible.
				listView.setSelection(listView.getCount() - 1);
			}
		}));
	}

	@Override
	public void onLoadMore(XListView view) {
	}

	@Override
	public void onRefresh(XListView view) {
		// Pull-to-refresh repeats the full fetch because there is no paging state to reset.
		loadPosts();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onAvatarClick(int position) {
		if (BannerClickHandler.checkLogin(this)) {
			return;
		}
		// The position goes straight to adapter.getItem and is cast to a post item.
		PostDetailBean.PostDetailItemBean bean = (PostDetailBean.PostDetailItemBean) adapter.getItem(position);
		UserActivity.start(PostsChatActivity.this, bean.getAuthorid());
	}

	@Override
	public void onImageClick(int position) {


	}

	@Override
	public void onChatClick(int position) {

	}

	@Override
	public void onItemClick2(int position) {

	}

	@Override
	public void onReplyClick(int position) {
		PostDetailBean.PostDetailItemBean bean = (PostDetailBean.PostDetailItemBean) adapter.getItem(position);
		replyTo(bean.getFid(), bean.getTid(), bean.getPid(), bean.getSite());
	}

	@Override
	public void onReportClick(int position) {
		PostDetailBean.PostDetailItemBean bean = (PostDetailBean.PostDetailItemBean) adapter.getItem(position);
		// 统计
		EventTracker.logEvent(this, bean.getPosition() == 1 ? "yangq_quanzi_tzxq_report" : "yangq_quanzi_tzxq_lcjb");
		reportIfAllowed(bean.getPosition() == 1 ? "1" : "0", bean.getAuthor(), bean.getAuthorid(), bean.getPid(), bean.getMessage());
	}

	public void replyTo(String fid, String tid, String reply, String site) {
		// The event is logged before the login check, so it is counted even when checkLogin stops
		// the reply.
		EventTracker.logEvent(this, "yangq_quanzi_tzxq_lchf");
		if (BannerClickHandler.checkLogin(this)) {
			return;
		}
		// reply carries the pid of the post being answered, as onReplyClick passes it.
		ReplyActivity.openReplyWithPost(this, 100, fid, tid, site, reply, replies);
	}

	/**
	 * The report dialog is skipped when checkLogin returns true or the post has no pid.
	 */
	public void reportIfAllowed(String first, String author, String authorid, String pid, String message) {
		if (BannerClickHandler.checkLogin(this)) {
			return;
		}
		// A post without a pid cannot be reported, so no dialog opens.
		if (StringUtils.isBlankOrNull(pid)) {
			return;
		}
		showReportDialog(first, author, authorid, pid, message);
	}

	public void showReportDialog(final String first, final String author, final String authorId, final String pid, final String message) {

		Dialog dialog = new AlertDialog.Builder(this).setTitle("举报").setMessage("确定要举报吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog opens before the request is queued and is dismissed
						// in the request's onFinish.
						mLoadDialog.show();
						mLoadDialog.setMessage("举报中");
						Map<String, Object> param = new HashMap<>();
						UserSession sessiongData = UserSession.getInstance(PostsChatActivity.this);
						// Identity fields come from the session, the post fields from the reported
						// item, and site and tid from this activity.
						param.put("uid", sessiongData.getUid());
						param.put("hash", sessiongData.getHash());
						param.put("username", UserSession.getInstance(PostsChatActivity.this).getUsername());

						param.put("site", site);
						param.put("tid", threadId);
						param.put("pid", pid);
						param.put("author", author);
						param.put("authorid", authorId);
						param.put("first", first);
						param.put("message", message);

						// This URL is built with buildUrlWithToken rather than signed, and the
						// same param map is also handed to JsonRequest.
						String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getThreadReportUrl(), param);
						JsonRequest<ReportBean> request = new JsonRequest<ReportBean>(PostsChatActivity.this, url, param, ReportBean.class, new HttpCallback<ReportBean>(PostsChatActivity.this) {

							@Override
							protected void showErrorMsg(String url, Result.ErrorMsg errCode) {
								super.showErrorMsg(url, errCode);
							}

							@Override
							protected void showError(int errorNo, String strMsg) {
								super.showError(errorNo, strMsg);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								mLoadDialog.dismiss();
							}

							@Override
							protected void handleCreditInfo(String url, ReportBean responseData) {
								super.handleCreditInfo(url, responseData);
								// The success toast is shown without inspecting responseData.
								ToastUtil.showTextToast("举报成功!");
							}
						});
						addRequest(request);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// Touching outside does not close the dialog, so the user has to use one of its buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
