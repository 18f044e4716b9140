/*
 * HomeActivity_ is the class the home screen is started as. After each setContentView, it looks up
 * the tab views, stores them in HomeActivity's fields, and attaches click handlers that forward to
 * the tab methods, then calls initView. onCreate runs the parent's onCreate while its own view
 * notifier is installed, then sets activity_home, which triggers that binding. It also holds a
 * class-keyed object map and an intent builder for starting the screen from a context or a
 * fragment.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.TipButton;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class HomeActivity_ extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration in init_ and is notified by every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored by class for getBean and putBean; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier .registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static HomeActivity_.IntentBuilder intent(Context context) {
        return new HomeActivity_.IntentBuilder(context);
    }

    public static HomeActivity_.IntentBuilder intent(Fragment fragment) {
        return new HomeActivity_.IntentBuilder(fragment);
    }

    public static HomeActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new HomeActivity_.IntentBuilder(fragment);
    }

    public <T >T getBean(Class<T> clazz) {
        return((T)beans_.get(clazz));
    }

    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier while init_ and
        // super.onCreate run, so the static registration in init_ lands on onViewChangedNotifier_.
        // The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so HomeActivity's onCreate runs before any view is bound; this
        // call then triggers onViewChanged and initView.
        this.setContentView(R.layout.activity_home);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Every later setContentView repeats this, binding the fields again and running initView
     * again.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tabContainer = ((RadioGroup) hasViews.internalFindViewById(R.id.tab_container));
        homepage = ((RadioButton) hasViews.internalFindViewById(R.id.homepage));
        circle = ((RadioButton) hasViews.internalFindViewById(R.id.circle));
        mine = ((TipButton) hasViews.internalFindViewById(R.id.mine));
        saleButton = ((TipButton) hasViews.internalFindViewById(R.id.sale));
        content = ((FrameLayout) hasViews.internalFindViewById(cn.albevex.jssdk.R.id.content));
        // The null checks skip listeners for views missing from the layout. The content id comes
        // from a different R class than the tab ids.
        if (homepage!= null) {
            homepage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onTabHomeClick();
                }
            });
        }
        if (circle!= null) {
            circle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onTabCircleClick();
                }
            });
        }
        if (saleButton!= null) {
            saleButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onTabSaleClick();
                }
            });
        }
        if (mine!= null) {
            mine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeActivity_.this.onTabMineClick();
                }
            });
        }
        // Runs only after all the fields above are assigned, which initView depends on.
        initView();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<HomeActivity_ .IntentBuilder>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, HomeActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment, so results are
            // routed back to it.
            super(fragment.getActivity(), HomeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an activity context, so the
         * result returns to the caller. Any other context starts the activity without a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
