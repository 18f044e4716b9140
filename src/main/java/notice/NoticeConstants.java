package notice;

/**
 * Broadcasts between the push connection, PushReceiver and PushClickReceiver.
 */
public class NoticeConstants {

    /** A message came in over the push connection; its text is in EXTRA_MESSAGE. */
    public static final String ACTION_RECEIVE = "com.lorvotia.activity.action.PUSH_RECEIVE";

    /** A push or red-point notification was tapped. */
    public static final String ACTION_CLICK = "com.lorvotia.activity.action.PUSH_CLICK";

    public static final String EXTRA_MESSAGE = "message";
}
