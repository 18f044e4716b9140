/*
 * Binds one request to one connection object chosen at construction. enqueue hands execution to
 * the client's dispatcher, and cancel disconnects that same connection.
 */
package cn.albevex.sdk.http.call;

import cn.albevex.sdk.http.HttpClient;
import cn.albevex.sdk.http.Request2;
import cn.albevex.sdk.http.connection.AbstractConnection;
import cn.albevex.sdk.http.connection.HttpConnection;
import cn.albevex.sdk.http.connection.HttpsConnection;

public class RealCall implements Call2 {

    private final HttpClient client;
    private final AbstractConnection connection;

    @Override
    public void cancel() {
        // Takes effect only once configure has stored the underlying connection; before that, the
        // subclass's disconnect finds null and does nothing.
        connection.disconnect();
    }

    @Override
    public void enqueue(final Callback2 callback2) {
        client.getDispatcher().execute(new Runnable() {
            @Override
            public void run() {
                connection.execute(callback2);
            }
        });
    }

    public RealCall(HttpClient client, Request2 request2) {
        this.client = client;
        connection=request2.getUrl().startsWith("https")?new HttpsConnection(client, request2):new HttpConnection(client, request2);
    }
}
