package factory;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import model.FeedbackEntry;

/**
 * The permission entries the app asks for, each with the reason the caller gives.
 */
public class FeedbackEntryFactory {

    public static FeedbackEntry camera(String reason) {
        return new FeedbackEntry(Manifest.permission.CAMERA, "相机权限", reason, 0);
    }

    public static FeedbackEntry location(String reason) {
        return new FeedbackEntry(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限", reason, 0);
    }

    public static FeedbackEntry callPhone(String reason) {
        return new FeedbackEntry(Manifest.permission.CALL_PHONE, "电话权限", reason, 0);
    }

    /**
     * Reading and saving photos and videos: the media permissions from Android 13 on, the
     * external storage permissions before.
     */
    public static List<FeedbackEntry> storage(String reason) {
        List<FeedbackEntry> entries = new ArrayList<FeedbackEntry>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            entries.add(new FeedbackEntry(Manifest.permission.READ_MEDIA_IMAGES, "存储权限", reason, 0));
            entries.add(new FeedbackEntry(Manifest.permission.READ_MEDIA_VIDEO, "存储权限", reason, 0));
        } else {
            entries.add(new FeedbackEntry(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限", reason, 0));
            entries.add(new FeedbackEntry(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限", reason, 0));
        }
        return entries;
    }
}
