package model;

/**
 * One runtime permission to ask for, with what the permission dialog and tip show for it.
 */
public class FeedbackEntry {

    /** The permission, e.g. android.permission.CAMERA. */
    private final String name;
    private final String title;
    /** Why the app asks for it. */
    private final String des;
    /** Drawable resource shown beside it; 0 for none. */
    private final int icon;

    public FeedbackEntry(String name, String title, String des, int icon) {
        this.name = name;
        this.title = title;
        this.des = des;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public int getIcon() {
        return icon;
    }
}
