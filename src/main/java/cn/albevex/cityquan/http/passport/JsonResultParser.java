/*
 * Turns a passport JSON response into a Result. parseData fills it from the "data" field with Gson
 * and the given class, as a list or a single object. parseError builds an ErrorMsg from whichever
 * error fields are present. setUnknownError keeps a raw body with result code -1.
 */
package cn.albevex.cityquan.http.passport;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class JsonResultParser
{
	public static void parseData(JSONObject response,
			Result result, Class<?> schema)
	{
		Gson gson = new Gson();

		try
		{
			// getJSONArray throws when "data" is missing or is not an array, which moves control
			// to the single-object branch.
			JSONArray array = response.getJSONArray("data");
			result.setIsArray(true);
			List<Object> list = new ArrayList<Object>(array.length());
			for (int i = 0; i < array.length(); i++)
			{
				// Each element is turned back into text and parsed on its own, so every list entry
				// is an instance of schema.
				list.add(gson.fromJson(array.get(i).toString(), schema));
			}
			result.setDataList(list);
		} catch (JSONException e)
		{
			result.setIsArray(false);
			// data 不是数组时按单个对象解析
			String dataText = response.optString("data");

			result.setData(gson.fromJson(dataText, schema));
		}
	}

	public static void parseError(JSONObject response,
			Result result)
	{
		Gson gson = new Gson();

		// "errmsg" wins, and "errormsg" is tried only when it is absent or empty. The text is
		// parsed as JSON, so a non-JSON string makes Gson throw.
		String errBody = response.optString("errmsg");
		if (TextUtils.isEmpty(errBody))
			errBody = response.optString("errormsg");

		if (!TextUtils.isEmpty(errBody))
		{
			// 使用得到的错误内容创建ErrorMsg
			result.setErrorMsg(gson.fromJson(errBody, Result.ErrorMsg.class));
		} else
		{
			// Flat fallback: a missing "code" gives errno 0.
			int errNo = response.optInt("code");
			String errMsg = response.optString("msg");
			result.setErrorMsg(new Result.ErrorMsg(errNo, errMsg));
		}

		Result.ErrorMsg errorMsg = result.getErrorMsg();
		// Errno 1022016 clears the stored and cached AES key, so the next request fetches a new
		// one.
		if (errorMsg != null && errorMsg.getErrno() == 1022016) {
			PassportManager.clearKey();
		}
	}

	public static void setUnknownError(Result result, String errBody)
	{
		result.setResultCode(-1);
		result.setUnknownBody(new Result.UnknownBody(errBody));
	}

}
