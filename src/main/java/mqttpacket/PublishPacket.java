package mqttpacket;

import mqtt.core.Message2;

/**
 * A message to publish under a topic (the sending DeliveryToken's key).
 */
public class PublishPacket {
    private final String topic;
    private final Message2 message;

    public PublishPacket(String topic, Message2 message) {
        this.topic = topic;
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public Message2 getMessage() {
        return message;
    }
}
