/*
 * Supplies the personal-info layout and the view binding for MineFragment2. onCreate registers
 * this fragment on its own OnViewChangedNotifier. onCreateView inflates fragment_userinfo_login
 * unless the superclass returns a view. onViewCreated then fires that notifier, so onViewChanged
 * finds listView and runs initView. onDestroyView clears rootView and listView.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息首页界面
 *
 */
public final class MineLoginFragment extends MineFragment2 implements HasViews, OnViewChangedListener  {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentMap = new HashMap<Class<?>, Object>();
    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
     		injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier preInjector = OnViewChangedNotifier.replaceNotifier(injector);
        this.initViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier limits the swap to this fragment's own registration.
        OnViewChangedNotifier.replaceNotifier(preInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_userinfo_login, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listView = null;
    }

    private void initViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = finder.internalFindViewById(R.id.listview);
        // initView runs only after listView is assigned, because it adds the header and the
        // adapter to it. Each new view creation calls it again, which builds a new adapter and
        // sends new requests.
        initView();
    }
}
