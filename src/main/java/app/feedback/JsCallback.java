package app.feedback;

/**
 * The answer a page plugin gives to the feedback page's call.
 */
public interface JsCallback {

    void success();

    void success(BridgeResult result);

    void error(BridgeResult result);
}
