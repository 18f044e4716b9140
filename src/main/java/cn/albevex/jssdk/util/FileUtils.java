/*
 * Stream-to-file helpers: copyFile opens the source and hands it to writeFile, which creates the
 * parent folder through makeDirs and getFolderName before copying bytes. encodeBase64File reads a
 * whole file into memory for Base64 encoding. Failures are printed and reported as false or null
 * rather than thrown.
 */
package cn.albevex.jssdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    public static boolean copyFile(String oldPath, String newPath) {
        InputStream fi = null;
        try {
            fi = new FileInputStream(oldPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // writeFile closes the input stream it is given, so the stream opened here needs no
        // separate close.
        return writeFile(newPath, fi);
    }

    /**
     * 将文件转换成Base64字符串
     *
     * @param path
     * @return
     */
    public static String encodeBase64File(String path) {
        String base64 = null;
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            // The buffer is sized to the file up front; the loop keeps reading because one read
            // call may return fewer bytes than asked, and it stops early at end of stream.
            byte[] bytes = new byte[(int) file.length()];
            int len = bytes.length;
            int offset = 0;
            int read = 0;
            while (offset < len && (read = in.read(bytes, offset, len - offset)) >= 0) {
                offset += read;
            }
            // NO_WRAP keeps the result on one line, with no inserted line breaks.
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    public static String getFolderName(String path) {
        String folderName = "";
        if (TextUtils.isEmpty(path))
            return path;
        // For "a/b/c.png" this yields "a/b"; a path with no separator yields an empty string, and
        // an empty or null path is returned unchanged.
        int i = path.lastIndexOf(File.separator);
        if (i == -1) {
            folderName = "";
        } else {
            folderName = path.substring(0, i);
        }
        return folderName;
    }

    public static boolean makeDirs(String fileName) {
        String folderName = getFolderName(fileName);
        if (TextUtils.isEmpty(folderName))
            return false;
        File folder = new File(folderName);

        // True when the folder already exists as a directory or was just created.
        return ((folder.exists() && folder.isDirectory()) || folder.mkdirs());
    }

    public static boolean writeFile(String path, InputStream dataSource) {
        return writeFile(path, dataSource, false);
    }

    public static boolean writeFile(String path, InputStream dataSource, boolean forceDelete) {
        File file = null;
        if (path != null) {
            file = new File(path);
        }
        return writeFile(file, dataSource, forceDelete);
    }

    public static boolean writeFile(File file, InputStream in, boolean forceDelete) {
        FileOutputStream out = null;

        if (file == null)
            return false;

        try {
            makeDirs(file.getAbsolutePath());

            // The flag is passed as FileOutputStream's append argument: false overwrites the file,
            // true appends to it.
            out = new FileOutputStream(file, forceDelete);// 如果没有会创建

            byte[] buffer = new byte[1024];
            int i;
            while ((i = in.read(buffer)) != -1) {
                out.write(buffer, 0, i);
            }
            out.flush();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }

    }
}
