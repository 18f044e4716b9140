/*
 * Serves a small picture gallery to the app through a ContentProvider registered under the media
 * authority. install writes count solid-colour 320x240 JPEG files to a new temporary folder,
 * records them in FILES and registers the provider. query answers from FILES, with the item id
 * taken from the uri and a path filter from the selection. openFile opens a file read-only by id.
 * insert only records values in INSERTED; delete and update change nothing.
 */
package cn.albevex.cityquan.threads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * The device's picture gallery for the tests: a media-store provider (authority "media") holding a
 * few JPEG files made in a temporary folder, answering the queries the image picker makes and
 * opening the files.
 */
public class TestGallery extends ContentProvider {

    /**
     * Index i holds the picture with id i + 1; the list is static and shared by every provider
     * instance.
     */
    static final List<File> FILES = new ArrayList<>();
    /** What the app inserted into the gallery (a saved picture). */
    public static final List<ContentValues> INSERTED = new ArrayList<>();

    /** Makes count pictures and registers the provider; returns their files (ids are 1..count). */
    public static List<File> install(int count) throws IOException {
        // Both lists are emptied so each install starts again at id 1 with nothing recorded.
        FILES.clear();
        INSERTED.clear();
        File dir = java.nio.file.Files.createTempDirectory("gallery").toFile();
        for (int i = 1; i <= count; i++) {
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Each picture gets its own hue i / (count + 1): with count 3 the hues are 0.25, 0.5
            // and 0.75.
            g.setColor(Color.getHSBColor(i / (float) (count + 1), 0.5f, 0.9f));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            File f = new File(dir, "IMG_000" + i + ".jpg");
            ImageIO.write(img, "jpg", f);
            FILES.add(f);
        }
        // Registered under MediaStore.AUTHORITY, so the app's media-store queries and file opens
        // reach this provider.
        Robolectric.setupContentProvider(TestGallery.class, MediaStore.AUTHORITY);
        return new ArrayList<>(FILES);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // With no projection, a default set of image columns is returned.
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MINI_THUMB_MAGIC, MediaStore.Images.Media.MIME_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        // only stays -1 for the whole collection; a uri ending in an item id limits the rows to
        // that id.
        long only = -1;
        try {
            only = ContentUris.parseId(uri);
        } catch (RuntimeException notAnItem) {
            // the whole collection
        }
        for (int i = 0; i < FILES.size(); i++) {
            long id = i + 1;
            File f = FILES.get(i);
            if (only >= 0 && only != id) continue;
            // Only a selection starting with the DATA column is applied, matching the file path
            // against args[0]; any other selection is ignored.
            if (selection != null && selection.startsWith(MediaStore.Images.Media.DATA) && args != null
                    && !f.getPath().equals(args[0])) continue;
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.Images.Media._ID: row[c] = id; break;
                    case MediaStore.Images.Media.DATA: row[c] = f.getPath(); break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                    case MediaStore.Images.Media.MIME_TYPE: row[c] = "image/jpeg"; break;
                    // Any other column, such as MINI_THUMB_MAGIC, is null.
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Id 1 maps to index 0; an id outside 1..FILES.size() throws FileNotFoundException. The
        // file opens read-only whatever mode is asked.
        int index = (int) ContentUris.parseId(uri) - 1;
        if (index < 0 || index >= FILES.size()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(FILES.get(index), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Records the values for the tests to read and returns no uri for the new row.
        INSERTED.add(values);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is deleted, and the count reported is zero.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Nothing is updated, and the count reported is zero.
        return 0;
    }
}
