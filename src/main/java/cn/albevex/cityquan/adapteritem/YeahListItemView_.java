/*
 * Inflates listitem_yeah into YeahListItemView and assigns its six view fields; unlike the header
 * it wires no click handlers. The constructor registers the view on its own notifier, and create()
 * triggers inflation so the fields are set before bindData reads them.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

public final class YeahListItemView_ extends YeahListItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public YeahListItemView_(Context context) {
        super(context);
        initViewHelper();
    }

    public static YeahListItemView create(Context context) {
        YeahListItemView_ interactMessageView = new YeahListItemView_(context);
        interactMessageView.onFinishInflate();
        return interactMessageView;
    }

    private void initViewHelper() {
        // Temporarily installs this view's notifier in the static slot so registration targets it,
        // then puts the previous one back.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.listitem_yeah, this);
            // Notifies only after inflate so onViewChanged sees the new children.
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews view) {
        logoView = (HttpImageView) view.internalFindViewById(R.id.iv_logo);
        nameView = (TextView) view.internalFindViewById(R.id.tv_name);
        locateView = (TextView) view.internalFindViewById(R.id.tv_locate);
        commentView = (TextView) view.internalFindViewById(R.id.tv_comment);
        loveView = (TextView) view.internalFindViewById(R.id.tv_love);
        descView = (TextView) view.internalFindViewById(R.id.tv_desc);
    }

}
