/*
 * Lets the user pick a forum from two linked wheels, parent groups and their child forums, loaded
 * through a signed server request. loadTypes fills typeList and moves the entries matching
 * parentFid and fid to the front, so they open preselected. It then passes the selected parent to
 * refreshChildList, which refills childList and the child wheel. Turning the parent wheel repeats
 * that refresh. OK reports the child under the child wheel's current index and closes. initView
 * must run before loading, because the request uses okButton and progressBar.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.activity.BaseActivity;
import cn.albevex.cityquan.bean.PostForumsBean;
import cn.albevex.cityquan.bean.PostForumsItemBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.OnWheelChangedListener;
import cn.albevex.cityquan.view.WheelView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import wheel.OptionAdapter;

public class PostTypePopup extends BasePopup implements OnClickListener {
	private WheelView provinceWheel;
	private WheelView childWheel;
	private View progressBar;

	private List<PostForumsItemBean> typeList;
	private List<PostForumsItemBean> childList;
	private PostForumsItemBean selectedParent;
	private PostForumsItemBean selectedChild;
	private View okButton;
	private int itemWidth;
	private String parentFid;
	private String fid;
	private String site;

	public PostTypePopup(Context context, View anchorView, String title,
			String parentFid, 
			String fid,
			String site) {
		super(context);
		this.anchorView = anchorView;
		this.parentFid=parentFid;
		this.fid=fid;
		this.site=site;
		typeList = new ArrayList<PostForumsItemBean>();
		childList = new ArrayList<PostForumsItemBean>();
		// Each wheel's options are given half the screen width.
		itemWidth = ScreenUtil.getScreenWidth(this.context) / 2;
		this.title = title;
		init();
	}

	private void loadTypes() {
		// OK stays hidden and the progress bar shown until onFinish reverses both.
		okButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		HashMap<String, Object> instance = new HashMap<String, Object>();
		// The case, the user's uid and the site are signed into the forums-list URL by
		// RequestParamUtils.
		instance.put("case", "group");
		instance.put("uid", UserSession.getInstance(context).getUid());
		instance.put("site", site);
		String allForumsUrl = RequestParamUtils.buildSignedUrl(
				UrlConstants.getAllForumsListUrl(), instance);
		JsonRequest<PostForumsBean> request = new JsonRequest<PostForumsBean>(
				context, allForumsUrl, PostForumsBean.class,
				new HttpCallback<PostForumsBean>(context) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg msg) {
						super.showErrorMsg(url, msg);
					};

					@Override
					protected void showError(int errorNo, String strMsg) {
						super.showError(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						okButton.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					protected void handleCreditInfo(String url,
							PostForumsBean rData) {
						super.handleCreditInfo(url, rData);
						// Cleared before the null and empty checks, so a response with no list
						// leaves typeList empty.
						typeList.clear();
						if (rData != null && StringUtils.isNotEmptyList(rData.getList())) {
							List<PostForumsItemBean> rList = rData.getList();
							if (rList != null) {
								typeList.addAll(rList);
								
								// Preselection needs both ids. If either is blank, the server
								// order is kept.
								if (!StringUtils.isBlankOrNull(parentFid)&&!StringUtils.isBlankOrNull(fid)) {
									List<PostForumsItemBean> forums;
									boolean found = false;
									for (int i = 0; i < typeList.size()
											&& !found; i++) {
										PostForumsItemBean forumsItemBean = typeList
												.get(i);
										// Parents are matched by their fup value against
										// parentFid, while children are matched by fid, ignoring
										// case.
										if (parentFid
												.equals(forumsItemBean
														.getFup())) {
											forums = forumsItemBean
													.getForums();
											if (forums != null) {
												for (int j = 0; j < forums.size(); j++) {
													PostForumsItemBean postForumsItemBean = forums
															.get(j);
													if (fid.equalsIgnoreCase(postForumsItemBean
															.getFid())) {
														// Example: for typeList [A, B, C], where B matches
														// and B's forums are [x, y, z] with y matching, this
														// yields typeList [B, A, C] and forums [y, x, z].
														// Both wheels then open on the chosen pair at index
														// 0.
														typeList.remove(i);
														typeList.add(0, forumsItemBean);
														
														forums.remove(j);
														forums.add(0, postForumsItemBean);
														selectedParent = forumsItemBean;
														
														// found stops the outer loop and break stops the
														// inner one, so only the first match is moved.
														found = true;
														break;
													}
												}
											}
										}
									}
								}
								
								// If no match set a parent, the first one becomes the selection.
								if (selectedParent==null&&typeList.size() > 0) {
									selectedParent = typeList.get(0);
								}
								
								provinceWheel
										.setAdapter(new OptionAdapter<PostForumsItemBean>(
												PostTypePopup.this.context, typeList, itemWidth));
								
								// Skipped when there are no parents, which leaves the child wheel
								// unchanged.
								if (selectedParent != null) {
									refreshChildList();
								}
							}
						}
					}
				});
		// The context must be a BaseActivity, whose volley tag is attached to the queued request.
		RequestManager.getInstance(context).addToRequestQueue(request,
				((BaseActivity) context).getVolleyTag());
	}

	/**
	 * Needs a non-null selectedParent. Copies its forums into childList, rebuilds the child wheel
	 * on that list and selects the first child. A null or empty forums list leaves selectedChild
	 * as it was.
	 */
	private void refreshChildList() {
		childList.clear();
		List<PostForumsItemBean> forums = selectedParent.getForums();
		if (forums != null) {
			childList.addAll(forums);
		}
		childWheel.setAdapter(new OptionAdapter<PostForumsItemBean>(context,
				childList, itemWidth));
		if (childList.size() > 0) {
			selectedChild = childList.get(0);
		}
	}

	@Override
	protected void loadData() {
		loadTypes();
	}

	@Override
	protected void initView() {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.choose_post_type, null);
		provinceWheel = (WheelView) rootView.findViewById(R.id.wv_type);
		childWheel = (WheelView) rootView.findViewById(R.id.wv_type_child);
		progressBar = rootView.findViewById(R.id.progresssbar);
		// A parent change moves the child wheel back to index 0 before the refresh, which matches
		// refreshChildList selecting the first child.
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
				selectedParent = typeList.get(newIndex);
				childWheel.setCurrentItem(0);
				refreshChildList();
			}
		});
		childWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
				selectedChild = childList.get(newIndex);
			}
		});
		wrapView = rootView.findViewById(R.id.type_wrap);
		backgroundView = rootView.findViewById(R.id.background_view);
		backgroundView.setOnTouchListener(this);
		okButton = rootView.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		rootView.findViewById(R.id.cancel).setOnClickListener(this);
		((TextView) rootView.findViewById(com.sina.weibo.sdk.R.id.title))
				.setText(title);

		// Focusable so the window takes key input such as back. Touches outside it do not dismiss
		// it.
		popupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
		// Restores the arrow's pointing-down icon whenever the window closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (arrowView != null) {
					arrowView.setBackgroundResource(R.mipmap.icon_pop_arrow_down);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			dismiss();
			break;

		case R.id.ok:
			if (onSelectListener != null) {
				// The result is taken from the wheel's current index, not from selectedChild. Null
				// is reported when the parent has no children.
				onSelectListener.onForumSelected(childList.size() > 0 ? childList.get(childWheel
						.getCurrentItem()) : null);
			}
			dismiss();
			break;
		}
	}
}
