/*
 * Concrete home screen that inflates fragment_home and binds its views into the fields of
 * HomeTabsFragment, using the AndroidAnnotations view-notifier pattern. onCreate briefly installs
 * this fragment's own notifier so the registration made in injectDependencies lands there, then
 * restores the previous notifier. After the view exists, onViewCreated fires the notifier, and
 * onViewChanged looks up the views, attaches click handlers and calls setupViews. onDestroyView
 * drops the content view and the bound view references; they are looked up again the next time the
 * view is created.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.TipImageView;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class HomeFragment extends HomeTabsFragment implements HasViews,
        OnViewChangedListener {
    /**
     * Collects the listeners registered while it is the current notifier; here that is only this
     * fragment.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> dependencies =
            new HashMap<Class<?>, Object>();
    private View contentView;

    private void injectDependencies(Bundle arguments) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so the lookups in
        // onViewChanged depend on the view existing.
        if (contentView == null) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap injectDependencies, because registerOnViewChangedListener adds to
        // whichever notifier is current. Without it, onViewChanged would never be called from this
        // fragment's injector.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container,
                savedInstanceState);
        // If the superclass supplies no view, the home layout is inflated without attaching it to
        // the container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home, container,
                    false);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clearing these lets the old view hierarchy be released while the fragment instance lives
        // on, e.g. on the back stack.
        super.onDestroyView();
        contentView = null;
        topBar = null;
        indicator = null;
        viewPager = null;
        moreButton = null;
        messageButton = null;
        clMoreButton = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        topBar = finder.internalFindViewById(R.id.rl_top);
        indicator = (TabPageIndicator) finder.internalFindViewById(
                R.id.indicator);
        viewPager = (ViewPager) finder.internalFindViewById(
                R.id.vpHome);
        moreButton = (ImageView) finder.internalFindViewById(R.id.iv_more);
        messageButton = (TipImageView) finder.internalFindViewById(
                R.id.iv_message);
        clMoreButton = (TipImageView) finder.internalFindViewById(
                R.id.iv_CLMore);

        // A lookup returns null when the layout lacks that id, so click handlers are attached only
        // to buttons that were found.
        if (moreButton != null) {
            moreButton.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HomeFragment.this.showMoreMenuAtMore();
                        }
                    });
        }
        if (messageButton != null) {
            messageButton.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HomeFragment.this.openMessages();
                        }
                    });
        }
        if (clMoreButton != null) {
            clMoreButton.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HomeFragment.this.showMoreMenuAtClMore();
                        }
                    });
        }

        // Called last because setupViews dereferences viewPager and indicator, and reads
        // clMoreButton when building the menu.
        setupViews();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through the injector once the content view is available to
        // internalFindViewById.
        injector.notifyViewChanged(this);
    }
}
