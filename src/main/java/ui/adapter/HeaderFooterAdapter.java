/*
 * Wraps another RecyclerView adapter, laying out keyed header views first, then the wrapped items,
 * then keyed footer views. When headerView or headerLayoutId is set, it adds one load-more row at
 * the very end. Every method maps an outer position to these regions with the same offsets. Header
 * and footer view types are the keys of their IntKeyedArray, and onCreateViewHolder looks them up
 * again to find the view to wrap. With 2 headers, 5 items, 1 footer and headerView set,
 * getItemCount is 9: positions 0–1 are headers, 2–6 are items 0–4, 7 is the footer and 8 is the
 * load-more row.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorvotia.activity.R;

import collection.IntKeyedArray;

import holder.RecyclerHolder;
import recycler.SpanUtils;

/**
 * 在 RecyclerView.Adapter 基础上增加 HeaderView 和 FooterView 拓展。
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 加载更多视图的高度 */
    private int loadMoreHeight;


    // >>>>>>>>>>>>>>> Header >>>>>>>>>>>>>>>
    private IntKeyedArray<View> headerViews = new IntKeyedArray<>();
    /**
     * Prebuilt view for the load-more row; it is preferred over headerLayoutId, and setting either
     * one adds that row.
     */
    private View headerView;
    private int headerLayoutId;
    // >>>>>>>>>>>>>>> Header >>>>>>>>>>>>>>>

    // >>>>>>>>>>>>>>> Footer >>>>>>>>>>>>>>>
    private IntKeyedArray<View> footerViews = new IntKeyedArray<>();
    /**
     * While this initial value holds, the load-more row is bound with height 0; the three other
     * values handled in onBindViewHolder choose its tip text and spinner.
     */
    private int loadMoreState = 2147483633;
    /**
     * Only chooses between the pull-up and tap wording of the idle tip.
     */
    private boolean pullUpEnabled;
    
    // >>>>>>>>>>>>>>> Footer >>>>>>>>>>>>>>>

    private RecyclerView.Adapter wrappedAdapter;
    
    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
    	this.wrappedAdapter = adapter;
	}

    private int getWrappedCount() {
        return wrappedAdapter.getItemCount();
    }

    public int getExtraHeaderCount() {
        return headerViews.size();
    }

    public int getExtraFooterCount() {
        return footerViews.size();
    }

    public int getHeaderCount() {
        return hasHeaderView() ? 1 : 0;
    }

    private boolean hasHeaderView() {
        return headerView != null || headerLayoutId != 0;
    }

    @Override
    public int getItemCount() {
        return getExtraHeaderCount() + getExtraFooterCount() + getHeaderCount() + getWrappedCount();
    }

    /**
     * do nothing
     */
    private synchronized void retryLoad() {
    }

    private boolean isLoadMorePosition(int position) {
        // The row exists only when hasHeaderView is true, and is then the single position after
        // headers, footers and items.
        return hasHeaderView() && position >= getExtraHeaderCount() + getExtraFooterCount() + wrappedAdapter.getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getExtraHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Also true for the load-more position, so getItemViewType and onBindViewHolder test
        // isLoadMorePosition first.
        return position >= getExtraHeaderCount() + getWrappedCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The provider receives the lookup that was in place before, so wrapped items keep their
        // own span sizes.
        SpanUtils.attachSpanSizeLookup(wrappedAdapter, recyclerView,
                new SpanUtils.SpanSizeProvider() {
                    @Override
                    public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup previousSpanSizeLookup, int position) {
                        int itemViewType = getItemViewType(position);
                        if (isLoadMorePosition(position)) {
                            return layoutManager.getSpanCount();
                        }
                        // Header, footer and load-more rows take layoutManager.getSpanCount() spans.
                        // Other rows defer to the previous lookup, or 1.
                        if (headerViews.get(itemViewType) != null) {
                            return layoutManager.getSpanCount();
                        }
                        if (footerViews.get(itemViewType) != null) {
                            return layoutManager.getSpanCount();
                        }
                        if (previousSpanSizeLookup != null) {
                            return previousSpanSizeLookup.getSpanSize(position);
                        }
                        return 1;
                    }
                });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
        	// 更新加载更多视图状态
        	View itemView = holder.itemView;
        	// Zero height keeps the row in the list while hiding it.
        	if (loadMoreState == 2147483633) {// 未启用加载更多
        		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));//给定实际高度为0
        	} else {
        		// loadMoreHeight was captured in onCreateViewHolder from the inflated row's layout
        		// params.
        		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadMoreHeight));//显示默认的高度
        		ProgressBar pb_bar = (ProgressBar) itemView.findViewById(R.id.pb_load_more);//进度条
        		TextView tv_tip = (TextView) itemView.findViewById(R.id.tv_load_more_tip);//更多的提示内容
        		if (tv_tip != null) {
        			// Any other state leaves the tip text and spinner as last bound.
        			switch (loadMoreState) {
					case 2147483635:// 空闲
				        tv_tip.setText(pullUpEnabled ? "上拉加载更多..." : "点击加载更多...");					        
				        if (pb_bar != null) {
				        	pb_bar.setVisibility(View.GONE);
				        }
						break;
					case 2147483634:// 加载中
				        tv_tip.setText("正在加载更多数据...");
				        if (pb_bar != null) {
				        	pb_bar.setVisibility(View.VISIBLE);
				        }
						break;
					case 2147483636:// 加载失败
				        tv_tip.setText("加载数据失败，点击重试...");
				        if (pb_bar != null) {
				        	pb_bar.setVisibility(View.GONE);
				        }
						break;
					}
				}
        		
        		// Each bind replaces the previous click listener.
        		itemView.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				retryLoad();
        			}
        		});
        		
        	}
        } else if (isHeaderPosition(position)) {
            // 头部视图无需绑定
        } else if (isFooterPosition(position)) {
            // 尾部视图无需绑定
        } else {
            // Shifts past the header views: with 2 headers, outer position 4 binds wrapped item 2.
            wrappedAdapter.onBindViewHolder(holder, position - getExtraHeaderCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载更多视图
        if (viewType == 2147483646) {
            RecyclerHolder holder;
            if (headerView != null) {
            	holder = RecyclerHolder.createWithView(parent.getContext(), headerView);
            } else {
            	holder = RecyclerHolder.createWithLayout(parent.getContext(), parent, headerLayoutId);
            }
            // Requires the row's root to carry layout params; the height recorded here is used by
            // every later bind of this row.
            loadMoreHeight = holder.getItemView().getLayoutParams().height;
            return holder;
        } else if (headerViews.get(viewType) != null) {
            return RecyclerHolder.createWithView(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return RecyclerHolder.createWithView(parent.getContext(), footerViews.get(viewType));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }
    
    
    /**
     * 设置当前位置视图占据宽度
     * 
     * @param holder
     */
    private void setFullSpan(RecyclerView.ViewHolder holder) {
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// Only staggered-grid params are changed; instanceof also rules out null.
		if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
		    p.setFullSpan(true);
		}
	}

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    	// 先调用
    	wrappedAdapter.onViewAttachedToWindow(holder);
    	// 再处理
    	int position = holder.getLayoutPosition();
    	// Position comes from getLayoutPosition at attach time; header and footer rows go to
    	// SpanUtils.applyFullSpan.
    	if (isHeaderPosition(position) || isFooterPosition(position)) {
			SpanUtils.applyFullSpan(holder);
		} else if (isLoadMorePosition(holder.getLayoutPosition())) {
			setFullSpan(holder);
		}
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // The view type is the key stored at that index, not the position itself.
            return headerViews.keyAt(position);
        } else if (isLoadMorePosition(position)) {
            return 2147483646;
        } else if (isFooterPosition(position)) {
            // Footer index counts from the first footer: with 2 headers and 5 items, position 7
            // reads key 0.
            return footerViews.keyAt(position - getExtraHeaderCount() - getWrappedCount());
        }
        // Wrapped types pass through unchanged once the header offset is removed.
        return wrappedAdapter.getItemViewType(position - getExtraHeaderCount());
    }
}
