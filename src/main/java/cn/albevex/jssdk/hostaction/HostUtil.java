/*
 * Decides whether a url, alone or together with an action name, passes the host rules held in
 * RequestHostActionUtil.bean. checkHost matches one host against one domain pattern. Both
 * checkSatety overloads get the host with getHost and try each pattern in turn. When debug is set
 * or no bean has been loaded, both overloads return true.
 */
package cn.albevex.jssdk.hostaction;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class HostUtil {

    public static boolean debug = false;

    public static boolean checkHost(String host, String baseHost) {

        // A null or empty host never matches; getHost gives null for a malformed url.
        if (!TextUtils.isEmpty(host)) {

            // Only the first "*" counts, and everything up to and including it is dropped. Pattern
            // "*.ab.cd" gives suffix ".ab.cd", which accepts "x.ab.cd" but not "ab.cd". Pattern
            // "*ab.cd" gives "ab.cd", which accepts "ab.cd" and "x.ab.cd" but not "xab.cd".
            int i = baseHost.indexOf("*");

            if (i != -1) {
                String suffix = baseHost.substring(i + 1, baseHost.length());
                if (suffix.startsWith(".")) {
                    return host.endsWith(suffix);
                }
                return host.equals(suffix) || host.endsWith("." + suffix);
            } else {
                return host.equals(baseHost);
            }
        }

        return false;
    }

    public static boolean checkSatety(String action, String url) {

        if (debug) return true;

        // The domain limit applies only when the action is in the list, a domain list is loaded
        // and the url is non-empty. In every other case the loop falls through and the call
        // returns true. action must be non-null here, since equals is called on it.
        if (RequestHostActionUtil.bean != null && RequestHostActionUtil.bean.action != null) {

            for (String act : RequestHostActionUtil.bean.action) {

                if (action.equals(act)) {

                    if (RequestHostActionUtil.bean.domain != null) {

                        if (!TextUtils.isEmpty(url)) {

                            String host = getHost(url);
                            // an empty domain list restricts nothing
                            boolean safe = true;
                            for (String dom : RequestHostActionUtil.bean.domain) {
                                if (checkHost(host, dom)) {
                                    return true;
                                }
                                safe = false;
                            }

                            return safe;
                        }
                    }
                }
            }
        }

        return true;
    }

    public static String getHost(String action) {

        String host = null;

        try {
            URL url = new URL(action);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return host;
    }

    public static boolean checkSatety(String url) {

        if (debug) return true;

        if (RequestHostActionUtil.bean != null && RequestHostActionUtil.bean.domain != null) {

            if (!TextUtils.isEmpty(url)) {

                String host = getHost(url);
                // an empty domain list restricts nothing
                boolean safe = true;
                for (String dom : RequestHostActionUtil.bean.domain) {
                    if (checkHost(host, dom)) {
                        return true;
                    }
                    safe = false;
                }

                return safe;
            }
        }

        return true;
    }
}
