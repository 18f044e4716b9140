/*
 * Adds the layout, the arguments and the view binding to SaleListFragment. The builder stores an
 * optional category in the fragment arguments. onCreate reads it into initialCategory before the
 * parent's onCreate runs. onCreateView inflates fragment_sale_list when the parent supplies no
 * view. onViewCreated then fires the notifier, so onViewChanged assigns the parent's view fields,
 * attaches click handlers and finally calls onCategoryArgs to start loading.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class SaleListPageFragment extends SaleListFragment implements HasViews, OnViewChangedListener {
	// Internals
	private View rootView;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	// End Internals

	private final Map<Class<?>, Object> injectors = new HashMap<Class<?>, Object>();

	public static SaleListPageFragmentBuilder newBuilder() {
		return new SaleListPageFragmentBuilder();
	}

	private void injectMembers(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);

		// Runs before super.onCreate, so initialCategory is already set when initData and the
		// later refreshHeader run.
		readArguments();
	}

	private void readArguments() {
		Bundle args = getArguments();

		// Without arguments, initialCategory stays null and the list starts with all types.
		if (args == null)
			return;

		// This key must match the one setCategory writes in the builder.
		if (args.containsKey("mCurSaleCategory"))
			initialCategory = (cn.albevex.cityquan.bean.SaleCategoryBean) args.getSerializable("mCurSaleCategory");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		View view = rootView;
		// Returns null until onCreateView has stored rootView and again after onDestroyView.
		return view == null ? null : (T) view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped so that the registration in injectMembers lands on injector, and
		// the earlier one is restored afterwards.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
		injectMembers(savedInstanceState);

		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sale_list, container, false);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the destroyed views. onViewChanged assigns them again on the next view creation.
		rootView = null;

		listView = null;
		loadingView = null;
		emptyView = null;
		searchView = null;
		typeTitle = null;
		sortTitle = null;
		typeArrow = null;
		sortArrow = null;
		adBanner = null;
	}

	@Override
	public void onViewChanged(HasViews finder) {
		listView = (XListView) finder.internalFindViewById(R.id.lv_sale_list);
		loadingView = finder.internalFindViewById(R.id.v_loading);
		emptyView = finder.internalFindViewById(R.id.v_reload);
		searchView = (ImageView) finder.internalFindViewById(R.id.iv_search);
		typeTitle = (TextView) finder.internalFindViewById(R.id.tv_type_title);
		sortTitle = (TextView) finder.internalFindViewById(R.id.tv_sort_title);
		typeArrow = (ImageView) finder.internalFindViewById(R.id.iv_type_arrow);
		sortArrow = (ImageView) finder.internalFindViewById(R.id.iv_sort_arrow);
		adBanner = (FrameLayout) finder.internalFindViewById(R.id.ad_banner);
		// Kept only as a local, because the button just needs a click handler.
		View publishButton = finder.internalFindViewById(R.id.tv_publish);

		if (searchView != null) {
			searchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSearchClick();
				}
			});
		}

		if (publishButton != null) {
			publishButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onPublishClick();
				}
			});
		}

		if (typeTitle != null) {
			typeTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showTypePopup();
				}
			});
		}

		if (sortTitle != null) {
			sortTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showSortPopup();
				}
			});
		}

		if (emptyView != null) {
			emptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onRetry();
				}
			});
		}

		// refreshHeader dereferences the titles, the list and the search view, so it runs only
		// after they have all been assigned.
		onCategoryArgs();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has set rootView and calls onViewChanged with this fragment as
		// the finder.
		injector.notifyViewChanged(this);
	}

	public static class SaleListPageFragmentBuilder extends FragmentBuilder<SaleListPageFragmentBuilder, SaleListFragment> {
		public SaleListFragment build() {
			SaleListPageFragment fragment = new SaleListPageFragment();
			// Attaches the builder's args bundle, which readArguments reads back in onCreate.
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Stores the category under "mCurSaleCategory", the key readArguments looks for. The bean
		 * is stored as a Serializable.
		 */
		public SaleListPageFragmentBuilder setCategory(SaleCategoryBean category) {
			args.putSerializable("mCurSaleCategory", category);
			return this;
		}
	}
}
