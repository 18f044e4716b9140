package cn.albevex.cityquan.util;

/**
 * listener for scroll to top
 *
 */
public interface ScrollToTopListener {
    /**
     * scroll your ui to top
     */
    public void scrollToTop();
}
