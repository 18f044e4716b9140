/*
 * Holds connection settings, with defaults of a 60 connection timeout, a 30 keep-alive interval
 * and a clean session, plus one prepared message bound to a token. prepareMessage checks its
 * arguments, wraps the bytes in a Message2, sets QoS and retained, and then freezes the message.
 * User name, password, custom headers and keep-alive have getters but are never assigned in this
 * class.
 */
package mqtt.core;

import java.util.Properties;

import javax.net.SocketFactory;

public class ConnectionOptions {
    private int connectionTimeout = 60;
    private DeliveryToken token = null;
    private Message2 message = null;
    private Properties customWebSocketHeaders = null;
    private boolean cleanSession = true;
    private int keepAliveInterval = 30;
    private String userName;
    private char[] password;
    private SocketFactory socketFactory;

    /**
     * QoS and retained must be set before setMutable(false); after it, both setters throw
     * IllegalStateException.
     */
    private void bindMessage(DeliveryToken deliveryToken, Message2 message2, int qos, boolean retained) {
        this.token = deliveryToken;
        this.message = message2;
        // A QoS outside 0 to 2 throws IllegalArgumentException here.
        message2.setQos(qos);
        this.message.setRetained(retained);
        this.message.setMutable(false);
    }

    /**
     * Rejects a null token or payload with IllegalArgumentException before anything is stored.
     */
    private void checkArguments(DeliveryToken deliveryToken, Object message2) {
        if (deliveryToken == null || message2 == null)
            throw new IllegalArgumentException();
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public char[] getPassword() {
        return password;
    }

    public Properties getCustomWebSocketHeaders() {
        return customWebSocketHeaders;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public String getUserName() {
        return userName;
    }

    public DeliveryToken getToken() {
        return token;
    }

    public Message2 getMessage() {
        return message;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }


    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    /**
     * Replaces any message and token prepared earlier.
     */
    public void prepareMessage(DeliveryToken deliveryToken, byte[] message, int qos, boolean retained) {
        checkArguments(deliveryToken, message);
        bindMessage(deliveryToken, new Message2(message), qos, retained);
    }
}
