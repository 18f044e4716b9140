/*
 * Shows a private-message conversation as expandable date groups of messages. It loads pages of
 * history, sends replies and offers copy and delete on a long press. Every server response updates
 * the shared messageBlocks list, which backs the adapter, and is followed by notifyDataSetChanged.
 * Loads and sends also call expandAllGroups so every message stays visible. The fields plid,
 * pmtype, touid, author and postonly and the views must be assigned before initView runs, because
 * initView wires the list and may start the first load. When the keyboard or face panel resizes
 * the list, a recorded scroll anchor keeps the last visible row at the same distance from the list
 * bottom.
 */
package cn.albevex.cityquan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.adapter.MessageDetailAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.DeleteMsgBean;
import cn.albevex.cityquan.bean.MessageDetailBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.MyExpandableListView;
import cn.albevex.cityquan.view.ResizeRelativeLayout;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import privacy.ClipboardGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *私信对话详情
 */
public class MessageDetailActivity extends InputFaceActivity {

	ResizeRelativeLayout rootLayout3;
	ImageView faceButton2;
	FaceRelativeLayout faceLayout2;
	MyExpandableListView listView;
	TextView titleView;
	EditText contentEdit;
	TextView replyView;
	ImageView backButton;
	String plid;
	/**
	 * Sent as pmtype when loading history; deleting always sends "2" instead of this value.
	 */
	String pmtype="1";
	String touid;
	String author;
	/**
	 * When true, initView skips the first history load, so the screen starts empty until a message
	 * is sent.
	 */
	boolean postonly;
	LoadDialog loadDialog;
	PopupWindow popupWindow;
	/**
	 * Sent as pmid for any page above 1; taken from the first item of the first block of the
	 * latest loaded page.
	 */
	String lastPmid="0";
	ArrayList<MessageDetailBean.MessageBlock> messageBlocks;
	MessageDetailAdapter adapter;
	int perPage=10, page=1;
	/**
	 * refreshing chooses between prepending older blocks and replacing all blocks; needNewBlock
	 * stays true until the first successful send adds its own block.
	 */
	boolean refreshing=false,needNewBlock=true;
	/**
	 * x holds the adapter position of the last visible row and y the distance from that row's top
	 * to the list bottom; it is never cleared, so every later height change restores to it.
	 */
	Point scrollAnchor;
	boolean validateInput() {
		// The trimmed text is only checked, so whitespace-only input shows a toast and is not
		// sent, while checkLoginAndSend sends the untrimmed text.
		String message=contentEdit.getText().toString().trim();
		 if(StringUtils.isBlankOrNull(message)) {
			ToastUtil.showStringResToast( R.string.message_no_empty);
			return false;
		}
		return true;
	}
	@Override
	protected void toggleFace() {
		// The anchor is taken only when the face button is not selected and the keyboard is
		// hidden, and before the base class changes the panels and so the list height.
		if (!faceButton2.isSelected() && !isKeyboardVisible()) {
			recordScrollAnchor();
		}
		super.toggleFace();
	}
	@Override
	protected void switchToKeyboard() {
		// Only taken while the face panel is hidden, so switching from the panel to the keyboard
		// keeps the anchor that was recorded when the panel opened.
		if (faceLayout2.getVisibility()!=View.VISIBLE) {
			recordScrollAnchor();
		}
		super.switchToKeyboard();
	}
	private void recordScrollAnchor() {
		int childCount = listView.getChildCount();
		// An empty list leaves any earlier anchor in place.
		if (childCount==0) {
			return;
		}
		// Example: list height 1000 and last child top 850 give 150, the gap between that row's
		// top and the list bottom.
		int anchorItemBottomFromListViewBottom = listView.getHeight() - listView.getChildAt(childCount - 1).getTop();
		scrollAnchor=new Point(listView.getLastVisiblePosition(), anchorItemBottomFromListViewBottom);
	}
	void setupListViews() {
		loadDialog = new LoadDialog(this);
		titleView.setText(author);
		messageBlocks=new ArrayList<>();
		adapter=new MessageDetailAdapter(this,messageBlocks);
		listView.setAdapter(adapter);
		// Returning true consumes group clicks, so tapping a date header never collapses its
		// group.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
				return true;
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touching the list closes the keyboard and the face panel; returning false lets
				// the list still scroll and take clicks.
				if (isKeyboardVisible()) {
					AndroidUtils.hideKeyboard(MessageDetailActivity.this);
				}
				if (faceLayout2.getVisibility()==View.VISIBLE) {
					setFacePanelVisible(false);
				}
				return false;
			}
		});
		// Pulling at the top asks for the next page and, with refreshing set, prepends its blocks
		// as older history.
		listView.setOnRefreshListener(new MyExpandableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page++;
				refreshing=true;
				loadMessages();
			}
		});
		// Loading at the bottom resets to page 1 and replaces all blocks with the newest page.
		listView.setOnLoadMoreListener(new MyExpandableListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				refreshing=false;
				page=1;
				loadMessages();

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only rows carrying both position tags are handled, and a child position of -1
				// gets no popup; returning false leaves the long press unconsumed.
				if (view.getTag(R.id.group_pos)==null || view.getTag(R.id.child_pos)==null) {
					return false;
				}
				int groupPos = (Integer) view.getTag(R.id.group_pos);
				int childPos = (Integer) view.getTag(R.id.child_pos);
				if (childPos!=-1) {
					MessageDetailBean.MessageDetailBeanItem item = messageBlocks.get(groupPos).getInfo().get(childPos);
					showPopup(view, item, groupPos, childPos);
				}
				return false;
			}
		});
		listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Any change of the list's bottom edge, such as the keyboard or face panel
				// opening, reapplies the stored anchor.
				if (oldBottom!=bottom && scrollAnchor!=null) {
					restoreScrollPosition(scrollAnchor.x, scrollAnchor.y);
				}
			}
		});
	}
	private void restoreScrollPosition(final int position, final int anchorItemBottomFromListViewBottom) {
		listView.post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs after the new height is set. Example: anchor y 150 and new
				// height 600 give 450, so setSelectionFromTop puts that row's top at 450, again
				// 150 above the bottom.
				int newAnchorY = listView.getHeight() - anchorItemBottomFromListViewBottom;
				listView.setSelectionFromTop(position, newAnchorY);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		contentEdit.requestFocus();
	}
	/**
	 * Posts msg to touid; when clearContent is true the input is emptied only after a successful
	 * response.
	 */
	void sendMessage(String msg, final boolean clearContent) {
		if (loadDialog!=null) {
			loadDialog.show();
		}
		Map<String,String> map=new HashMap<>();
		map.put("uid", UserSession.getInstance(this).getUid());
		map.put("touid", touid);
		map.put("username", UserSession.getInstance(this).getUsername());
		map.put("hash", UserSession.getInstance(this).getHash());
		map.put("message",msg);
		String url=RequestParamUtils.buildUrlWithToken(UrlConstants.getPmsSendUrl(), map);
		JsonRequest request=new JsonRequest<>(this, url, map, MessageDetailBean.MessageDetailBeanItem.class, new HttpCallback<List<MessageDetailBean.MessageDetailBeanItem>>(this) {

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadDialog!=null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			protected void handleCreditInfo(String url, List<MessageDetailBean.MessageDetailBeanItem> messageDetailBeanItems) {
				super.handleCreditInfo(url, messageDetailBeanItems);
				if (clearContent) {
					contentEdit.setText("");
				}
				if (messageDetailBeanItems!=null) {
					// The first successful send on this screen, or a send when no block is left,
					// starts a new block dated by the first returned item. Later sends append only
					// the first returned item to the last block. Both paths expect a non-empty list.
					if (needNewBlock || messageBlocks.isEmpty()) {
						MessageDetailBean.MessageBlock block=new MessageDetailBean.MessageBlock();
						block.setDateline_dp(messageDetailBeanItems.get(0).getDateline_tf());
						block.setInfo(messageDetailBeanItems);
						messageBlocks.add(block);
						needNewBlock=false;
					} else {
						messageBlocks.get(messageBlocks.size()-1).getInfo().add(messageDetailBeanItems.get(0));
					}
					adapter.notifyDataSetChanged();
					expandAllGroups();
					// Selecting the total count scrolls to the end; the anchor is recorded in a
					// post so it matches the last row after layout.
					listView.setSelection(adapter.getTotalCount());
					listView.post(new Runnable() {
						@Override
						public void run() {
							recordScrollAnchor();
						}
					});
				}

			}


		});
		RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());

	}

	void iv_back() {
		finish();
	}
	void checkLoginAndSend() {
		ActionDispatcher.getInstance().runWithCallback(this, new ActionDispatcher.Callback2() {
			@Override
			public void onComplete() {
				if (validateInput()) {
					// The untrimmed text is sent.
					String msg=contentEdit.getText().toString();
					sendMessage(msg, true);
				}
			}
		});
	}
	/**
	 * Each <img ...>text</img> match is replaced by the part between its last "xiguamama/" and
	 * last ".gif", wrapped in braces, e.g. <img src="a/xiguamama/smile.gif">x</img> becomes
	 * {smile}. Each matched tag must contain both markers or substring throws. The matcher keeps
	 * scanning the original string while content is rewritten.
	 */
	public String replaceFaceTags(String content) {
		String regex = "<img[^>]*>([^<]*)</img>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String s = m.group(0);
			int start = s.lastIndexOf("xiguamama/");
			int end = s.lastIndexOf(".gif");
			String key = s.substring(start + "xiguamama/".length(), end);
			content = content.replace(s, "{" + key + "}");
		}
		return content;
	}
	void initView() {
		bindInput(rootLayout3, faceLayout2, faceButton2, contentEdit);
		// The head texts label pulling down as loading older history and the foot texts as
		// refreshing, matching the listeners that prepend older pages and reload the newest page.
		listView.setRefreshHeadText("下拉加载更多","松开加载更多","正在加载...");
		listView.setLoadMoreText("上拉刷新","松开刷新","正在刷新...");
		setupListViews();
		if (!postonly) {
			loadMessages();
		}
		AndroidUtils.hideKeyboardFromContext(this);
		ListViewUtil.bindDoubleTapToTop(findViewById(R.id.top), this);
	}
	void loadMessages() {
		listView.setRefleshHeadVisibility();
		
		HashMap<String,String> map=new HashMap<>();
		map.put("pmtype", pmtype);
		map.put("plid", plid);
		map.put("touid", touid);
		map.put("hash", UserSession.getInstance(this).getHash());
		map.put("uid",UserSession.getInstance(this).getUid());
		// Page 1 starts from pmid "0"; later pages continue from lastPmid.
		if (page==1) {
			map.put("pmid", "0");
		} else {
			map.put("pmid",lastPmid);
		}
		map.put("page",""+page);
		map.put("perpage",""+perPage);
		String url= RequestParamUtils.buildSignedUrl(UrlConstants.getPmsDetailUrl(), map);
		JsonRequest request=new JsonRequest<>(this, url, MessageDetailBean.class, new HttpCallback<MessageDetailBean>(this) {
			@Override
			public void onFinish() {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			@Override
			protected void handleCreditInfo(String url, MessageDetailBean messageDetailBean) {
				super.handleCreditInfo(url, messageDetailBean);
				if (messageDetailBean==null) {
					return;
				}
				List<MessageDetailBean.MessageBlock> list=messageDetailBean.getList();
				if (list==null) {
					return;
				}
				// A refresh prepends older blocks at index 0 and leaves the scroll position alone;
				// a normal load replaces all blocks and then jumps to the end.
				if (refreshing) {
					messageBlocks.addAll(0, list);
				} else {
					messageBlocks.clear();
					messageBlocks.addAll(list);
				}
				adapter.notifyDataSetChanged();
				expandAllGroups();
				if (!refreshing) {
					listView.setSelection(adapter.getTotalCount());
				}
				if (!list.isEmpty()) {
					// Needs the first block to hold at least one item; an empty list keeps the
					// previous lastPmid.
					lastPmid=list.get(0).getInfo().get(0).getPmid();
				}
			}
		});
		RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
	}
	private void expandAllGroups() {
		int groupCount=adapter.getGroupCount();
		for (int i=0; i<groupCount; i++) {
			listView.expandGroup(i);
		}
	}
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	private void showPopup(View view, final MessageDetailBean.MessageDetailBeanItem item, final int groupPos, final int childPos) {
		View popView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.messageinfo_popupwindow_layout, null);
		setupPopupActions(popView, item, groupPos, childPos);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popView);
		Drawable drawable = getResources().getDrawable(R.color.transparent);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Rows from other users shift the popup 100 pixels left of the row, rows from the current
		// user align with its left edge, and both sit 53 pixels above the row's top.
		int arrowPaddingLeft=100;
		boolean isThisUser=UserSession.getInstance(this).getUid().equals(item.getAuthorid());
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				isThisUser ? location[0] : location[0] - arrowPaddingLeft,
						location[1] - 53
		);
	}
	private void setupPopupActions(View popView, final MessageDetailBean.MessageDetailBeanItem item, final int groupPos, final int childPos) {
		TextView copy = (TextView) popView.findViewById(R.id.popup_copy);
		TextView delete = (TextView) popView.findViewById(R.id.popup_delete);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String txt = item.getMessage();
				// Face tags are turned into brace keys by replaceFaceTags before the text reaches
				// the clipboard.
				String s=replaceFaceTags(txt);
				ClipboardGuard.getInstance(MessageDetailActivity.this).setSelfCopy(true);
				ClipboardManager cmb=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(s);
				ToastUtil.showTextToast("已复制到剪贴板");
				dismissPopup();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailActivity.this);
				builder.setMessage(R.string.to_delete);
				// The negative button carries the ok label and runs the delete; the positive
				// button carries the cancel label and only closes the dialog.
				builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The item is read again from messageBlocks by its positions when the
						// delete is confirmed.
						MessageDetailBean.MessageDetailBeanItem m = messageBlocks.get(groupPos).getInfo().get(childPos);
						deleteMessage(m, groupPos, childPos);
					}
				}).setPositiveButton(R.string.cancel, null);
				builder.show();
				dismissPopup();
			}
		});
	}

	private void deleteMessage(final MessageDetailBean.MessageDetailBeanItem m, final int groupPos, final int childPos) {
		loadDialog.show();
		// Deletes by plid and the item's pmid with pmtype "2"; the blocks change only after a
		// successful response.
		Map<String,String> map=new HashMap<>();
		map.put("uid", UserSession.getInstance(this).getUid());
		map.put("hash", UserSession.getInstance(this).getHash());
		map.put("pmtype","2");
		map.put("plid",plid);
		map.put("pmid",m.getPmid());
		String url=RequestParamUtils.buildUrlWithToken(UrlConstants.getPmsDeleteUrl(), map);
		JsonRequest request=new JsonRequest<>(this, url, map, DeleteMsgBean.class, new HttpCallback<DeleteMsgBean>(this) {
			@Override
			protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
				super.showErrorMsg(url, errorMsg);
			}

			@Override
			protected void showError(int code, String error) {
				super.showError(code, error);
			}

			@Override
			public void onFinish() {
				loadDialog.dismiss();
			}

			@Override
			protected void handleCreditInfo(String url, DeleteMsgBean bean) {
				super.handleCreditInfo(url, bean);
				// Removing the whole block when its only item goes means no empty date group is
				// left in the list.
				if (messageBlocks.get(groupPos).getInfo().size()==1) {
					messageBlocks.remove(groupPos);
				} else {
					messageBlocks.get(groupPos).getInfo().remove(childPos);
				}
				adapter.notifyDataSetChanged();
			}
		});
		RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
	}

	@Override
	public void scrollToTop() {
		ListViewUtil.scrollToTop(listView);
	}
}
