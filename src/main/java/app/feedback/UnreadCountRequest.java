/*
 * Runnable that sends a signed GET to getUnreadCount.do under the configured base URL on whatever
 * thread runs it, with the response or error delivered through the given callback.
 */
package app.feedback;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import java.util.Map;

public class UnreadCountRequest implements Runnable{
	public final FeedbackBridge bridge;
	public final Map params;
	public final IWxCallback callback;

	public UnreadCountRequest(FeedbackBridge hybridServer, Map params, IWxCallback callback){
		super();
		this.bridge = hybridServer;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run(){
		new HttpGetRequest(params, callback, ApiConfig.getBaseUrl() + "/getUnreadCount.do").execute();
	}
}
