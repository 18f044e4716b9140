/*
 * Stores small text files in the app's internal files directory under keys built by the caller.
 * The static format methods join ids and uids into file names. writeObject serializes any object
 * to JSON with Gson and overwrites the file, and readString returns the file's first line, so
 * single-line JSON reads back whole. One shared instance, created on the first getInstance call,
 * serves all callers, and its read and write methods are synchronized on it.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileCache {
    private static FileCache instance;
    private File cacheDir;

    private FileCache(Context context){
        // Files live in getFilesDir rather than getCacheDir.
        cacheDir=context.getFilesDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
        Log.d("FileCache", "cache dir: " + cacheDir.getAbsolutePath());
    }
    
    public static String normalizeKey(String key) {
    	// Returns the key unchanged.
    	return key;
    }
    
    public static FileCache getInstance(Context context) {
    	// The context from the first call is the one used; later contexts are ignored.
    	if(instance == null) {
    		instance = new FileCache(context);
    	}
    	return instance;
    }
    
    public static String formatKey(String url, String uid) {
    	// For example formatKey("list", "42") gives "list_42".
    	return String.format("%s_%s", url, uid);
    }
    
    public static String formatTripleKey(String prefix, String id, String uid) {
    	return String.format("%s_%s_%s", prefix, id, uid);
    }
    
    public static String formatSaleKey(String id) {
    	return String.format("sale_%s", id);
    }
    
    public static String formatSaleReplyKey(String id, String uid) {
    	return String.format("sale_reply_%s_%s", id, uid);
    }
    
    public void deleteFile(String fileName) {
        File file=new File(cacheDir, fileName);
        if(file.exists()){
        	file.delete();
        }
    }

    public File getFile(String fileName){
        File file=new File(cacheDir, fileName);
        if(file.exists()){
            Log.i("FileCache", "the file you wanted exists " + file.getAbsolutePath());
            return file;
        }
        Log.w("FileCache", "the file you wanted does not exists: " + file.getAbsolutePath());
        // Callers get null, not an empty file, when the name is absent.
        return null;
    }

    /**
     * 读取缓存文件的第一行
     * @param filename 缓存文件名
     * @return 读取到的字符串, 文件不存在时为空串
     */
    public synchronized String readString(String filename) {
    	String result = "";
    	File f = getFile(filename);
    	if(f != null) {
    		FileInputStream fs = null;
			try {
				fs = new FileInputStream(f);
				InputStreamReader inReader = new InputStreamReader(fs);
		        BufferedReader bufReader = new BufferedReader(inReader);
		        // An empty file makes readLine return null, so the result can be null rather than
		        // the documented empty string. A failure before this line leaves the empty string.
		        result = bufReader.readLine();
		        bufReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fs != null) fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	        
    	}
        return result;
    }
    
    /**
     * 写入文件名, 用json序列化object
     * @param filename
     * @param obj
     */
    public synchronized void writeObject(String filename, Object obj) {
    	Gson gson = new Gson();
    	String json = gson.toJson(obj);
    	FileOutputStream fos = null;
		try {
			File f = new File(cacheDir, filename);
			if(!f.exists()) {
				f.createNewFile();
			}
	        fos =  new FileOutputStream(f);
	        // FileOutputStream truncates any existing content. getBytes uses the platform default
	        // charset, which readString also relies on through InputStreamReader.
	        fos.write(json.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

    }
}
