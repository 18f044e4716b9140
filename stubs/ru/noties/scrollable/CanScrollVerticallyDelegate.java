/*
 * Stand-in for the ru.noties "scrollable" library (not served by any registry reachable here): tells
 * ScrollableLayout whether the scrolling content below its header (a list) can still scroll.
 */
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    /** As View.canScrollVertically: a negative direction asks about scrolling up, positive down. */
    boolean canScrollVertically(int direction);
}
