/*
 * A keyed store of PersistableData records and string values, with key listing, lookup, removal,
 * clearing and closing. Every operation may throw MqttPersistenceException.
 */
package mqtt.core;

import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public interface PersistenceStore {
	
	PersistableData get(String key) throws MqttPersistenceException;
	
	void put(String key, PersistableData message) throws MqttPersistenceException;
	
	/**
	 * Returns a raw Enumeration, so callers must cast each key themselves.
	 */
	Enumeration keys() throws MqttPersistenceException;
	
	void clear() throws MqttPersistenceException;
	
	void close() throws MqttPersistenceException;
	
	void putString(String key, String companion) throws MqttPersistenceException;
	
	boolean containsKey(String key) throws MqttPersistenceException;
	
	void remove(String key) throws MqttPersistenceException ;
	
	
}
