/*
 * Fires one request per report URL through the client held by RequestClientHolder. When given a
 * DoneCallback, it calls that callback after every request has ended. A shared counter starts at
 * the URL count, and each outcome decrements it. Failed reports count as finished just like
 * successful ones.
 */
package cn.albevex.sdk.ad.loader;

import cn.albevex.sdk.ad.request.RequestCallback;
import cn.albevex.sdk.ad.request.RequestClientHolder;
import cn.albevex.sdk.http.Response2;
import cn.albevex.sdk.http.call.Callback2;

import java.util.concurrent.atomic.AtomicInteger;

public class AdReporter {

    public void reportAll(String[] reportUrls) {
        reportAllWithCallback(reportUrls, null);
    }

    public void reportAllWithCallback(String[] reportUrls,
                                      final DoneCallback callback) {
        // With no URLs the callback runs before this method returns, so a caller waiting on it
        // still gets exactly one onFinished.
        if (reportUrls == null || reportUrls.length == 0) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        // Every request callback decrements this one counter, and AtomicInteger keeps each
        // decrement atomic if completions arrive concurrently.
        final AtomicInteger count = new AtomicInteger(reportUrls.length);
        count.get();
        for (String url : reportUrls) {
            reportOne(url, new RequestCallback<String>() {
                @Override
                public void onError(String errCode, String errMsg) {
                    finishOne();
                }

                @Override
                public void onSuccess(String data) {
                    finishOne();
                }

                // notifies the callback once every report has completed
                private void finishOne() {
                    int value = count.decrementAndGet();
                    // For 3 URLs the values go 2, 1, 0, so onFinished fires once, on the last
                    // completion; a null callback still lets all reports go out.
                    if (value <= 0 && callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }

    private void reportOne(String url, final RequestCallback<String> callback) {
        RequestClientHolder.getInstance().getClient()//
                .newCall(url)//
                .enqueue(new Callback2() {

                    @Override
                    public void onResponse(Response2 response) {
                        // Only status 200 counts as success. Any other code goes through
                        // onFailure, so its numeric code becomes errCode.
                        if (response.getCode() == 200) {
                            callback.onSuccess("上报成功");
                        } else {
                            onFailure(response);
                        }
                    }

                    @Override
                    public void onFailure(Response2 response) {
                        callback.onError(String.valueOf(response.getCode()), "上报失败");
                    }
                });
    }

    public interface DoneCallback {
        void onFinished();
    }
}
