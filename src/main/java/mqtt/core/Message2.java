/*
 * Holds a message payload with a QoS (default 1), a retained flag and a duplicate flag. Payload,
 * QoS and retained can only be set while mutable is true. After setMutable(false), those setters
 * throw IllegalStateException. The duplicate flag is not guarded.
 */
package mqtt.core;

import org.eclipse.paho.client.mqttv3.MqttException;

public class Message2 {
    private byte[] payload;
    private boolean mutable = true;

    private int qos = 1;

    private boolean retained = false;
    /**
     * 是否重复投递
     */
    private boolean duplicate = false;

    public Message2() {
        setPayload(new byte[0]);
    }

    public Message2(byte[] payload) {
        setPayload(payload);
    }

    /**
     * Only 0, 1 and 2 pass; any other value throws IllegalArgumentException.
     */
    protected static void validateQos(int qos) {
        if ((qos < 0) || (qos > 2)) {
            throw new IllegalArgumentException();
        }
    }

    protected void checkMutable() throws IllegalStateException {
        if (!mutable)
            throw new IllegalStateException();
    }

    public byte[] getPayload() throws MqttException {
        return payload;
    }

    public int getQos() {
        return qos;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isRetained() {
        return retained;
    }

    protected void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    protected void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    /**
     * Accepts null, which toString cannot handle.
     */
    public void setPayload(byte[] payload) {
        checkMutable();
        this.payload = payload;
    }

    public void setQos(int qos) {
        this.checkMutable();
        validateQos(qos);
        this.qos = qos;
    }

    public void setRetained(boolean retained) {
        checkMutable();
        this.retained = retained;
    }

    @Override
    public String toString() {
        // Decodes the payload with the platform default charset; a null payload throws
        // NullPointerException.
        return new String(payload);
    }
}
