package mqtt.core;

/**
 * What a send hands back: the key of the DeliveryToken it went through and the message sent.
 */
public class CompletionToken {
    private final String key;
    private final Message2 message;

    public CompletionToken(String key, Message2 message) {
        this.key = key;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public Message2 getMessage() {
        return message;
    }
}
