/*
 * Stand-in servers (test/run support, not part of the app): a route table, method + path -> handler.
 * A stand-in fills one table in its constructor; StubServers picks the table by the request's host.
 * A handler returns a Req.Reply, or any other object, which is sent as JSON.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Routes {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<String> prefixKeys = new ArrayList<>();
    private final List<Handler> prefixHandlers = new ArrayList<>();

    public Routes get(String path, Handler h) {
        exact.put("GET " + path, h);
        return this;
    }

    public Routes post(String path, Handler h) {
        exact.put("POST " + path, h);
        return this;
    }

    /** GET or POST: the app sends some calls as a signed GET and others as a form POST. */
    public Routes any(String path, Handler h) {
        exact.put("* " + path, h);
        return this;
    }

    /** Any method, any path under pathPrefix (checked after the exact paths, in the order added). */
    public Routes prefix(String pathPrefix, Handler h) {
        prefixKeys.add(pathPrefix);
        prefixHandlers.add(h);
        return this;
    }

    public Handler find(String method, String path) {
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Handler h = exact.get(method + " " + p);
        if (h == null) h = exact.get("* " + p);
        if (h != null) return h;
        for (int i = 0; i < prefixKeys.size(); i++) {
            if (path.startsWith(prefixKeys.get(i))) return prefixHandlers.get(i);
        }
        return null;
    }

    public List<String> paths() {
        return new ArrayList<>(exact.keySet());
    }
}
