package cache;

/**
 * The sign-in code handed to web pages, kept for the process; ClearCodeReceiver drops it.
 */
public class WebCodeCache {

    public static String code;
}
