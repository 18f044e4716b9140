/*
 * Reads a distribution channel name in two independent ways. getChannelFromApk opens the installed
 * APK as a zip, finds the first entry whose name starts with META-INF/channel, and returns the
 * text after that name's first underscore. getUmengChannel reads the UMENG_CHANNEL string from the
 * application's manifest meta-data. Each method returns an empty string rather than null when no
 * channel is found or its caught exception occurs. Only IOException and NameNotFoundException are
 * caught, so any other exception reaches the caller.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    public static String getChannelFromApk(Context context) {
        ZipFile zipfile = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String sourceDir = applicationInfo.sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            String entry = "";
            while (entries.hasMoreElements()) {
                ZipEntry element = (ZipEntry) entries.nextElement();
                String name = element.getName();
                // Only the first matching entry in zip order is used. If none matches, entry stays
                // empty and the split below yields a single element, so the method falls through
                // to the empty-string return.
                if (name.startsWith("META-INF/channel")) {
                    entry = name;
                    break;
                }
            }
            // Example: the entry "META-INF/channel_abc_1" splits into three parts. The first part
            // is 16 characters long, so the substring starts at index 17 and returns "abc_1",
            // keeping every underscore after the first. An entry with no underscore gives one part
            // and is treated as no channel.
            String[] channelInfos = entry.split("_");
            if (channelInfos != null && channelInfos.length >= 2) {
                String channelName = entry.substring(channelInfos[0].length() + 1);
                return channelName;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on the successful return inside try as well, so the zip file is closed on
            // every path that opened it.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String getUmengChannel(Context context) {
        String channel = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. getString gives null for a
            // missing key, and the check below turns both cases into an empty string.
            channel = applicationInfo.metaData != null ? applicationInfo.metaData.getString("UMENG_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (channel == null) {
            channel = "";
        }
        return channel;
    }
}
