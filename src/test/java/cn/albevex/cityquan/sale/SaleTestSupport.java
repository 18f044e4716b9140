package cn.albevex.cityquan.sale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import app.user.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Req;
import stubs.server.SaleRoutes;
import stubs.server.StubServers;

/**
 * Shared set-up of the sale board tests: the stand-in servers (reached through the JVM proxy they set),
 * re-seeded for each test; the app's singletons of an earlier test forgotten; a wait that runs the main
 * looper while the network answers; the device's picture gallery (MediaStore) with pictures in it.
 */
final class SaleTestSupport {

    private SaleTestSupport() {
    }

    /** Singletons (of the app, and the event bus) that hold objects of an earlier test. */
    private static final String[] SINGLETONS = {
            "app.user.UserSession", "app.prefs.PrivatePrefs", "app.prefs.AppPrefs", "app.prefs.SearchHistory",
            "app.request.RequestManager", "cn.albevex.cityquan.util.FileCache", "de.greenrobot.event.EventBus",
    };

    static void start() throws Exception {
        StubServers.start();
        StubServers.get().reset();
        for (String name : SINGLETONS) {
            forget(name);
        }
        Gallery.files.clear();
        // the private prefs outlive a test's application: no stored location, as on a fresh device
        app.prefs.PrivatePrefs.getInstance(app()).putString("check_my_location_key", "");
    }

    static StubServers stubs() {
        return StubServers.get();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in's sale board, brought up to date. */
    static SaleRoutes sales() {
        SaleRoutes sales = stubs().sales;
        synchronized (stubs().store) {
            sales.fresh();
        }
        return sales;
    }

    /** The stand-in's post with this title. */
    static SaleRoutes.Sale sale(String subject) {
        for (SaleRoutes.Sale sale : sales().sales.values()) {
            if (sale.subject.equals(subject)) return sale;
        }
        return null;
    }

    static Req lastRequest(String pathEnd) {
        Req last = null;
        for (Req r : stubs().requests()) if (r.path.endsWith(pathEnd)) last = r;
        return last;
    }

    /** Builds (create, start, resume, visible) the activity the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started (null if none). */
    static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The popup window shown last. */
    static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The message text of an AlertDialog. */
    static String shadowMessage(android.app.AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Puts a JPEG into the device's gallery; its MediaStore id. */
    static long addPicture(String name) throws Exception {
        File file = new File(app().getFilesDir(), name + ".jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (Gallery.files.isEmpty()) {
            Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        }
        Gallery.files.add(file);
        return Gallery.files.size();
    }

    /** The device's picture gallery: content://media/external/images/media/N is the Nth picture added. */
    public static class Gallery extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        private static File file(Uri uri) {
            try {
                int n = Integer.parseInt(uri.getLastPathSegment());
                return n >= 1 && n <= files.size() ? files.get(n - 1) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            File one = file(uri);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                boolean byPath = selectionArgs != null && selectionArgs.length > 0 && f.getPath().equals(selectionArgs[0]);
                if (f == one || byPath || (one == null && selectionArgs == null)) {
                    cursor.addRow(new Object[]{(long) (i + 1), f.getPath()});
                }
            }
            if (projection != null && projection.length == 1) {
                MatrixCursor narrow = new MatrixCursor(projection);
                while (cursor.moveToNext()) {
                    narrow.addRow(new Object[]{cursor.getString(cursor.getColumnIndex(projection[0]))});
                }
                cursor.close();
                return narrow;
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = file(uri);
            if (f == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void forget(String className) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && f.getType() == c) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
