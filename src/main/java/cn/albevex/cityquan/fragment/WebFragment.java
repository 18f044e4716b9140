/*
 * Web page fragment created from a URL and title through WebFragmentBinder's builder; it tears
 * down its WebView when the view is destroyed and claims the back key.
 */
package cn.albevex.cityquan.fragment;

public class WebFragment extends BaseWebFragment{

	public static WebFragment newInstance(String url, String title) {
		WebFragmentBinder.WebFragmentBuilder builder = WebFragmentBinder.newBuilder();
		return builder.url(url).title(title).build();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs before the binder nulls webView; the catch keeps a failing teardown call from
		// crashing.
		if (webView != null) {
			try {
				webView.stopLoading();
				webView.clearHistory();
				webView.clearFormData();
				webView.removeAllViews();
				webView.clearView();
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean interceptsBack() {
		return true;
	}

}
