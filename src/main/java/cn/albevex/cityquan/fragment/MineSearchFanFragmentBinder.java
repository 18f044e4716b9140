/*
 * Subclass that fills in MineSearchFanFragment's keyword and views. onCreate installs its own view
 * notifier, registers itself and copies the "search" argument into keyword before super.onCreate,
 * then puts back the previous notifier. After onCreateView supplies layout_list_common and
 * onViewCreated fires the notifier, onViewChanged looks up listView and emptyView and calls
 * loadData, so loading starts each time the view is created. onDestroyView drops the view
 * references.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class MineSearchFanFragmentBinder extends MineSearchFanFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedMap = new HashMap<Class<?>, Object>();
    private View contentView;
    public static SearchFanFragmentBuilder newBuilder() {
    
        return new SearchFanFragmentBuilder();
    }
    private void inject(Bundle savedInstanceState) {
        
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        
        readArguments();
    }
    
    private void readArguments() {
        Bundle arguments = getArguments();
    
        if (arguments == null) {
            return;
        }
    
        // A missing key leaves keyword unchanged, which is null on a fresh instance.
        if (arguments.containsKey("search")) {
            this.keyword = arguments.getString("search");
        }
        
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has set contentView, and again after onDestroyView.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in inject goes to whichever notifier is current, so injector is
        // swapped in first and the outer one restored afterwards.
        OnViewChangedNotifier outerViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
    
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(outerViewInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass supplies no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_list_common,
                                container, false);
        }
        return contentView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so the fragment holds no views between view
        // lifecycles.
        contentView = null;listView = null;emptyView = null; 
    }


    
    @Override
    public void onViewChanged(HasViews finder) {
        this.listView = finder.internalFindViewById(R.id.listView); this.emptyView = finder.internalFindViewById(R.id.view_nodata);
        
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    
    }
    
    /**
     * Puts the keyword in the arguments Bundle and always creates the binder subclass, so
     * newInstance callers get the injecting version.
     */
    public static class SearchFanFragmentBuilder extends FragmentBuilder<SearchFanFragmentBuilder, MineSearchFanFragment>{
       
        
        /**
         * 注入 “search” 参数
         */
        public SearchFanFragmentBuilder search(String keyword) {
            args.putString("search", keyword);
            return this;
        }
        
        @Override
        public MineSearchFanFragment build() {
            MineSearchFanFragment fragment = new MineSearchFanFragmentBinder();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
