/*
 * Abstract base adding list-emptiness and mark-all-read hooks to BaseFragment.
 */
package cn.albevex.cityquan.fragment;

public abstract class YeahBaseFragment extends BaseFragment {

    public abstract boolean isListEmpty();

    public abstract void markAllRead();

}
