/*
 * Sends a Volley JSON request to the passport service and reports the reply through a
 * PassportCallback2 listener, because both Volley listeners passed to the base class are null. On
 * the worker thread, parseNetworkResponse decodes the body and parseResult maps either a "status"
 * reply or an older "code" reply into a Result. On delivery, deliverResponse reports that Result.
 * When the listener is a PassportCallback, it treats the data as a PassportReqBean envelope, reads
 * the payload as plain JSON or decrypts it by RSA or AES according to response_type, and passes
 * the inner "code" reply to parseResponseJson. Network failures go through deliverError, which
 * sorts them into numbered error types, and on both paths the listener's onComplete runs before
 * any other listener call.
 */
package cn.albevex.cityquan.http.passport;

import android.text.TextUtils;
import android.util.Base64;

import cn.albevex.framework.jnibridge.JCC;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import config.ApiPaths;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import app.net.DnsCache;

/**
 * 新的passport加密接口请求处理
 * <p>
 * 无返回data时data==null,而不是Object
 */

public class PassportRequest<T> extends JsonRequest<T> {

    /**
     * Receives every outcome; the Volley listeners given to the base class are null, so callers
     * hear about results only through this field.
     */
    private PassportCallback2 listener;
    /**
     * Passed back as the first argument of onSuccess and onFailure, and handed to DnsCache once a
     * response has been delivered.
     */
    private String url;
    /**
     * Bean class that parseResult uses for the outer reply's data; with PassportReqBean it yields
     * the envelope that deliverResponse unwraps.
     */
    private Class<T> responseClass;

    public PassportRequest(String url, String params, Class<T> clazz,
                           PassportCallback2 listener) {
        // 1: POST
        this(1, url, params, clazz, listener);
    }

    public PassportRequest(int method, String url, String params, Class<T> clazz, PassportCallback2 listener) {
        // The params string is sent as the request body unchanged; results arrive through the
        // overridden deliverResponse and deliverError instead of Volley listeners.
        super(method, url, params, null, null);
        this.url = url;
        responseClass = clazz;
        this.listener = listener;
        // 超时15秒,不重试
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    /**
     * 对于加密子json的返回结果处理
     *
     * @param ptBean 返回解密的子json的bean
     */
    private void decryptResponse(PassportReqBean ptBean, PassportCallback callback) {
        // Fresh result for the inner reply, filled and reported by parseResponseJson.
        Result<T> mResult = new Result<>();
        try {
            // response_data is Base64 text; android.util.Base64 throws IllegalArgumentException on
            // malformed input, which ends in the catch below as error type 1.
            byte[] response_data = Base64.decode(ptBean.getResponse_data(),
                    Base64.DEFAULT);
            byte[] decrypt_bytes = null;
            if (response_data == null) {
                listener.onFailure(url,
                        new Result.ErrorMsg(0,
                                "encrypt data is empty,Response_type:"
                                        + ptBean.getResponse_type()));
                return;
            }
            // 判断解密的方式: 1为RSA, 2为AES
            if ("1".equals(ptBean.getResponse_type())) {
                decrypt_bytes = JCC
                        .decryptByRsa(ApiPaths.RSA_KEY, 1,
                                response_data);
            } else if ("2".equals(ptBean.getResponse_type())) {
                if (TextUtils.isEmpty(callback.getUrl())) {
                    listener.onFailure(url, new Result.ErrorMsg("aes key is empty"));
                    return;
                }
                decrypt_bytes = JCC
                        .decryptByAes(callback.getUrl().toCharArray(),
                                response_data);
            } else {
                listener.onFailure(url,
                        new Result.ErrorMsg("Unknown response_type"));
                return;
            }

            // A null from either decryptor is reported as a failure with code 0, not as an error,
            // with the response_type in the message.
            if (decrypt_bytes == null) {
                mResult.setStatus(0);
                listener.onFailure(url,
                        new Result.ErrorMsg(0,
                                "decrypt data is empty,Response_type:"
                                        + ptBean.getResponse_type()));
                return;
            }

            // Decoded with the platform default charset, which is UTF-8 on Android.
            String ptJsonResponse = new String(decrypt_bytes);
            parseResponseJson(ptJsonResponse, mResult, callback);
        } catch (Exception e) {
            listener.onError(1,
                    "Unknown pt json status:" + e.toString());
        }
    }

    private void parseResponseJson(String ptJsonResponse, Result<T> mResult
            , PassportCallback callback) {
        try {
            JSONObject respJson = new JSONObject(ptJsonResponse);
            // optInt returns the fallback -9999999 when "code" is missing or not numeric, so that
            // value marks a reply that cannot be read.
            int __passport_code = respJson.optInt("code", -9999999);
            if (__passport_code == -9999999) {
                // 解析错误
                JsonResultParser.setUnknownError(mResult, ptJsonResponse);
                listener.onError(1,
                        "Unknown pt json status:" + mResult.getStatus());
                return;
            }
            // Any non-zero code is a server-side error: parseError fills the message and the
            // listener gets onFailure. Only code 0 reaches the data parse.
            if (0 != __passport_code) {
                // 返回错误
                mResult.setStatus(0);
                JsonResultParser.parseError(respJson, mResult);
                listener.onFailure(url, mResult.getErrorMsg());
            } else {
                mResult.setStatus(1);
                // The inner data is typed by the callback's bean class; without one the call fails
                // with code 0 instead of parsing.
                if (callback.getBeanClass() == null) {
                    listener.onFailure(url,
                            new Result.ErrorMsg(
                                    0,
                                    "MmResponseListener is not defined"));
                    return;
                }
                JsonResultParser.parseData(respJson, mResult,
                        callback.getBeanClass());
                // An empty list is reported as null rather than as an empty list, so callers test
                // for null only.
                if (mResult.isList()) {
                    if (mResult.getList().size() == 0) {
                        listener.onSuccess(url, null);
                    } else {
                        listener.onSuccess(url, mResult.getList());
                    }
                } else {
                    listener.onSuccess(url, mResult.getData());
                }
            }
        } catch (Exception e) {
            // Malformed inner JSON or an exception inside JsonResultParser ends here as error type
            // 1.
            listener.onError(1,
                    "Unknown pt json status:" + e.toString());
        }
    }

    /**
     * Called from parseNetworkResponse; it does not throw, because any exception becomes status -1
     * with the raw body kept as UnknownBody.
     */
    private Result<T> parseResult(String jsonString) {
        Result<T> mResult = new Result<>();
        try {
            JSONObject respJson = new JSONObject(jsonString);
            // "status" is checked first, so a reply carrying both fields is read in the newer
            // form. For example, {"status":1,...} parses data into responseClass, {"status":0,...}
            // parses an error, and {"status":7} becomes an unknown error.
            int __result_status = respJson.optInt("status", -9999999);
            if (__result_status != -9999999) {
                // 新的返回码.status的类型
                mResult.setStatus(__result_status);
                switch (mResult.getStatus()) {
                    case 0:
                        JsonResultParser.parseError(respJson, mResult);
                        break;
                    case 1:
                        JsonResultParser.parseData(respJson, mResult, this.responseClass);
                        break;
                    default:
                        JsonResultParser.setUnknownError(mResult, jsonString);
                        break;
                }
                return mResult;
            }
            // Without "status", the older form applies: code 0 is success and any other code is an
            // error. A body with neither field becomes an unknown error.
            int __passport_code = respJson.optInt("code", -9999999);
            if (__passport_code == -9999999) {
                // 解析错误
                JsonResultParser.setUnknownError(mResult, jsonString);
                return mResult;
            }
            // 旧的passport
            if (0 != __passport_code) {
                // 返回错误
                mResult.setStatus(0);
                JsonResultParser.parseError(respJson, mResult);
            } else {
                mResult.setStatus(1);
                JsonResultParser.parseData(respJson, mResult, this.responseClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mResult.setStatus(-1);
            mResult.setUnknownBody(new Result.UnknownBody(jsonString));
        }
        return mResult;
    }

    @Override
    protected Response parseNetworkResponse(
            NetworkResponse response) {
        String jsonString = null;
        // The charset comes from the Content-Type header and defaults to UTF-8. An unsupported
        // name falls back to UTF-8, and only if that also fails is the body an empty string, which
        // parseResult turns into status -1.
        String parsed = HttpHeaderParser
                .parseCharset(response.headers, "UTF-8");
        try {
            jsonString = new String(response.data, parsed);
        } catch (UnsupportedEncodingException e) {
            try {
                jsonString = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                jsonString = "";
            }
        }

        // The Result object itself is passed on as the response value; deliverResponse casts what
        // it receives back to Result<T>.
        Result<T> result = parseResult(jsonString);
        return Response.success(result,
                HttpHeaderParser.parseCacheHeaders(response));

    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener given to the constructor is null, so the listener calls below are
        // what carry the error to callers.
        super.deliverError(error);

        // onComplete fires before onError, in the same order as deliverResponse, so callers can
        // end a loading state before handling the outcome.
        listener.onComplete();

        // Type 1 is the fallback for unclassified errors. In Volley, NoConnectionError extends
        // NetworkError, so it has to be tested first or it would be reported as type 4.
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

        String errorMsg = null;

        // With an HTTP response the message names the error class and status code, for example
        // "ServerError code=500"; otherwise it names the class and the exception message.
        if (error.networkResponse != null) {
            errorMsg = error.getClass().getSimpleName() + " code="
                    + error.networkResponse.statusCode;
        } else {
            errorMsg = error.getClass().getSimpleName() + " "
                    + error.getMessage();
        }
        listener.onError(errorType, errorMsg);
    }

    @Override
    protected void deliverResponse(T response) {
        this.listener.onComplete();
        // If the delivered value is not a Result, the cast throws, the exception is swallowed, and
        // the null check below reports error type 1.
        Result<T> mMmqResult = null;
        try {
            mMmqResult = (Result<T>) response;
        } catch (Exception e) {
        }
        if (mMmqResult == null) {
            this.listener.onError(
                    1,
                    "Unknown pt json status:0");
            return;
        }
        // Statuses come from parseResult: 1 success, 0 server error, -1 unparseable body. Any
        // other status leads to no listener call beyond onComplete.
        switch (mMmqResult.getStatus()) {
            case 1:
                if (mMmqResult.isList()) {
                    if (mMmqResult.getList().size() == 0) {
                        this.listener.onSuccess(url, null);
                    } else {
                        this.listener.onSuccess(url, mMmqResult.getList());
                    }
                } else {
                    // A PassportCallback expects the data to be an envelope that needs unwrapping;
                    // other listeners get the parsed data as it is.
                    if (listener instanceof PassportCallback) {
                        PassportReqBean mPtResponseBean = (PassportReqBean) mMmqResult.getData();
                        if (mPtResponseBean == null) {
                            this.listener.onFailure(url,
                                    new Result.ErrorMsg("data is empty"));
                            return;
                        }
                        PassportCallback passportCallback = (PassportCallback) this.listener;
                        // setUrl receives the envelope's response_data here, before
                        // decryptResponse reads callback.getUrl() as its AES key.
                        passportCallback.setUrl(mPtResponseBean.getResponse_data());
                        // 加密解密
                        if (!"0".equals(mPtResponseBean.getResponse_type
                                ())) {
                            decryptResponse(mPtResponseBean, passportCallback);
                        } else {
                            String ptJsonString = mPtResponseBean
                                    .getResponse_data();
                            Result<T> mResult = new Result<>();
                            parseResponseJson(ptJsonString, mResult, passportCallback);
                        }
                    } else {
                        this.listener.onSuccess(url,
                                mMmqResult.getData());
                    }
                }

                break;
            case 0:
                this.listener.onFailure(url, mMmqResult.getErrorMsg());
                break;
            case -1:
                this.listener.onError(
                        1,
                        "Unknown pt json status:" + mMmqResult.getStatus());
                break;

            default:
                break;
        }
        // Reached after every switch branch; the early returns for a null Result or an empty
        // envelope skip it.
        DnsCache.onRequestFinished(url);
    }
}
