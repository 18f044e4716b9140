/*
 * Exposes a persisted record as header bytes and payload bytes, each read through an offset and a
 * length into its array.
 */
package mqtt.core;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public interface PersistableData {
	
	int getHeaderLength() throws MqttPersistenceException;
	
	byte[] getHeaderBytes() throws MqttPersistenceException;
	
	int getPayloadLength() throws MqttPersistenceException;
	
	byte[] getPayloadBytes() throws MqttPersistenceException;
	
	int getHeaderOffset() throws MqttPersistenceException;
	
	int getPayloadOffset() throws MqttPersistenceException;
	

}
