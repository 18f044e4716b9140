/*
 * Runs GET requests one at a time on a single background thread and reports each outcome on the
 * main thread. request calls onStart, then reads the whole 2xx body into memory off the main
 * thread. It then posts either onSuccessResponse or onErrorResponse through the main-thread
 * handler.
 */
package h2;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain GET client: the body of a 2xx answer is handed to onSuccessResponse as UTF-8 text; any
 * other answer or an I/O failure gives onErrorResponse.
 */
public class HttpClient {

    private static HttpClient instance;

    /**
     * There is one worker, so requests run in the order they were made and a slow one delays the
     * rest.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void request(final String url, final ResponseListener listener) {
        // This is called on the caller's thread, before the request is queued.
        listener.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // The connect and read timeouts are 15 seconds each. A timeout throws and ends
                    // as onErrorResponse.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int code = connection.getResponseCode();
                    // Any code outside 200 to 299 leaves body null, the same result as an
                    // exception.
                    if (code >= 200 && code < 300) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        body = out.toString("UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null body is the only error signal. An empty 2xx body is the empty
                        // string and counts as success.
                        if (result == null) {
                            listener.onErrorResponse();
                        } else {
                            listener.onSuccessResponse(result);
                        }
                    }
                });
            }
        });
    }
}
