/*
 * Builds YeahHeadView from the listheader_yeah layout in code, looks up its child views and
 * connects image taps to the photo viewer. The constructor registers the instance with its own
 * OnViewChangedNotifier; create() then triggers inflation, whose notification runs onViewChanged
 * to fill the inherited fields before any bindData call.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.view.CustomGridView;
import cn.albevex.cityquan.view.HttpSingleImageView;
import cn.albevex.cityquan.view.LoveLayout;

import com.lorvotia.activity.R;

public final class YeahHeadView_ extends YeahHeadView implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added only once even if onFinishInflate runs again.
     */
    private boolean viewInflated = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public YeahHeadView_(Context context) {
        super(context);
        initViewHelper();
    }

    /**
     * Calls onFinishInflate right away because a view built in code gets no inflation callback;
     * constructing directly leaves the fields null until it is called.
     */
    public static YeahHeadView create(Context context) {
        YeahHeadView_ interactMessageView = new YeahHeadView_(context);
        interactMessageView.onFinishInflate();
        return interactMessageView;
    }

    private void initViewHelper() {
        // The notifier slot is static, so this swaps in this view's notifier just long enough to
        // register the listener on it, then restores whatever was installed before.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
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
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.listheader_yeah, this);
            // Runs after inflation so onViewChanged can find the new children.
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews view) {
        singleImageView = (HttpSingleImageView) view.internalFindViewById(R.id.single_image_view);
        avatarView = (HttpImageView) view.internalFindViewById(R.id.iv_tou);
        nameView = (TextView) view.internalFindViewById(R.id.tv_name);
        timeView = (TextView) view.internalFindViewById(R.id.tv_time);
        categoryView = (TextView) view.internalFindViewById(R.id.category_name);
        contentView = (TextView) view.internalFindViewById(R.id.tv_content);
        focusView = (ImageView) view.internalFindViewById(R.id.iv_fucos);
        loveView = (TextView) view.internalFindViewById(R.id.tv_love);
        loveLayout = (LoveLayout) view.internalFindViewById(R.id.love_layout);
        gridView = (CustomGridView) view.internalFindViewById(R.id.gridview);

        // The null checks let binding proceed when a layout lacks these views; single image taps
        // open the viewer at index 0, grid taps at the tapped position.
        if (singleImageView != null) {
            singleImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    YeahHeadView_.this.showFirstPhoto();
                }
            });
        }

        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    YeahHeadView_.this.showPhoto(position);
                }
            });
        }
    }

}
