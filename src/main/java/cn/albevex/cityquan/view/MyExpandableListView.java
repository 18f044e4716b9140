/*
 * Adds a zero-height TextView as the list's header and another as its footer. onTouchEvent starts
 * a pull once a drag reaches the top or bottom edge, grows that view with the drag and records its
 * state. On release, finishPull either starts the listener and shows the loading text at full
 * height, or collapses the view. While either edge is loading, further pulls are ignored until
 * onRefreshComplete or onLoadMoreComplete sets its state back to DONE.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An ExpandableListView with a pull-down header (OnRefreshListener) and a pull-up footer
 * (OnLoadMoreListener). A pull past the header's or footer's full height and a release start the
 * action; the header or footer then shows its loading text until onRefreshComplete or
 * onLoadMoreComplete hides it again. Each text set is {pull, release, loading}.
 */
public class MyExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Each edge's state. PULL, RELEASE and LOADING minus one give the index into the text arrays.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int LOADING = 3;
	/** The header or footer grows by a third of the finger's travel. */
	private static final float RATIO = 3f;

	private TextView headView;
	private TextView footView;
	/**
	 * 48 dp in pixels, for example 144 px at density 3; reaching it turns PULL into RELEASE.
	 */
	private int fullHeight;
	private int headState = DONE;
	private int footState = DONE;
	private String[] headTexts = {"下拉刷新", "松开刷新", "正在加载..."};
	private String[] footTexts = {"上拉加载更多", "松开加载更多", "正在加载..."};
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;

	/** 0 no pull, 1 pulling the header, -1 pulling the footer. */
	private int tracking;
	/**
	 * The y from which the current pull is measured; it follows the finger until a pull starts.
	 */
	private float startY;

	public MyExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		fullHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics()));
		headView = makeEdgeView(context);
		footView = makeEdgeView(context);
		// Added as non-selectable items, so the header sits at position 0 and the footer at
		// getCount()-1; atTop and atBottom rely on this.
		addHeaderView(headView, null, false);
		addFooterView(footView, null, false);
	}

	private TextView makeEdgeView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setTextColor(0xFF999999);
		// Zero height keeps both views hidden until a pull or a loading state.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	public void setRefreshHeadText(String pull, String release, String loading) {
		headTexts = new String[]{pull, release, loading};
		// Updates the text shown now for the current state.
		showState(headView, headTexts, headState);
	}

	public void setLoadMoreText(String pull, String release, String loading) {
		footTexts = new String[]{pull, release, loading};
		showState(footView, footTexts, footState);
	}

	/**
	 * Shows the header in its loading state, for a load that did not start from a pull.
	 */
	public void setRefleshHeadVisibility() {
		// Does not call onRefreshListener; the caller starts the load itself and later calls
		// onRefreshComplete.
		headState = LOADING;
		setEdgeHeight(headView, fullHeight);
		showState(headView, headTexts, headState);
	}

	/**
	 * Without this call headState stays LOADING and every later pull is ignored.
	 */
	public void onRefreshComplete() {
		headState = DONE;
		setEdgeHeight(headView, 0);
	}

	public void onLoadMoreComplete() {
		footState = DONE;
		setEdgeHeight(footView, 0);
	}

	private void setEdgeHeight(TextView view, int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
		// Relayouts only when the height actually changes.
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	private void showState(TextView view, String[] texts, int state) {
		// Example: DONE (0) and PULL (1) both show texts[0], RELEASE (2) shows texts[1], and
		// LOADING (3) shows texts[2].
		view.setText(state == DONE ? texts[0] : texts[state - 1]);
	}

	private boolean atTop() {
		// True when the header is the first visible item and its top is not above the padding; an
		// empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean atBottom() {
		// The same test at the bottom, with the footer as the last visible item.
		return getLastVisiblePosition() == getCount() - 1
				&& (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tracking = 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// During any loading, moves go straight to the normal list scrolling.
				if (headState == LOADING || footState == LOADING) {
					break;
				}
				float y = ev.getY();
				if (tracking == 0) {
					// A pull starts where the finger is when the list reaches its edge.
					if (y > startY && atTop()) {
						tracking = 1;
						startY = y;
					} else if (y < startY && atBottom()) {
						tracking = -1;
						startY = y;
					} else {
						// Not at an edge yet, so startY follows the finger and the pull will be
						// measured from where the edge is reached.
						startY = y;
						break;
					}
				}
				// tracking flips the sign for the footer, so both pulls give a positive distance.
				// Example: a header dragged 432 px gives 144, the full height at density 3, which
				// means RELEASE.
				int distance = (int) ((y - startY) * tracking / RATIO);
				if (distance < 0) {
					// Pushed back past the start: the list scrolls normally again.
					setEdgeHeight(tracking == 1 ? headView : footView, 0);
					if (tracking == 1) {
						headState = DONE;
					} else {
						footState = DONE;
					}
					tracking = 0;
					startY = y;
					break;
				}
				// Dragging back below the full height returns to PULL, so letting go then cancels.
				int state = distance >= fullHeight ? RELEASE : PULL;
				if (tracking == 1) {
					headState = state;
					setEdgeHeight(headView, distance);
					showState(headView, headTexts, state);
				} else {
					footState = state;
					setEdgeHeight(footView, distance);
					showState(footView, footTexts, state);
					// Keeps the growing footer on screen by selecting the last item.
					setSelection(getCount() - 1);
				}
				// Consuming the move stops the list from scrolling while a pull is tracked.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture is finished like a release, so a pull in RELEASE still
				// starts loading.
				if (tracking == 1) {
					finishPull(true);
				} else if (tracking == -1) {
					finishPull(false);
				}
				tracking = 0;
				break;
		}
		// Down and up events still reach the list, so clicks and ordinary scrolling work.
		return super.onTouchEvent(ev);
	}

	private void finishPull(boolean head) {
		int state = head ? headState : footState;
		TextView view = head ? headView : footView;
		// Only a pull let go at full height or beyond calls the listener.
		if (state == RELEASE) {
			if (head) {
				headState = LOADING;
			} else {
				footState = LOADING;
			}
			setEdgeHeight(view, fullHeight);
			showState(view, head ? headTexts : footTexts, LOADING);
			if (head && onRefreshListener != null) {
				onRefreshListener.onRefresh();
			} else if (!head && onLoadMoreListener != null) {
				onLoadMoreListener.onLoadMore();
			}
		} else if (state == PULL) {
			if (head) {
				headState = DONE;
			} else {
				footState = DONE;
			}
			setEdgeHeight(view, 0);
		}
	}
}
