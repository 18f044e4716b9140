package errors;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.ErrorCode;

/**
 * Takes the errors of the feedback screen instead of the default error page
 * (ErrorPageNavigator.addListener).
 */
public interface ErrorListener {

    void onError(Context context, String message, ErrorCode code);
}
