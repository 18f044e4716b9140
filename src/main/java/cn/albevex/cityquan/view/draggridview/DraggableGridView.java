/*
 * Grid whose items are reordered by long-press drag. A long press on an item the adapter allows
 * captures the cell as a bitmap, shows it in a separate translucent window over the cell, and
 * hides the cell. Each ACTION_MOVE moves that window with the finger. When the finger is over
 * another draggable cell, the adapter swaps the two items and the cells in between animate into
 * place. ACTION_UP or ACTION_CANCEL shows the cell again, clears the hover position and removes
 * the window. The adapter must implement DragGridAdapter, and the column count is tracked here so
 * the shift animation knows where rows wrap.
 */
package cn.albevex.cityquan.view.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.view.CustomGridView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.LinkedList;
import java.util.List;

/**
 * 可拖动的GridView
 */
public class DraggableGridView extends CustomGridView {

	/**
	 * The grid keeps its own drag listener on the superclass and forwards each accepted long press
	 * to this one.
	 */
	private OnItemLongClickListener userLongClickListener;
	private boolean dragging = false;
	private ImageView dragImageView;
	/**
	 * offsetX and offsetY hold the dragged cell's top-left from its global visible rect, with the
	 * status bar height taken off y; the drag window starts there.
	 */
	private int dragX, dragY, offsetX, offsetY;
	/**
	 * Adapter position of the dragged item; swapToPosition moves it along with each swap.
	 */
	private int dragPosition;
	private View dragView = null;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private Bitmap dragBitmap;

	private int statusBarHeight;
	private int touchDownX, touchDownY;
	/**
	 * Column count for the shift animation; it stays AUTO_FIT until onMeasure replaces it with a
	 * fitted count.
	 */
	private int numColumns;
	/**
	 * These fields have no initializers, so a count set through setNumColumns while the superclass
	 * constructor runs survives. This flag then keeps the constructor from resetting it to
	 * AUTO_FIT.
	 */
	private boolean numColumnsSet;
	private int columnWidth;
	private int horizontalSpacing;
	private DragGridAdapter dragAdapter;
	/**
	 * 是否可以重新排列
	 */
	private boolean reorderEnabled = true;

	public DraggableGridView(Context context) {
		this(context, null);
	}

	public DraggableGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight = AndroidUtils.getStatusBarHeight(context);
		if (!numColumnsSet) {
			numColumns = GridView.AUTO_FIT;
		}
		setOnCustomItemLongClickListener(dragLongClickListener);

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Drag calls go through the adapter, so an adapter that does not implement DragGridAdapter
		// is rejected.
		if (adapter instanceof DragGridAdapter) {
			dragAdapter = (DragGridAdapter) adapter;
		} else {
			throw new IllegalStateException(
					"the adapter must be implements DragGridAdapter");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: width 330, no padding, columnWidth 100 and spacing 10 give 3 columns, since
		// 3*100+2*10 = 320 fits; at width 310 the count drops to 2. A width under one column gives
		// 1, and columnWidth 0 keeps 2.
		if (numColumns == GridView.AUTO_FIT) {
			int numFittedColumns = 2;
			if (columnWidth > 0) {
				int gridWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec)
						- getPaddingLeft() - getPaddingRight(), 0);
				numFittedColumns = gridWidth / columnWidth;
				if (numFittedColumns > 0) {
					while (numFittedColumns != 1) {
						if (numFittedColumns * columnWidth + (numFittedColumns - 1)
								* horizontalSpacing > gridWidth)
							numFittedColumns--;
						else
							break;
					}
				} else {
					numFittedColumns = 1;
				}
			}
			numColumns = numFittedColumns;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 重新排列的动画
	 * 
	 * @param fromPosition
	 *            开始的位置 position
	 * @param toPosition
	 *            目标位置
	 */
	private void animateShiftItems(int fromPosition, int toPosition) {
		// Runs after the adapter change is laid out. Each cell between the two positions is moved
		// back to where its neighbour toward toPosition sits, then animated to rest, so items
		// appear to slide one place. With 4 columns and a drag from 2 to 5, cell 2 starts one
		// width to the right, cell 3 starts three widths left and one row down, and cell 4 starts
		// one width to the right.
		boolean animateFromTopToButtom = toPosition > fromPosition;
		List<Animator> animations = new LinkedList<Animator>();
		for (int i,position = fromPosition; animateFromTopToButtom ? position < toPosition
				: position > toPosition; position = i) {
			View view = this.getChildAt(position - this.getFirstVisiblePosition());
			int toColumn,col;
			float translationY,translationX;
			if (animateFromTopToButtom) {
				System.out.println(position);
				i = position + 1;
				toColumn = ((i) % numColumns);

				// A next position in column 0 means a row wrap, so the cell starts at the first
				// column one row lower.
				if (toColumn == 0) {
					translationX = -view.getWidth() * (numColumns - 1);
					translationY = view.getHeight();
					animations.add(createShiftAnimator(view, translationX, 0,
							translationY, 0));
				} else {
					translationX = view.getWidth();
					animations
							.add(createShiftAnimator(view, translationX, 0, 0, 0));
				}
			} else {
				i = position - 1;
				col = ((position + numColumns) % numColumns);
				
				// Column 0 here means the previous position is the last column of the row above.
				if (col == 0) {
					translationX = view.getWidth() * (numColumns - 1);
					translationY = -view.getHeight();
					animations.add(createShiftAnimator(view, translationX, 0,
							translationY, 0));
				} else {
					translationX = -view.getWidth();
					animations
							.add(createShiftAnimator(view, translationX, 0, 0, 0));
				}

			}

		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animations);
		// While this 300 ms set runs, reorderEnabled is false and swapToPosition makes no swap.
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				reorderEnabled = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				reorderEnabled = true;
			}
		});

		animatorSet.start();
	}

	/**
	 * 创建重新排序动画器
	 */
	private AnimatorSet createShiftAnimator(View view, float translationX,
			float translationX2, float translationY, float translationY2) {
		// Animates each translation from the first value to the second; callers pass 0 as the
		// second value, so the view ends at its layout place.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX",
				translationX, translationX2);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY",
				translationY, translationY2);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animator1, animator2);
		return animatorSet;
	}

	/**
	 * 显示拖动的图标
	 */
	private void createDragImage(Bitmap bitmap, int x, int y) {
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		dragLayoutParams.x = x;
		dragLayoutParams.y = y;
		dragLayoutParams.alpha = .55f;
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is neither focusable nor touchable, so touches keep reaching the grid, whose
		// onTouchEvent drives the drag.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, dragLayoutParams);
	}

	/**
	 * 根据拖动的位置交换位置
	 */
	private void swapToPosition(int x, int y) {
		final int position = pointToPosition(x, y);
		// No swap happens over the dragged cell itself or over a point outside every item.
		if (position != dragPosition && position != AdapterView.INVALID_POSITION) {
			// The target must also be draggable, and no shift animation may be running.
			if (reorderEnabled && dragAdapter.canDragItem(position)) {
				final int fromPosition = dragPosition;
				dragAdapter.swapItems(dragPosition, position);
				dragAdapter.setHoverPosition(position);
				// dragPosition follows the swap at once, so a second move over the same cell swaps
				// nothing.
				dragPosition = position;
				final ViewTreeObserver observer = getViewTreeObserver();
				// The animation starts only on the next pre-draw, once the adapter change has been
				// laid out and the children sit at their new positions.
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Removed first so the animation runs only once; returning true lets this
						// frame draw.
						observer.removeOnPreDrawListener(this);
						animateShiftItems(fromPosition, position);
						return true;
					}
				});
			}
		}

	}

	/**
	 * 移除拖动的图标
	 */
	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * 更新显示拖动图标的位置
	 */
	private void updateDragImagePosition(int x, int y) {
		// x and y are the window position, which onTouchEvent computes as ev.x - touchDownX +
		// offsetX. For example, offsetX 40, touchDownX 60 and ev.x 150 give x 130, and the swap
		// point 130 - 40 + 60 comes back to 150.
		dragLayoutParams.x = x;
		dragLayoutParams.y = y;
		windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		// The finger's position in the grid, as pointToPosition takes it (x and y place the image in
		// the window).
		swapToPosition(x - offsetX + touchDownX, y - offsetY + touchDownY);
	}

	/**
	 * 结束拖动
	 */
	private void endDrag() {
		// dragPosition has followed the swaps, so this shows the cell now at the final place;
		// getChildAt gives null when that cell is off screen.
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		dragAdapter.setHoverPosition(-1);
		removeDragImage();
	}

	/**
	 * 长按开始拖拽
	 */
	AdapterView.OnItemLongClickListener dragLongClickListener = new OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			/**
			 * 判断是否可以拖拽
			 */
			if (!dragAdapter.canDragItem(position)) {
				// Returning false leaves the long press unhandled, and no drag starts.
				return false;
			}

			/**
			 * 将用户定义的监听传递下去
			 */

			if (userLongClickListener != null) {
				// Its return value is ignored, and the drag starts anyway.
				userLongClickListener.onItemLongClick(parent, view, position, id);
			}

			/**
			 * 设置为真实拖拽
			 */
			dragging = true;
			dragPosition = position;
			dragView = view;

			/**
			 * 计算偏移，用户拖动的偏移图标
			 */
			Rect globalVisibleRect = new Rect();
			dragView.getGlobalVisibleRect(globalVisibleRect);
			offsetY = globalVisibleRect.top - statusBarHeight;
			offsetX = globalVisibleRect.left;

			dragView.setDrawingCacheEnabled(true);
			dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
			dragView.destroyDrawingCache();
			createDragImage(dragBitmap, offsetX, offsetY);
			// The floating image comes from the cell's drawing cache; hiding the cell leaves only
			// the image showing where the item is.
			dragView.setVisibility(View.INVISIBLE);

			return true;
		}
	};

	/**
	 * 设置每一列的在支持auto_fit时候的宽度
	 * 
	 * @param columnWidth
	 */
	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	/**
	 * 设置列之间的间距
	 * 
	 * @param horizontalSpacing
	 */
	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	/**
	 * 设置列数 可以是auto_fit
	 */
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// Stored for the shift animation; an AUTO_FIT value is resolved in onMeasure.
		numColumnsSet = true;
		this.numColumns = numColumns;
	}

	protected void setOnCustomItemLongClickListener(
			OnItemLongClickListener dragLongClickListener) {
		// Item long clicks need a long-clickable grid; the dragLongClickListener field is always
		// the listener handed to the superclass.
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		super.setOnItemLongClickListener(this.dragLongClickListener);
	}

	@Override
	/** 设置用户长按的接口 */
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		// Only stored here; the drag listener forwards to it for draggable items.
		this.userLongClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		// Every move is consumed here, dragging or not, so the superclass gets no ACTION_MOVE.
		case MotionEvent.ACTION_MOVE:
			if (dragging && dragImageView != null) {
				/***
				 * 当前移动的位置-按下去的位置+之前的偏移量
				 */
				dragX = (int) (ev.getX() - touchDownX + offsetX);
				dragY = (int) (ev.getY() - touchDownY + offsetY);
				updateDragImagePosition(dragX, dragY);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (dragImageView != null) {
					endDrag();
				}
				// Offsets are reset and the drag listener is registered again, so the next long
				// press starts fresh.
				offsetX = offsetY = 0;
				dragging = false;
				setOnCustomItemLongClickListener(dragLongClickListener);
				// Hands interception back to the parent, which ACTION_DOWN took away.
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			// Keeps a scrolling parent from taking the gesture before a long press can start a
			// drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		// ACTION_DOWN, and ACTION_UP or ACTION_CANCEL without a drag, fall through to the
		// superclass.
		return super.onTouchEvent(ev);
	}
}
