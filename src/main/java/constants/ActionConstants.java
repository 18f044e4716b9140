package constants;

/**
 * Intent actions the app uses between its own components.
 */
public class ActionConstants {

    /** Starts UpdateService, which downloads and installs the new APK. */
    public static final String UPDATE_SERVICE_ACTION = "com.lorvotia.activity.action.UPDATE_SERVICE";

    /** Broadcast by YeahPostService with the state of a pending post. */
    public static final String YEAH_POST_STATUS = "com.lorvotia.activity.action.YEAH_POST_STATUS";
}
