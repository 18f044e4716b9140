package cn.albevex.cityquan.view.draggridview;

/**
 * The adapter of a DraggableGridView must implement this, or setAdapter throws.
 */
public interface DragGridAdapter {

	/**
	 * position 处的 item 是否可以拖拽
	 */
	public boolean canDragItem(int position);

	/**
	 * 交换 position1 和 position2 处的 item
	 */
	public void swapItems(int position1, int position2);

	/**
	 * 设置当前拖拽到的位置，结束拖拽时为 -1
	 */
	public void setHoverPosition(int position);

}
