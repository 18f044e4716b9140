/*
 * Callback for failures, completed sends and incoming messages with their delivery token.
 */
package mqtt.core;

public interface ClientCallback {
	void onFailure(Throwable error);
	void onComplete(CompletionToken token);
	void onMessage(DeliveryToken token, Message2 message) throws Exception;
}
