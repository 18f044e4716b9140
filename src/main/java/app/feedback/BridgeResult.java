/*
 * Collects a status and JSON fields for a bridge reply and renders them as an escaped string.
 * Status 0 is the default, markSuccess sets 1 and setErrorMessage sets -1; toJsonString writes ret
 * for 0 and 1, while -1 keeps the stored error message.
 */
package app.feedback;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeResult{
	public final static String TAG;

    static{
        TAG = "t1";
    }
	public int status;
	public JSONObject result;

	public BridgeResult(){
		status = 0;
		result = new JSONObject();
	}

	public void markSuccess(){
		this.status = 1;
	}

	public void setErrorMessage(String message){
		try{
			result.put("ret", message);
			status = -1;
		}catch(JSONException ex){
			Logger.error(TAG, ex + "");
		}
	}

	/**
	 * A null key or value is skipped without any log.
	 */
	public void putString(String key, String value){
		if (key != null && value != null){
			try{
				result.put(key, value);
			}catch(JSONException ex){
				Logger.error(TAG, ex + "");
			}
		}
	}

	public void putJson(String key, JSONObject value){
		if (key != null && value != null){
			try{
				result.put(key, value);
			}catch(JSONException ex){
				Logger.error(TAG, ex + "");
			}
		}
	}

	public String toJsonString(){
		try{
			if (this.status == 1){
				result.put("ret", "HY_SUCCESS");
			}else if (this.status == 0){
				result.put("ret", "HY_FAILED");
			}
		}catch(JSONException ex){
			Logger.error(TAG, ex + "");
		}
		String json = result.toString();
        // Backslashes are doubled first, otherwise the backslashes added before quotes would be
        // doubled as well; for example {"ret":"HY_SUCCESS"} becomes {\"ret\":\"HY_SUCCESS\"}.
        // Single quotes are removed.
        return json.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replaceAll("\t", "\\t")
                .replace("'", "");
	}
}
