/*
 * Concrete post list fragment in AndroidAnnotations style. It reads fid, site and the search
 * keyword from its arguments, inflates layout_list_common and binds the list and empty views. It
 * is created through PostListBuilder, which stores strings under the same keys that readArguments
 * reads. onCreate swaps in the injector and reads the arguments. onViewCreated then fires
 * onViewChanged, which binds the views, routes item clicks to openPost and calls startLoading.
 */
package cn.albevex.cityquan.fragment;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class PostListFragment extends BasePostListFragment implements
        HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> dependencies =
            new HashMap<Class<?>, Object>();
    private View contentView;

    public static PostListBuilder builder() {
        return new PostListBuilder();
    }

    private void injectDependencies(Bundle arguments) {

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read in onCreate, before any view exists, so requestPosts already sees
        // fid, site and the keyword.
        readArguments();
    }

    private void readArguments() {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            
            // Keys that are absent leave the fields unchanged, which means null on a new instance.
            if (arguments.containsKey("fid")) {
                fid = arguments.getString("fid");
            }
            
            if (arguments.containsKey("site")) {
                site = arguments.getString("site");
            }
            
            if (arguments.containsKey("search")) {
                searchKeyword = arguments.getString("search");
            }
            
        }
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        if (contentView == null) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same swap as in the home fragment: this registration goes to this fragment's own
        // injector, which later drives onViewChanged.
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
        // Falls back to inflating the common list layout when the superclass supplies no view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.layout_list_common,
                    container, false);
        }


        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Clearing these releases the old views; onViewChanged binds them again and reruns
        // startLoading when a new view is created.
        listView = null;
        emptyView = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = (XListView) finder.internalFindViewById(
                R.id.listView);
        emptyView = finder.internalFindViewById(R.id.view_nodata);
        if (listView != null) {
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view,
                        int position, long id) {
                    // The position passed on includes header rows; openPost subtracts the header
                    // count itself.
                    PostListFragment.this.openPost(position);
                }
            });
        }

        // Runs after listView and emptyView are assigned, because startLoading configures the list
        // and the request callbacks use both.
        startLoading();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    public static class PostListBuilder extends
            FragmentBuilder<PostListBuilder, BasePostListFragment> {
        @Override
        public BasePostListFragment build() {
            PostListFragment fragment = new PostListFragment();
            // args collects the values from each with-call. For example,
            // builder().withSearch("x").withFid("5") leaves site unset, so requestPosts sends
            // srchfid 5 with a null site.
            fragment.setArguments(args);
            return fragment;
        }

        public PostListBuilder withFid(String value) {
            args.putString("fid", value);
            return this;
        }

        public PostListBuilder withSite(String value) {
            args.putString("site", value);
            return this;
        }

        public PostListBuilder withSearch(
                String value) {
            args.putString("search", value);
            return this;
        }
    }
}
