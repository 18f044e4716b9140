/*
 * Holds one parsed reply, which JsonRequest fills through its setters and then reads back in
 * deliverResponse. The status decides which fields carry meaning: data or list on 1, errorMsg on
 * 0, and unknownBody for -1 or any other value. The passport Result extends this class without
 * adding any fields.
 */
package cn.albevex.cityquan.http;

import java.util.List;

/**
 * 解析后的接口返回结果
 * <p>
 * status 1 为成功, 此时 data 为单个对象或 list 为数组; status 0 为接口错误, 错误在 errorMsg;
 * 无法识别的返回体放在 unknownBody.
 *
 * @param <T> data 的java类型
 */
public class Result<T> {

    private int status;
    private int resultCode;
    /**
     * Tells deliverResponse whether to read list or data; only parseData sets it, so it stays
     * false for error and unknown results.
     */
    private boolean isArray;
    private T data;
    private List<T> list;
    private ErrorMsg errorMsg;
    private UnknownBody unknownBody;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setIsArray(boolean isArray) {
        this.isArray = isArray;
    }

    /**
     * Reports the flag, not whether list is non-null.
     */
    public boolean isList() {
        return isArray;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getList() {
        return list;
    }

    public void setDataList(List<T> list) {
        this.list = list;
    }

    public ErrorMsg getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(ErrorMsg errorMsg) {
        this.errorMsg = errorMsg;
    }

    public UnknownBody getUnknownBody() {
        return unknownBody;
    }

    public void setUnknownBody(UnknownBody unknownBody) {
        this.unknownBody = unknownBody;
    }

    /**
     * 接口错误信息, 与返回体中 errmsg 的 {errno, msg} 对应
     */
    public static class ErrorMsg {
        /**
         * Stays 0 when the error was built from plain text or the reply carried no code.
         */
        private int errno;
        private String msg;

        public ErrorMsg() {
        }

        /**
         * Used when errmsg is plain text rather than a JSON object.
         */
        public ErrorMsg(String msg) {
            this.msg = msg;
        }

        public ErrorMsg(int errno, String msg) {
            this.errno = errno;
            this.msg = msg;
        }

        public int getErrno() {
            return errno;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            // Prints, for example, "errno=3, msg=x", or "msg=null" when no text was set.
            return "errno=" + errno + ", msg=" + msg;
        }
    }

    /**
     * 无法识别的返回体原文
     */
    public static class UnknownBody {
        /**
         * The decoded reply text, kept unchanged so that a caller can inspect a body that failed
         * to parse.
         */
        private String body;

        public UnknownBody(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
