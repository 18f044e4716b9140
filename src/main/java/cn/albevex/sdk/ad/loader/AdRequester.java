/*
 * Requests ad lists from the ad server. loadAds first checks that the SDK is initialized, then
 * adds ad-specific query parameters to the common ones from BaseRequest and optionally sets
 * timeouts. It then issues a GET and parses the JSON "data" array into AdEntity objects for the
 * caller's callback. SingleAdCallback narrows that list to its first entry.
 */
package cn.albevex.sdk.ad.loader;

import cn.albevex.sdk.ad.MamaAdMangerHolder;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.request.BaseRequest;
import cn.albevex.sdk.ad.request.RequestCallback;
import cn.albevex.sdk.ad.request.RequestErrorCode;
import cn.albevex.sdk.ad.request.RequestOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AdRequester extends BaseRequest {



    abstract static class SingleAdCallback implements RequestCallback<List<AdEntity>> {

        @Override
        public void onSuccess(List<AdEntity> ads) {
            // An empty result becomes the ad-data-null error instead of a success, so onFirstAd is
            // only called with an ad that exists.
            if (ads.isEmpty()) {
                onError(RequestErrorCode.EXCEPTION_AD_DATA_NULL.getCode(), RequestErrorCode.EXCEPTION_AD_DATA_NULL.getMessage());
            } else {
                onFirstAd(ads.get(0));
            }
        }

        abstract void onFirstAd(AdEntity ad);
    }


    /**
     * Passing a null timeout means the request is sent without RequestOptions.
     */
    public void loadAds(final String pageCode, final String positionId, final int count, final RequestCallback<List<AdEntity>> callback) {
        loadAds(pageCode, positionId, count, null, callback);
    }

    public void loadAds(final String pageCode, final String positionId, final int count, final Integer timeout, final RequestCallback<List<AdEntity>> callback) {
        if (MamaAdMangerHolder.isSdkUninitialized()) {
            // Without init no request is sent; the caller learns of it through onError on the
            // calling thread, before loadAds returns.
            callback.onError(RequestErrorCode.SDK_UNINITIALIZED.getCode(), RequestErrorCode.SDK_UNINITIALIZED.getMessage());
            return;
        }
        Map<String, String> params = buildCommonParams();

        //广告类型
        params.put("ad_type", pageCode);
        //广告位id
        params.put("pos_id", positionId);

        params.put("ad_source", "dsp_mama");

        params.put("context", "");
        // The count is sent as its decimal string; for example, 3 becomes "3".
        params.put("amount", String.valueOf(count));

        RequestOptions options = null;
        // One timeout serves both phases, so 3000 sets the connect and the read timeout to 3000 ms.
        if (timeout != null) {
            options = new RequestOptions();
            options.setConnectTimeout(timeout);
            options.setReadTimeout(timeout);
        }
        addPendingCall(get("https://ad-server.example/rtb/getAds", params, options, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                List<AdEntity> data = AdEntity.parseList(content.optJSONArray("data"));
                callback.onSuccess(data);
                data.size();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Transport and server errors are passed to the caller with their codes and
                // messages unchanged.
                callback.onError(errorCode, errorMsg);
            }
        }));
    }

}
