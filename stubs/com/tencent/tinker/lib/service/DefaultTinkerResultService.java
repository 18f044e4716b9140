/*
 * Stand-in for Tencent Tinker's patch-result service (com.tencent.tinker:tinker-android-lib; not
 * served by any registry reachable here). Tinker starts this service with the result of applying
 * a hot-fix patch. No Tinker runtime is here, so no patch is ever applied: the service logs what
 * it is sent and stops.
 */
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

@SuppressWarnings("deprecation")
public class DefaultTinkerResultService extends IntentService {

    private static final String TAG = "Tinker.ResultService";

    public DefaultTinkerResultService() {
        super(DefaultTinkerResultService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "patch result received, no patch applied: " + (intent == null ? null : intent.getExtras()));
    }
}
