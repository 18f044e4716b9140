package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b7.c_2;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class MineFragment3 extends MineContainerFragment implements b7.a_2, b7.b_2 {

    private View rootView;
    private final c_2 injector = new c_2();
    private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();

    private void injectFields(Bundle savedInstanceState) {

        c_2.b(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousInjector = c_2.c(injector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewChanged(b7.a_2 finder) {
        refreshLoginState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.a(this);
    }
}
