package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Span handling for an adapter that wraps another one with extra rows (headers, footers): the
 * extra rows take the whole width in grids.
 */
public final class SpanUtils {

    public interface SpanSizeProvider {
        int getSpanSize(GridLayoutManager layoutManager,
                        GridLayoutManager.SpanSizeLookup previousSpanSizeLookup, int position);
    }

    private SpanUtils() {
    }

    /**
     * Tells the wrapped adapter it is attached, then, for a grid, puts a span lookup in front of
     * the grid's own one that asks the provider first.
     */
    public static void attachSpanSizeLookup(RecyclerView.Adapter<?> wrappedAdapter, RecyclerView recyclerView,
                                            final SpanSizeProvider provider) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup previous = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return provider.getSpanSize(gridLayoutManager, previous, position);
                }
            });
        }
    }

    /** In a staggered grid, makes the row of this holder take the whole width. */
    public static void applyFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
