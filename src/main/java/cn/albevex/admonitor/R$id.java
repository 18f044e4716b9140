package cn.albevex.admonitor;

import cn.albevex.sdk.R;

/**
 * Id constants used by AdMonitor, taken from the library's R class.
 */
public final class R$id
{
    /**
     * Each field copies the same-named id from cn.albevex.sdk.R, so removing or renaming an id there
     * breaks compilation here.
     */
    public static final int ad_view_draw_listener = R.id.ad_view_draw_listener;
    public static final int ad_view_scroll_changed_listener = R.id.ad_view_scroll_changed_listener;
    public static final int ad_view_visibility_listener = R.id.ad_view_visibility_listener;
    public static final int ad_view_window_attach_listener = R.id.ad_view_window_attach_listener;
    public static final int ad_view_tree_observer = R.id.ad_view_tree_observer;
    public static final int ad_view_exposure_runnable = R.id.ad_view_exposure_runnable;
    public static final int ad_view_visibility = R.id.ad_view_visibility;

    public static final int ad_view_key = R.id.ad_view_key;
}
