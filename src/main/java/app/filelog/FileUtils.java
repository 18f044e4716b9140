/*
 * Helpers for writing text files by path. A parent directory is taken from the part before the
 * last separator and created if needed, then the file is created or written. Failures come back as
 * false instead of being thrown.
 */
package app.filelog;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {


    /**
     * Cuts at the last separator: "a/b/log.txt" gives "a/b", "log.txt" gives "", and null or empty
     * input comes back unchanged.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int ix = path.lastIndexOf(File.separator);
        if (ix == -1) {
            return "";
        } else {
            return path.substring(0, ix);
        }
    }


    public static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the path has no directory part, so writeFileMode never writes a bare file
     * name such as "log.txt".
     */
    public static boolean ensureParentDir(String path) {
        String parent = getParentPath(path);
        if (TextUtils.isEmpty(parent)) {
            return false;
        }
        File file = new File(parent);
        if (file.exists() && file.isDirectory()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }

    public static boolean createFileIfAbsent(String path) {
        if (isExistingFile(path)) {
            return true;
        }
        File file = new File(path);
        try {
            // The boolean from createNewFile is not checked, so true is also returned when the
            // file appeared between the check and this call.
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean writeFile(String path, String content) {
        return writeFileMode(path, content, false);
    }

    public static boolean writeFileMode(String path, String content, boolean append) {
        // Null or empty content returns false before the file is opened, so writeFile can never
        // truncate a file to zero length.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        FileWriter writer = null;
        try {
            if (ensureParentDir(path)) {
                writer = new FileWriter(path, append);
                writer.write(content);
                return true;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            // Runs on every exit, including after return true, and hands the writer to
            // IoUtils.close even when it is still null.
            IoUtils.close(writer);
        }
        return false;
    }

}
