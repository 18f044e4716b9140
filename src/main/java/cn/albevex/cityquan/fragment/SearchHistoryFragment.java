/*
 * Lists the stored search keys for a keyword and passes a tapped key to the host activity through
 * SearchKeywordListener. loadHistory reads the keys, adds a clear footer when there are any, and
 * binds the adapter to the same history list that the footer and item clicks use.
 */
package cn.albevex.cityquan.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import app.adapter.SearchHistoryAdapter;
import app.prefs.SearchHistory;
import search.SearchKeywordListener;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class SearchHistoryFragment extends BaseFragment {
	ListView listView;
	String keyword;

	SearchKeywordListener listener;
	SearchHistoryAdapter adapter;
	ArrayList<String> history;

	/**
	 * The keyword travels to the new fragment as the builder's search argument.
	 */
	public static SearchHistoryFragment newInstance(String keyword) {
		new SearchHistoryFragment2();
		SearchHistoryFragment2.SearchHistoryFragmentBuilder builder = SearchHistoryFragment2
				.newBuilder();
		return builder.search(keyword).build();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the activity implements SearchKeywordListener.
		listener = (SearchKeywordListener) activity;
	}

	void loadHistory() {
		history = SearchHistory.getInstance(getActivity()).getKeyList(keyword);
		if (history != null && history.size() > 0) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.layout_remove, null);
			// Added before setAdapter below, which older ListView versions require for footers.
			listView.addFooterView(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the stored keys and empties the same list the adapter holds.
					// The footer is then taken out of the list.
					SearchHistory.getInstance(getActivity())
							.removeKey(keyword);
					history.clear();
					adapter.notifyDataSetChanged();
					listView.removeFooterView(view);
				}
			});
		}
		adapter = new SearchHistoryAdapter(getActivity(), history);
		listView.setAdapter(adapter);

	}

	void refresh() {
		loadHistory();
	}

	void onHistoryItemClick(int position) {
		listener.onKeywordSelected(history.get(position));
	}
}
