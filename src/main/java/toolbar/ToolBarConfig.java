package toolbar;

/**
 * The title bar the feedback page asks for (its setToolBar call): title, back button and its
 * callback, right button with text and callback, text and background colours. Flags are "true",
 * "false" or "" (not given).
 */
public class ToolBarConfig {
    public final String navbarTitle;
    public final String canGoBack;
    public final String backCallback;
    public final String haveRightNavButton;
    public final String rightButtonTitle;
    public final String rightButtonCallback;
    public final String textColor;
    public final String backgroundColor;

    public ToolBarConfig(String navbarTitle, String canGoBack, String backCallback, String haveRightNavButton,
                         String rightButtonTitle, String rightButtonCallback, String textColor, String backgroundColor) {
        this.navbarTitle = navbarTitle;
        this.canGoBack = canGoBack;
        this.backCallback = backCallback;
        this.haveRightNavButton = haveRightNavButton;
        this.rightButtonTitle = rightButtonTitle;
        this.rightButtonCallback = rightButtonCallback;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }
}
