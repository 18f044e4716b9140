/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the kinds of error the feedback page reports.
 */
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {

    UNKNOWN_ERROR(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The error with this code; UNKNOWN_ERROR for a code no error has. */
    public static ErrorCode getErrorCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN_ERROR;
    }
}
