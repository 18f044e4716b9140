package cn.albevex.sdk.ad.request;

/**
 * Timeouts of one ad request, in milliseconds. Values of zero or below fall back to 13000 ms in
 * the request builder.
 */
public interface RequestTimeout {

    int getReadTimeout();

    int getConnectTimeout();
}
