/*
 * Volley request that posts a map of text fields plus one image as multipart form data. The image
 * is named pic.jpg and sits under a settable field name. Without image bytes, it falls back to the
 * superclass body. getBody and getBodyContentType must name the same FormBoundary token.
 * getHeaders returns its own map with a fixed browser user agent and no-cache instead of the
 * superclass headers.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;

import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;

import java.util.HashMap;
import java.util.Map;

public class SimpleImageUploadRequest<T> extends JsonRequest {

    private Map<String, Object> params;

    private byte[] imageBytes;
    private String fieldName = "pic";

    public SimpleImageUploadRequest(Context context, String url, Class<T> clazz, HttpCallback callback,
                                    Map<String, Object> params, byte[] imageBytes) {
        super(context, true, url, clazz, callback);
        this.params = params;
        this.imageBytes = imageBytes;
    }

    public void setFieldName(String fieldName) {
        // A null or empty name is ignored, keeping the previous field name, which is pic by
        // default.
        if (!TextUtils.isEmpty(fieldName)) {
            this.fieldName = fieldName;
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (imageBytes == null) {
            return super.getBody();
        }
        // Every part, text or file, opens with this same delimiter.
        String boundary = new String("\r\n--FormBoundary\r\n");
        StringBuffer paramsBuffer = new StringBuffer();
        if (params != null) {
            // Values are written through toString, in the map's iteration order, one part per
            // entry.
            for (HashMap.Entry<String, Object> entry : params.entrySet()) {
                paramsBuffer.append(boundary)
                        .append("Content-Disposition: form-data; name=\"")
                        .append(entry.getKey() + "\"")
                        .append("\r\n")
                        .append("\r\n")
                        .append(entry.getValue().toString());
            }
        }
        // The file part declares image/jpg regardless of the bytes, and ends with a blank line so
        // the raw image follows directly.
        paramsBuffer.append(boundary)
                .append("Content-Disposition: form-data; name=\"")
                .append(fieldName + "\"; filename=\"pic.jpg\"")
                .append("\r\n")
                .append("Content-Type: image/jpg")
                .append("\r\n")
                .append("\r\n");

        // The body is the text parts and file headers, then the image, then the 20-byte closing delimiter.
        // For example, 150 header bytes and a 3000-byte image give 3170 bytes.
        byte[] bodyByteBegin = paramsBuffer.toString().getBytes();
        // The two trailing dashes mark this as the closing delimiter, ending the form.
        byte[] bodyByteEnd = "\r\n--FormBoundary--\r\n".getBytes();
        // The array is sized to hold exactly the headers, the image and the closer, so the three
        // copies fill it end to end with no gaps.
        byte[] body = new byte[bodyByteBegin.length + bodyByteEnd.length + imageBytes.length];
        System.arraycopy(bodyByteBegin, 0, body, 0, bodyByteBegin.length);
        System.arraycopy(imageBytes, 0, body, bodyByteBegin.length, imageBytes.length);
        System.arraycopy(bodyByteEnd, 0, body, bodyByteBegin.length + imageBytes.length, bodyByteEnd.length);
        return body;
    }

    @Override
    public String getBodyContentType() {
        // No charset is given here, unlike ImageUploadRequest, which appends the params encoding.
        return "multipart/form-data;boundary=FormBoundary";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Safari/537.36");
        headers.put("Cache-Control", "no-cache");
        return headers;
    }

}
