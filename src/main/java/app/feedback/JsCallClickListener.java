/*
 * On click, runs the stored script in the web view by loading it as a javascript: URL; a script
 * f() loads javascript:f().
 */
package app.feedback;

import android.view.View;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

public class JsCallClickListener implements View.OnClickListener{
	public final XBHybridWebView webView;
	public final String script;

	public JsCallClickListener(XBHybridWebView view, String script){
		super();
		this.webView = view;
		this.script = script;
	}

	@Override
	public void onClick(View v){
		String code = "javascript:" + script;
		webView.loadUrl(code);
	}
}
