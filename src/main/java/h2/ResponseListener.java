package h2;

/**
 * Callbacks of one HttpClient request, all on the main thread.
 */
public interface ResponseListener {
    void onStart();

    void onErrorResponse();

    void onSuccessResponse(String result);
}
