/*
 * Builds a list fragment on top of PostListFragment2 whose arguments carry a fragment type and a
 * user id, and wires its views through the OnViewChangedNotifier callbacks. A caller creates it
 * through CommonFragmentBuilder, which stores both values in the argument bundle, and onCreate
 * reads them back into the type and uid fields. onCreateView keeps the root view so
 * internalFindViewById can search it. onViewCreated then makes the notifier call onViewChanged,
 * which binds listView, emptyView and loadingView, attaches the item-click handler and finally
 * calls setupViews. onDestroyView clears those references until the next view is created and
 * bound.
 */
package cn.albevex.cityquan.fragment;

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

public final class CommonListFragment2 extends PostListFragment2 implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> extras = new HashMap<>();

    public static CommonFragmentBuilder newBuilder() {
        return new CommonFragmentBuilder();
    }

    /**
     * Registers this fragment for view notifications and reads the fragment arguments.
     */
    private void initFragment(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read after the registerOnViewChangedListener call.
        read();
    }

    /**
     * Copies only the keys that are present, so a missing key leaves type or uid at whatever value
     * it already held; with no arguments bundle at all nothing changes.
     */
    private void read() {
        Bundle args = getArguments();
        if (args == null)
            return;
        if (args.containsKey("fragmentType")) {
            type = args.getInt("fragmentType");
        }
        if (args.containsKey("uid")) {
            uid = args.getString("uid");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a root view or after onDestroyView cleared
        // it, so lookups in onViewChanged succeed only while a view exists.
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // presenter is swapped in with replaceNotifier only around initFragment and super.onCreate. The
        // value that call returned is passed back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(presenter);
        initFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass layout takes priority; layout_list_common is inflated only when the
        // superclass returns no view.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.layout_list_common, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // The bound views are dropped after the superclass teardown so nothing holds the destroyed
        // hierarchy; onViewChanged binds them again for the next view.
        this.listView = null;
        this.emptyView = null;
        this.loadingView = null;
    }

    /**Called when view has been injected.*/
    @Override
    public void onViewChanged(HasViews finder) {
        listView = (XListView) finder.internalFindViewById(R.id.listView);
        emptyView = finder.internalFindViewById(R.id.view_nodata);
        loadingView = finder.internalFindViewById(R.id.loading);

        // Without a listView the click handler is skipped, but setupViews still runs.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The raw adapter position is passed on, so any header offset is left to
                    // onItemClick4.
                    onItemClick4(position);
                }
            });
        }

        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenter.notifyViewChanged runs only after the superclass has handled the created view.
        presenter.notifyViewChanged(this);
    }
    /** Builder for the {@link CommonListFragment2}. */
    public static class CommonFragmentBuilder extends FragmentBuilder<CommonFragmentBuilder, PostListFragment2> {
        /** Build the instance of the Fragment with the arguments supplied to this builder.*/
        public PostListFragment2 build() {
            CommonListFragment2 fragment = new CommonListFragment2();
            // The bundle filled by setType and setUid becomes the fragment's arguments, which
            // read() consumes during onCreate.
            fragment.setArguments(args);
            return fragment;
        }
        public CommonFragmentBuilder setType(int type) {
            args.putInt("fragmentType", type);
            return this;
        }
        public CommonFragmentBuilder setUid(String uid) {
            args.putString("uid", uid);
            return this;
        }
    }
}
