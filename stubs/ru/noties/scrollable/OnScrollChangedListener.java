/*
 * Stand-in for the ru.noties "scrollable" library (not served by any registry reachable here): told
 * whenever ScrollableLayout's scroll offset changes.
 */
package ru.noties.scrollable;

public interface OnScrollChangedListener {

    /**
     * @param y    the new offset, between 0 and maxY
     * @param oldY the previous offset
     * @param maxY the offset at which the header is fully scrolled away
     */
    void onScrollChanged(int y, int oldY, int maxY);
}
