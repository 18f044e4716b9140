/*
 * Supplies the socket factory for https connections: a per-client factory when one was set,
 * otherwise a single default factory held in a static field and shared by all holders.
 */
package cn.albevex.sdk.http.connection;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds a custom SSL socket factory, falling back to a lazily created default one
 */
public final class SslSocketFactoryHolder {

    private static SSLSocketFactory defaultSocketFactory;
    private SSLSocketFactory socketFactory;

    /**
     * Synchronized on the class so that concurrent first calls create only one default. Calling
     * init with nulls uses the platform's default key managers, trust managers and random source.
     */
    private static synchronized SSLSocketFactory getDefaultSocketFactory() {
        if (defaultSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                defaultSocketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new AssertionError();
            }
        }
        return defaultSocketFactory;
    }

    public SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            return getDefaultSocketFactory();
        }
        return socketFactory;
    }

    /**
     * Passing null makes this holder fall back to the shared default again.
     */
    public void setSocketFactory(SSLSocketFactory factory) {
        this.socketFactory = factory;
    }
}
