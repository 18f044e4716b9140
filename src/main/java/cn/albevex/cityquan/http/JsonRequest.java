/*
 * Turns the raw reply of a Volley request into a Result and hands it to an HttpCallback.
 * parseNetworkResponse decodes the bytes, and parseResult picks the envelope format, filling a
 * single object, a list or an error through parseData and parseError. deliverResponse then
 * switches on the status to route that Result to the callback, while deliverError maps each Volley
 * failure to a numeric type. The clazz field steers both the parsing and the unchecked cast to T
 * on delivery, so it has to agree with T.
 */
package cn.albevex.cityquan.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求
 * <p>
 * 返回体为 {"status":1,"data":{..}|[..]} 或 {"status":0,"errmsg":{"errno":..,"msg":..}};
 * 没有 status 时按旧格式 {"code":0,"data":..} / {"code":N,"msg":..} 解析.
 * data 为数组时回调得到 List (空数组为 null), 否则为按 clazz 解析的对象;
 * clazz 为 String 时直接回调返回体原文.
 * <p>
 * 回调顺序: 先 onFinish, 然后成功时 handleCreditInfo, 接口错误时 showErrorMsg 与 onFailed,
 * 网络错误时 showError(类型 2 无连接, 3 超时, 4 网络, 5 服务器, 其它 1).
 * Volley 层的结果是解析后的 {@link Result}.
 *
 * @param <T> 回调得到的java类型
 */
public class JsonRequest<T> extends Request<Result> {

    /** 无法识别的返回体 */
    private static final int STATUS_UNKNOWN = -1;

    /**
     * Both deliverResponse and deliverError call onFinish on it before any other callback method.
     */
    private final HttpCallback<T> callback;
    /**
     * Gson target for the data object or for each array element; String.class skips parsing
     * altogether, and T is never checked against it.
     */
    private final Class<?> clazz;
    /**
     * Null for the GET and boolean constructors, so getParams returns null and Volley sends no
     * form body from it.
     */
    private final Map<String, ?> params;

    /**
     * GET 请求, 参数已在 url 中
     */
    public JsonRequest(Context context, String url, Class<?> clazz, HttpCallback<T> callback) {
        this(context, Method.GET, url, null, clazz, callback);
    }

    /**
     * POST 请求, params 以表单形式作为请求体
     */
    public JsonRequest(Context context, String url, Map<String, ?> params, Class<?> clazz,
                       HttpCallback<T> callback) {
        this(context, Method.POST, url, params, clazz, callback);
    }

    /**
     * post 为 true 时发 POST (请求体由子类的 getBody 给出), 否则 GET
     */
    public JsonRequest(Context context, boolean post, String url, Class<?> clazz,
                       HttpCallback<T> callback) {
        this(context, post ? Method.POST : Method.GET, url, null, clazz, callback);
    }

    private JsonRequest(Context context, int method, String url, Map<String, ?> params,
                        Class<?> clazz, HttpCallback<T> callback) {
        // No Volley error listener is given; failures reach the callback through the overridden
        // deliverError instead.
        super(method, url, null);
        this.params = params;
        this.clazz = clazz;
        this.callback = callback;
    }

    /**
     * 表单参数; 值用 String.valueOf 转成文本, null 值不发送
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            return null;
        }
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Entries with a null key or value are dropped, so {"page": 2, "q": null} is sent as
            // page=2 only.
            if (entry.getKey() != null && entry.getValue() != null) {
                form.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return form;
    }

    @Override
    protected Response<Result> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from the Content-Type header, or UTF-8 when the header names none;
            // an unknown charset falls back to the platform default.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        // Always a Volley success, even for unreadable bodies, so API errors and unknown replies
        // are told apart by status rather than by Volley's error path.
        return Response.<Result>success(parseResult(body), HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 把返回体解析为 Result
     */
    private Result<Object> parseResult(String body) {
        Result<Object> result = new Result<Object>();
        // Status is forced to 1 whatever the text says, so even an error envelope reaches
        // handleCreditInfo as raw text.
        if (clazz == String.class) {
            result.setStatus(1);
            result.setData(body);
            return result;
        }
        try {
            JSONObject json = new JSONObject(body);
            // MIN_VALUE marks a status that is absent or not numeric, which sends the reply to the
            // legacy branch.
            int status = json.optInt("status", Integer.MIN_VALUE);
            if (status == Integer.MIN_VALUE) {
                // 旧格式: code 为 0 表示成功
                if (!json.has("code")) {
                    result.setStatus(STATUS_UNKNOWN);
                    result.setUnknownBody(new Result.UnknownBody(body));
                    return result;
                }
                // {"code":0,...} becomes status 1 and {"code":3,"msg":"x"} becomes 0; a
                // non-numeric code defaults to -1 and so also becomes 0.
                status = json.optInt("code", -1) == 0 ? 1 : 0;
            }
            result.setStatus(status);
            if (status == 1) {
                parseData(json, result);
            } else if (status == 0) {
                parseError(json, result);
            } else {
                // Other statuses, such as 2, keep their own value and the raw body;
                // deliverResponse reports them through showError.
                result.setUnknownBody(new Result.UnknownBody(body));
            }
        } catch (Exception e) {
            // Any JSON or Gson failure, including one inside parseData after status 1 was set,
            // overwrites the status with STATUS_UNKNOWN.
            result.setStatus(STATUS_UNKNOWN);
            result.setUnknownBody(new Result.UnknownBody(body));
        }
        return result;
    }

    private void parseData(JSONObject json, Result<Object> result) throws Exception {
        Gson gson = new Gson();
        Object data = json.opt("data");
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into JSON text and parsed on its own, so
                // [{"id":1},{"id":2}] yields two clazz objects in order.
                list.add(gson.fromJson(array.get(i).toString(), clazz));
            }
            result.setIsArray(true);
            result.setDataList(list);
        } else {
            result.setIsArray(false);
            // 没有 data 时得到空文本, Gson 解析为 null
            result.setData(gson.fromJson(json.optString("data"), clazz));
        }
    }

    private void parseError(JSONObject json, Result<Object> result) {
        // An object errmsg comes back as its JSON text and maps onto ErrorMsg's errno and msg
        // fields; errormsg is only read when errmsg is missing or empty.
        String errBody = json.optString("errmsg");
        if (errBody.length() == 0) {
            errBody = json.optString("errormsg");
        }
        Result.ErrorMsg errorMsg = null;
        if (errBody.length() > 0) {
            try {
                errorMsg = new Gson().fromJson(errBody, Result.ErrorMsg.class);
            } catch (Exception e) {
                // errmsg 不是对象时作为提示文字
                errorMsg = new Result.ErrorMsg(errBody);
            }
        }
        if (errorMsg == null) {
            // Legacy fallback when neither error key is present: {"code":3,"msg":"x"} gives errno
            // 3 and msg "x", while missing keys give 0 and "".
            errorMsg = new Result.ErrorMsg(json.optInt("code"), json.optString("msg"));
        }
        result.setErrorMsg(errorMsg);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(Result response) {
        String url = getUrl();
        callback.onFinish();
        Result<Object> result = (Result<Object>) response;
        switch (result.getStatus()) {
            case 1:
                if (result.isList()) {
                    List<Object> list = result.getList();
                    // An empty array is delivered as null, the same as a missing data object, so
                    // the callback cannot tell the two apart.
                    callback.handleCreditInfo(url, list.isEmpty() ? null : (T) list);
                } else {
                    callback.handleCreditInfo(url, (T) result.getData());
                }
                break;
            case 0:
                // Both calls receive the same ErrorMsg instance, showErrorMsg first.
                callback.showErrorMsg(url, result.getErrorMsg());
                callback.onFailed(url, result.getErrorMsg());
                break;
            default:
                // Reached for STATUS_UNKNOWN and any unexpected status; the raw unknownBody is not
                // passed on.
                callback.showError(1, "Unknown json status:" + result.getStatus());
                break;
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        callback.onFinish();
        // NoConnectionError 是 NetworkError 的子类, 所以先判断
        int errorType = 1;
        if (error instanceof NoConnectionError) {
            errorType = 2;
        } else if (error instanceof TimeoutError) {
            errorType = 3;
        } else if (error instanceof NetworkError) {
            errorType = 4;
        } else if (error instanceof ServerError) {
            errorType = 5;
        }
        String errorMsg;
        if (error.networkResponse != null) {
            // With an HTTP reply the status code is shown, for example "ServerError code=500";
            // otherwise the exception message is appended, which reads "null" when there is none.
            errorMsg = error.getClass().getSimpleName() + " code=" + error.networkResponse.statusCode;
        } else {
            errorMsg = error.getClass().getSimpleName() + " " + error.getMessage();
        }
        callback.showError(errorType, errorMsg);
    }
}
