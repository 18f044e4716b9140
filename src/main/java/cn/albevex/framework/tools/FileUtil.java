/*
 * Holds small file helpers: copyFile streams one file into another through a fixed buffer, and
 * readBytes loads a whole file into a byte array sized from the file's length. The two methods
 * share no state and report failures differently. Copying wraps I/O errors in RuntimeException,
 * while reading prints them and returns null.
 */
package cn.albevex.framework.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类描述:一些常用的文件操作
 */
public class FileUtil {
    /**
     * 复制文件
     *
     * @param targetFile 目标文件
     * @param savePath   未使用
     * @param file       源文件
     */
    public static void copyFile(File targetFile, String savePath, File file) {
        if (targetFile == null || file == null)
            return;
        // 打开输入流
        FileInputStream inStream = null;
        // 新建文件输出流
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(file);
            // 新建文件输出流
            outStream = new FileOutputStream(targetFile);
            // Copies in 10 KB chunks. read returns how many bytes it filled, and only that many
            // are written, so the last partial chunk is not padded.
            byte[] buffer = new byte[10240];
            int count;
            // 开始复制
            while ((count = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, count);
            }
        } catch (FileNotFoundException e) {
            // Failures to open, read or write all reach the caller unchecked, after the finally
            // block has tried to close both streams.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * 读取文件的全部内容
     *
     * @param file 要读取的文件
     * @return 文件内容，失败时返回 null
     */
    public static byte[] readBytes(File file) {
        if (file != null && file.exists() && file.isFile()) {
            byte[] buffer = null;
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                // Sized once from file.length(). The loop below fills this array and never grows
                // it.
                buffer = new byte[(int) file.length()];
                int c = 0;
                int offset = 0;
                // Each read asks only for the space still left, so offset advances by c until the
                // buffer is full. For a 0-byte file the array is empty, read returns 0 and the
                // break ends the loop, so the result is an empty array, not null.
                while ((c = bis.read(buffer, offset, buffer.length - offset)) != -1) {
                    offset = offset + c;
                    if (offset >= buffer.length) {
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closing the FileInputStream releases the file handle that the
                // BufferedInputStream reads through.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return buffer;
        }
        return null;
    }

}
