/*
 * Queues report objects per activity and report type in a map keyed by activityId@type; for
 * example, activity id main with type 2 gives main@2. The map is a ConcurrentHashMap created on
 * the first add. get returns the stored list itself, or a new empty list when nothing is queued,
 * and remove drops a whole queue.
 */
package cn.albevex.sdk.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对bean对象的缓存队列存储
 *
 */
class PendingLogCache {

    private Map<String, List<Object>> pendingMap;

    private PendingLogCache() {
    }

    private static PendingLogCache instance;

    public static PendingLogCache getInstance() {
        if (instance == null) {
            instance = new PendingLogCache();
        }
        return instance;
    }

    public boolean isEmpty() {
        return pendingMap == null || pendingMap.isEmpty();
    }

    public void remove(String activityId, int type) {
        if (pendingMap == null) {
            return;
        }
        String key = buildKey(activityId, type);
        pendingMap.remove(key);
    }

    /**
     * String concatenation turns a null activity id into the text null, so such entries still
     * share one key per type.
     */
    private String buildKey(String activityId, int type) {
        return activityId + "@" + type;
    }

    /**
     * 存储日志对象以便后期根据不同维度上报
     *
     * @param activityId Activity的Id
     * @param type       上报类型
     * @param object     上报的内容对象
     */
    public void add(String activityId, int type, Object object) {

        // Null objects are ignored and never create an empty queue.
        if (object == null) {
            return;
        }

        if (pendingMap == null) {
            pendingMap = new ConcurrentHashMap<>(16);
        }

        // 根据Activity与类型生成键
        String key = buildKey(activityId, type);

        // 不存在则创建
        List<Object> list = pendingMap.get(key);
        // The first object for a key creates its list. Later objects are appended in arrival
        // order.
        if (list == null) {
            list = new ArrayList<>();
            pendingMap.put(key, list);
        }

        // 添加到缓存队列
        list.add(object);
    }

    /**
     * 获取缓存队列的内容
     *
     * @param activityId Activity的Id
     * @param type       上报类型
     * @return 对应的缓存队列
     */
    public List<Object> get(String activityId, int type) {
        if (pendingMap == null) {
            return new ArrayList<>();
        }
        String key = buildKey(activityId, type);
        List<Object> list = pendingMap.get(key);

        // The stored list is returned directly, not copied, so it stays tied to the cache until
        // remove drops the key.
        return list == null ? new ArrayList<>() : list;
    }

}
