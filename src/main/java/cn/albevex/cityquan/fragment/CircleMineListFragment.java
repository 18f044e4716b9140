/*
 * Fills the view fields of CircleMineFragment from the inflated layout and attaches click handlers
 * to them. onCreate makes this fragment a listener of its own notifier. onCreateView keeps the
 * root view. onViewCreated fires the notifier, which calls onViewChanged to look up each view by
 * id, attach listeners and then call initViews. onDestroyView drops every view reference so that
 * the next onViewChanged can rebind them.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class CircleMineListFragment extends CircleMineFragment implements HasViews, OnViewChangedListener {
	// Internals
	private View rootView;
	/**
	 * Holds the listener registered during onCreate. It is fired once per view creation, in
	 * onViewCreated.
	 */
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	// End Internals

	private final Map<Class<?>, Object> injectors = new HashMap<Class<?>, Object>();

	private void injectMembers(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, because rootView is null then.
		// This is why onViewChanged checks each view it finds before using it.
		View view = rootView;
		return view == null ? null : (T) view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The current notifier is swapped so that registerOnViewChangedListener in injectMembers
		// attaches this fragment to injector. The earlier notifier is restored after
		// super.onCreate, so later registrations go where they went before.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
		injectMembers(savedInstanceState);

		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view returned by the superclass takes precedence, and the layout is inflated only when
		// it returns null.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_circle_mine_list, container, false);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the destroyed hierarchy's views so that none of them are held. onViewChanged
		// assigns them again when the view is next created.
		rootView = null;

		listView = null;
		emptyView = null;
		errorView = null;
		tipLayout = null;
		tipText = null;
	}

	@Override
	public void onViewChanged(HasViews finder) {
		listView = (XListView) finder.internalFindViewById(R.id.lv_circle_list);
		emptyView = finder.internalFindViewById(R.id.loading);
		errorView = finder.internalFindViewById(R.id.view_nodata);
		tipLayout = (RelativeLayout) finder.internalFindViewById(R.id.rl_tip_content);
		tipText = (TextView) finder.internalFindViewById(R.id.tv_tip);

		View searchButton = finder.internalFindViewById(R.id.iv_search);
		View moreButton = finder.internalFindViewById(R.id.iv_more_circle);

		// Each listener is attached only when its view was found, so a layout without one of these
		// ids is skipped rather than crashing.
		if (tipText != null) {
			tipText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToLogin();
				}
			});
		}

		if (searchButton != null) {
			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openSearch();
				}
			});
		}

		if (moreButton != null) {
			moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openAllCircles();
				}
			});
		}

		if (errorView != null) {
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reloadAfterLogin();
				}
			});
		}

		// Runs last, after every view field has been assigned.
		initViews();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must follow onCreateView, which set rootView. It calls onViewChanged with this fragment
		// as the finder.
		injector.notifyViewChanged(this);
	}
}
