/*
 * Fixed external-storage locations for a network log text file and its zip, both in the
 * MAMA/NetLog folder, plus an entry method that only looks up the DNS cache map.
 */
package app.filelog;

import android.os.Environment;

import cn.albevex.httpext.test.bean.ReadyDnsBean;

import app.net.DnsCache;

import java.io.File;
import java.util.Map;

public class NetLogPaths {

    public static final String logFilePath;
    public static final String logZipPath;

    static {
        // Built once when the class is first loaded, so both paths reflect the storage directory
        // reported at that moment.
        logFilePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "MAMA"
                + File.separator + "NetLog"
                + File.separator + "log.txt";

        logZipPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "MAMA"
                + File.separator + "NetLog"
                + File.separator + "log.zip";
    }

    // Only reads the DNS cache map; no entry is written.
    public static void logEntry(String timestamp, String method, String url) {
        Map<String, ReadyDnsBean> beanMap = DnsCache.readyDnsMap;
    }

}
