/*
 * Pairs a key with a PacketSender. send wraps a message in a PublishPacket under that key and
 * hands it to the sender, returning the sender's CompletionToken. sendPayload first builds the
 * Message2 from raw bytes. The constructor is package-private, so tokens are created within
 * mqtt.core.
 */
package mqtt.core;

import mqttinternal.PacketSender;
import mqttpacket.PublishPacket;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class DeliveryToken {
    private PacketSender client;
    private String key;

    DeliveryToken(String clientId, PacketSender mqttAsyncClient) {
        client = mqttAsyncClient;
        key = clientId;
    }

    private PublishPacket toPacket(Message2 message2) {
        return new PublishPacket(getKey(), message2);
    }

    public String getKey() {
        return key;
    }

    public CompletionToken send(Message2 message) throws MqttException, MqttPersistenceException {
        return client.sendPacket(toPacket(message));
    }

    /**
     * A QoS outside 0 to 2 throws IllegalArgumentException while the message is built, before
     * anything reaches the sender.
     */
    public CompletionToken sendPayload(byte[] message, int qos, boolean retained) throws MqttException, MqttPersistenceException {
        Message2 message2 = new Message2(message);
        message2.setQos(qos);
        message2.setRetained(retained);
        return send(message2);
    }

    @Override
    public String toString() {
        return getKey();
    }
}
