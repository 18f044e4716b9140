/*
 * Performs HTTP GET requests with a signed query and one retry. buildSignedUrl turns a parameter
 * map into base?query&deviceId=...&sign=..., and fetchWithRetry opens the connection and reads a
 * 200 body either into bytes returned to the caller (no callback) or into a string passed to
 * callback.onSuccess. A non-200 status or an exception leads to one more attempt, after which the
 * callback, if any, gets onError.
 */
package app.feedback;

import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.alibaba.sdk.android.feedback.xblink.jsbridge.api.WXEncriptionTool;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpGetRequest extends UrlRequest{
	public boolean retried;

	public HttpGetRequest(String url){
		super(null, url);
	}

	public HttpGetRequest(Map params, IWxCallback callback, String base){
		super(callback, buildSignedUrl(base, params));
	}

	/**
	 * Empty values are dropped, and deviceId is taken out of the loop so it can be appended last;
	 * other values go into the query as given, without URL encoding, in the map's iteration order.
	 */
	public static String buildSignedUrl(String base, Map params){
		StringBuilder query = new StringBuilder();
		String deviceId = "";
		if (params != null){
			boolean first = true;
			Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry<String, String> entry = iterator.next();
				String val = entry.getValue();
				if (TextUtils.isEmpty(val)){
					continue;
				}
				if ("deviceId".equals(entry.getKey())){
					deviceId = entry.getValue();
				}else{
					if (!first){
						query.append("&");
					}
					query.append(entry.getKey());
					query.append("=");
					query.append(val);
					first = false;
				}
			}
		}

		// Example: params a=1, b empty and deviceId "x y" give the query a=1, the sign input
		// a=1&deviceId=x y, and the URL base?a=1&deviceId=x+y&sign= followed by the signature of
		// that input.
		StringBuilder urlBuilder = new StringBuilder(base);
		try{
			// The sign is computed over the raw deviceId, while the sent query carries it URL-encoded
			StringBuilder signBase = new StringBuilder(query);
			signBase.append("&").append("deviceId").append("=").append(deviceId);
			StringBuilder signedQuery = new StringBuilder(query);
			signedQuery.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId, "UTF-8"));
			String sig = WXEncriptionTool.getSign(signBase.toString());
			if (!TextUtils.isEmpty(signedQuery.toString())){
				urlBuilder.append("?").append(signedQuery);
				// An empty signature leaves the URL without a sign parameter.
				if (!TextUtils.isEmpty(sig)){
					urlBuilder.append("&").append("sign").append("=").append(sig);
				}
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return urlBuilder.toString();
	}

	@Override
	public byte[] execute(){
		return fetchWithRetry();
	}

	/**
	 * Returns the body bytes only for a 200 response with no callback; with a callback, or after a
	 * failure, it returns null.
	 */
	public byte[] fetchWithRetry(){
		HttpURLConnection connection = null;
		InputStream bodyStream = null;
		BufferedReader textReader = null;
		int status = 0;
		String reason = "";
		byte[] raw = null;
		try{
			URL endpoint = new URL(url);
			connection = (HttpURLConnection) endpoint.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.connect();
			status = connection.getResponseCode();
			reason = connection.getResponseMessage();
			if (HttpURLConnection.HTTP_OK == status){
				bodyStream = connection.getInputStream();
				if (callback == null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] chunk = new byte[1024];
					int read;
					while ((read = bodyStream.read(chunk)) != -1){
						baos.write(chunk, 0, read);
					}
					raw = baos.toByteArray();
					baos.close();
				}else{
					// Lines are joined without separators, so line breaks in the body do not reach
					// onSuccess.
					textReader = new BufferedReader(new InputStreamReader(bodyStream, "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = textReader.readLine()) != null){
						sb.append(line);
					}
					callback.onSuccess(sb.toString());
					// Returning here still runs the finally block, which disconnects and closes
					// the stream and reader.
					return null;
				}
			}else{
				Logger.warn("HttpRequestGet", "response.getStatusLine().getStatusCode() + " + status + "URL:"
						+ endpoint);
			}
		}catch(Exception ex){
			Logger.error("HttpRequestGet", "WxException " + ex.getMessage(), ex);
		}finally{
			if (connection != null){
				try{
					connection.disconnect();
				}catch(Exception ignored){
				}
			}
			if (bodyStream != null){
				try{
					bodyStream.close();
				}catch(Exception ignored){
				}
			}
			if (textReader != null){
				try{
					textReader.close();
				}catch(Exception ignored){
				}
			}
		}

		// raw is non-null only after a 200 read without a callback, even for an empty body, which
		// gives a zero-length array.
		if (raw != null){
			return raw;
		}

		Logger.info("HttpRequestGet", "http_time doHttpRequestGet end, url:" + url);
		// A failed request is retried once before the error is reported
		if (retried){
			if (callback != null){
				callback.onError(status, reason);
			}
			return null;
		}else{
			retried = true;
			return fetchWithRetry();
		}
	}
}
