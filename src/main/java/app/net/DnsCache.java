package app.net;

import android.net.Uri;

import cn.albevex.httpext.test.bean.ReadyDnsBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DNS fallback: for hosts with addresses resolved ahead of time (readyDnsMap, keyed by host), a
 * request can go to one of those addresses, with the host name kept in the Host header, and
 * move on to the next address after a failure. Off until {@link #setEnabled} turns it on; hosts
 * without ready addresses are always used as they are.
 */
public class DnsCache {

    /** Ready addresses per host. */
    public static final Map<String, ReadyDnsBean> readyDnsMap = new ConcurrentHashMap<String, ReadyDnsBean>();

    /** Hosts whose failure has already been logged. */
    public static final Set<String> reportedHosts = Collections.synchronizedSet(new HashSet<String>());

    /** True while the fallback is off. */
    public static volatile boolean fallbackDisabled = true;

    /** When readyDnsMap was last filled, in milliseconds. */
    public static volatile long lastLoadTime;

    /** Index of the address in use per host. */
    private static final Map<String, Integer> currentIndex = new ConcurrentHashMap<String, Integer>();

    public static void setEnabled(boolean enabled) {
        fallbackDisabled = !enabled;
    }

    /**
     * The URL to load: with the host replaced by its address in use when it has one (the host
     * name then goes into the Host header), otherwise the URL itself.
     */
    public static URL resolve(URL url, HashMap<String, String> headers) {
        String ip = currentIp(url.getHost());
        if (ip == null) {
            return url;
        }
        try {
            URL resolved = new URL(url.getProtocol(), ip, url.getPort(), url.getFile());
            if (headers != null) {
                headers.put("Host", url.getHost());
            }
            return resolved;
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /**
     * Moves the URL's host past the failed address. False when there is no further address.
     */
    public static boolean switchToNextIp(String url, String failedIp) {
        String host = hostOf(url);
        ReadyDnsBean bean = host == null ? null : readyDnsMap.get(host);
        if (bean == null || bean.list == null) {
            return false;
        }
        Integer index = currentIndex.get(host);
        int failed = failedIp != null ? bean.list.indexOf(failedIp) : (index == null ? 0 : index);
        int next = Math.max(failed, index == null ? 0 : index) + 1;
        if (next >= bean.list.size()) {
            return false;
        }
        currentIndex.put(host, next);
        return true;
    }

    /**
     * A request to the URL has ended with a response: a later failure of its host is logged
     * again.
     */
    public static void onRequestFinished(String url) {
        String host = hostOf(url);
        if (host != null) {
            reportedHosts.remove(host);
        }
    }

    private static String currentIp(String host) {
        if (fallbackDisabled || host == null) {
            return null;
        }
        ReadyDnsBean bean = readyDnsMap.get(host);
        if (bean == null || bean.list == null || bean.list.isEmpty()) {
            return null;
        }
        Integer index = currentIndex.get(host);
        return bean.list.get(index == null || index >= bean.list.size() ? 0 : index);
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }
}
