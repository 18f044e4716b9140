/*
 * Shows a list of beans in which each bean's message is split into parts, one list row per part.
 * getCount adds up the part counts, and getGroupIndex and getGroupOffset map between rows and
 * beans. Before each bind, getView stores the row's part index in offset, and subclasses read it
 * to choose the header, body part and footer. Splitting happens in the constructor and again in
 * notifyDataSetChanged, so counts follow the current data.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.albevex.cityquan.bean.SplitMessageBean;
import cn.albevex.cityquan.util.StringUtils;

import java.util.List;

public abstract class SplitMessageAdapter<T extends SplitMessageBean> extends BaseAdapter {
	
	protected List<T> items;

    class ItemHolder {
        public View headLayout;
        public LinearLayout bodyLayout;
        public View bottomLayout;
    }

    public interface ItemHolderBase {
    }
	
	protected ItemActionListener listener;
	protected Context context;
	protected String sourceTag = "";
	
	/**
	 * Shared bind state: it is valid only during the bindHolder call that getView makes right
	 * after setting it, so bind helpers must not be called from elsewhere.
	 */
	protected int offset = 0; // 跟当前item有关
	
	
	/**
	 * The list has to be non-null, because splitAll iterates it at once.
	 */
	public SplitMessageAdapter(Context context, List<T> items) {
		this.items = items;
		this.context = context;

		splitAll();// 把items分割成splitMessage

	}
	
	/**
	 * Returns the first row of bean index by summing earlier part counts; with part counts 2 and
	 * 3, index 1 gives 2, and an index past the end gives 0.
	 */
	public int getGroupOffset(int index) {
		if (items == null) {
			return 0;
		}
		if (index >= items.size()) {
			return 0;
		}
		int offset = 0;
		for (int i = 0; i < index; i++) {
			offset += items.get(i).splitMessages.size();
		}
		return offset;
	}
	
	/**
	 * Walks the running total until the row falls inside a bean; with parts 2 and 3, row 1 gives 0
	 * and row 4 gives 1, and a row past the end returns items.size().
	 */
	public int getGroupIndex(int position) {
		int offset = 0;
		int index = 0;
		for (T item : items) {
			offset += item.splitMessages.size();
			if (position < offset) {
				return index;
			}
			index++;
		}
		return index;
	}
	/**
	 * Returns the row's part index inside its bean; with parts 2 and 3, row 4 gives 4 - 2 = 2, and
	 * a row past the end gives 0.
	 */
	public int getPositionInGroup(int position){
		int offset = 0;
		for (T item : items) {
			offset += item.splitMessages.size();
			if (position < offset) {
				return position - (offset - item.splitMessages.size());
			}
		}
		return 0;
	}
	
	/**
	 * 把items 的splitMessage 分割消息
	 */
	protected void splitAll() {
		for (T item : items) {
			item.splitMessage();
		}
	}
	
	public void setSourceTag(String sourceTag) {
		// A blank or null tag is ignored, so the earlier tag is kept.
		if (StringUtils.isBlankOrNull(sourceTag)) {
			return;
		}
		this.sourceTag = sourceTag;
	}
	
	@Override
	public int getCount() {
		int len = 0;
		for (T item : items) {
			len += item.splitMessages.size();
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		return items.get(getGroupIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first bean decides the type: 0 unless its position is 1, then 1 for rows before
		// its last part, 2 for that last part and 0 after it.
		if (items == null || items.get(0)==null ||items.get(0).splitMessages ==null) {
			return 0;
		}
		int type = 0;
			if (items.get(0).getPosition() != 1) {
				type = 0;
			} else if ((items.get(0).splitMessages.size() - 1) > position) {
				type = 1;
			} else if ((items.get(0).splitMessages.size() - 1) == position) {
				type = 2;
			}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = createItemView(position,convertView,parent);
		if (vi != null) {
			ItemHolderBase holder = (ItemHolderBase) vi.getTag();
			// With parts 2 and 3, row 3 is in bean 1, which starts at row 2, so offset is 1; max
			// keeps the result from going below 0.
			offset = Math.max(0, position - getGroupOffset(getGroupIndex(position)));
			bindHolder(holder,position);
		}
		return vi;
	}
	

    @Override
    public int getViewTypeCount() {
        // Matches the three values 0, 1 and 2 that getItemViewType can return.
        return 3;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

	@Override
	public void notifyDataSetChanged() {
		// Splits again before notifying, so the recount and rebinds see parts for added or changed
		// beans.
		splitAll();
		super.notifyDataSetChanged();
	}
	
	public abstract View createItemView(int position,View convertView,ViewGroup parent);
	
	public abstract void bindHolder(ItemHolderBase holder,int position);
	
	public interface ItemActionListener{
		void onItemClick2(int position);

        void onReplyClick(int position);

        void onAvatarClick(int position);

        void onImageClick(int position);

        void onReportClick(int position);

        void onChatClick(int position);

        void onRefresh();

	}
	
}
