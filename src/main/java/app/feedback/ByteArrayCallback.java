package app.feedback;

/**
 * 返回字节数据的回调
 *
 */
public interface ByteArrayCallback {

    /**
     * 获取结果
     *
     * @param data 通知内容
     */
    void onResult(byte[] data);
}
