/*
 * Keeps key/value pairs in a properties file in the same NetLog folder and reads a device id back
 * from it. Both methods do nothing when external storage is not mounted. They first make sure the
 * folder and file exist, and they swallow I/O errors, so callers get a silent no-op or a null
 * result.
 */
package app.filelog;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.device.DeviceId;

public class SystemPropertiesStore {

    public static final String propertiesPath = Environment.getExternalStorageDirectory().getPath()+ File.separator+"MAMA"+File.separator+"NetLog"+File.separator+"system.properties";


    public static void writeProperty(String key, String value) {
        // A null or empty value is dropped, so this method can never clear a key to "".
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path =propertiesPath;
            if(FileUtils.ensureParentDir(path) == true && FileUtils.createFileIfAbsent(path) == true){
                Properties props = new Properties();
                InputStream in = null;
                FileOutputStream outputStream = null;

                try {
                    in = new FileInputStream(new File(path));
                    props.load(in);// 从输入流中读取属性列表（键和元素对）
                    // Opened only after load, because creating a FileOutputStream truncates the
                    // file; if it were opened first, every earlier key would be lost and only this
                    // one stored.
                    outputStream = new FileOutputStream(new File(path));
                    props.setProperty(key, value);// 添加
                    // store rewrites the whole property list, preceded by the "Update" comment
                    // line and a date line.
                    props.store(outputStream, "Update");

                } catch (IOException e) {
                    System.out.println(e);
                }finally {
                    IoUtils.close(in);
                    IoUtils.close(outputStream);
                }
            }
        }
    }


    /**
     * Returns null when storage is unmounted, when the file is new or unreadable, or when
     * new_deviceId is missing or empty; otherwise it returns a fresh DeviceId holding the stored
     * text.
     */
    public static DeviceId readDeviceId(){
        DeviceId deviceId = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path =propertiesPath;
            if(FileUtils.ensureParentDir(path) == true && FileUtils.createFileIfAbsent(path) == true){
                Properties props = new Properties();
                InputStream in = null;
                FileInputStream inputStream = null;

                try {
                    inputStream = new FileInputStream(new File(path));
                    in = new BufferedInputStream(inputStream);
                    props.load(in);
                    String deviceIdS = props.getProperty("new_deviceId");
                    if (!TextUtils.isEmpty(deviceIdS)) {
                             deviceId = new DeviceId();
                             deviceId.setDeviceId(deviceIdS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    IoUtils.close(in);
                    IoUtils.close(inputStream);
                }
            }
        }
        return deviceId;
    }
}
