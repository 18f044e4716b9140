package app.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;

import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;

import java.util.HashMap;
import java.util.Map;

public class ImageUploadRequest<RESPONSE> extends JsonRequest<RESPONSE> {

    private Map<String, Object> params;
    private Class<RESPONSE> responseClass;
    private String url;

    private byte[] imageBytes;
    private String fieldName = "pic";
    private String fileName =  "pic.jpg";
    private String fileExt = "jpg";

    /**
     * Public entry point: fixes a 15 second timeout and keeps the params and image bytes for
     * getBody. The params map is taken raw, as in RequestParamUtils, because callers pass
     * Map<String, String> as well as Map<String, Object>.
     */
    public ImageUploadRequest(Context context, String url, Map params, Class<RESPONSE> clazz,
                              byte[] imageBytes, HttpCallback callback) {
        this(context, params, url, clazz, 15_000, callback);
        this.params = params;
        this.imageBytes = imageBytes;
    }

    private ImageUploadRequest(Context context, Map<String, Object> map, String url, Class<RESPONSE> clazz,
                              int timeout, HttpCallback callback) {
        super(context, url, map, clazz, callback);
        this.responseClass = clazz;
        this.url = url;
        // 不重试
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Null or empty names are ignored, so the part keeps the default name "pic".
     */
    public void setFieldName(String fieldName) {
        if (!TextUtils.isEmpty(fieldName)) {
            this.fieldName = fieldName;
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without image bytes the body comes from the parent class unchanged.
        if(imageBytes == null) {
            return super.getBody();
        }
        // The same delimiter opens every part, and its closing form follows the image; its token must
        // match the boundary in getBodyContentType.
        String boundary = new String("\r\n--FormBoundary\r\n");
        StringBuffer paramsBuffer = new StringBuffer();
        if (params != null) {
            // Each value is written with toString, so a null value throws here.
            for(HashMap.Entry<String, Object> entry : params.entrySet()) {
                paramsBuffer.append(boundary)
                        .append("Content-Disposition: form-data; name=\"")
                        .append(entry.getKey() + "\"")
                        .append("\r\n")
                        .append("\r\n")
                        .append(entry.getValue().toString());
            }
        }
        paramsBuffer.append(boundary)
                .append("Content-Disposition: form-data; name=\"")
                .append(fieldName + "\"; filename=\"" + fileName + "\"")
                .append("\r\n")
                .append("Content-Type: image/" + fileExt)
                .append("\r\n")
                .append("\r\n");

        // The body is the text parts and file headers, then the raw image, then the 20-byte
        // closing delimiter. For example, 200 header bytes and a 5000-byte image give 5220 bytes.
        byte[] bodyByteBegin = paramsBuffer.toString().getBytes();
        byte[] bodyByteEnd = "\r\n--FormBoundary--\r\n".getBytes();
        byte[] body = new byte[bodyByteBegin.length + bodyByteEnd.length + imageBytes.length];
        System.arraycopy(bodyByteBegin, 0, body, 0, bodyByteBegin.length);
        System.arraycopy(imageBytes, 0, body, bodyByteBegin.length, imageBytes.length);
        System.arraycopy(bodyByteEnd, 0, body, bodyByteBegin.length + imageBytes.length, bodyByteEnd.length);
        return body;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=FormBoundary; charset=" + getParamsEncoding();
    }

    /**
     * A fresh empty map is returned, so no headers from the parent class are sent.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>();
    }

}
