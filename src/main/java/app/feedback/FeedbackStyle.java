package app.feedback;

/**
 * The feedback screen's own style settings, which win over ApiConfig's (0 means not set).
 */
public class FeedbackStyle {

    private static int titleButtonTextSize;

    public static int getTitleButtonTextSize() {
        return titleButtonTextSize;
    }
}
