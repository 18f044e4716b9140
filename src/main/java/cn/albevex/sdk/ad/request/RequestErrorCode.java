/*
 * Pairs a string error code with a message for failures reported through RequestCallback.onError.
 * BaseRequest maps local faults to the negative codes: parse failures to "-3", cleartext blocks to
 * "-4" and connection failures to "-5". HTTP 4xx and 5xx statuses map to "-400" and "-500", and
 * other statuses to "-2".
 */
package cn.albevex.sdk.ad.request;

/**
 * 错误码枚举
 */
public enum RequestErrorCode {
    EXCEPTION_AD_DATA_NULL("40010", "\u65e0\u5e7f\u544a\u6570\u636e"),
    EXCEPTION_POSITION("40012", "\u627e\u4e0d\u5230\u70b9\u4f4d"),

    UNKNOWN("-2", "\u8bf7\u6c42\u51fa\u9519\u4e86"),
    EXCEPTION_DATA_PARSE("-3", "\u6570\u636e\u89e3\u6790\u53d1\u751f\u9519\u8bef"),
    EXCEPTION_CLEARTEXT_HTTP("-4", "\u7f51\u7edc\u5b89\u5168\u672a\u914d\u7f6e"),
    CONNECT_FAIL("-5", "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5"),

    SDK_UNINITIALIZED("-6", "MaMaAdSdk\u8fd8\u6ca1\u521d\u59cb\u5316\uff0c\u8bf7\u5148\u8c03\u7528\u521d\u59cb\u5316\u65b9\u6cd5\u8fdb\u884c\u521d\u59cb\u5316"),

    CLIENT_ERROR("-400", "\u5ba2\u6237\u7aef\u8bf7\u6c42\u9519\u8bef"),
    REMOTE_ERROR("-500", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86"),
    ;

    private final String code;
    private final String message;

    RequestErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
