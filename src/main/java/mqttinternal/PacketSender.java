package mqttinternal;

import mqtt.core.CompletionToken;
import mqttpacket.PublishPacket;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

/**
 * The client side that puts a publish packet on the wire; DeliveryToken sends through it.
 */
public interface PacketSender {
    CompletionToken sendPacket(PublishPacket packet) throws MqttException, MqttPersistenceException;
}
