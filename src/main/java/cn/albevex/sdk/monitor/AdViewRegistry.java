/*
 * Keeps registered ad wrappers in a map keyed by UUID, holding each through a SoftReference so the
 * registry alone does not keep a wrapper reachable. The map is created on the first register call;
 * until then every lookup returns null or an empty list. findByView reads the UUID stored in the
 * view's ad_view_key tag and resolves it through findByUuid. findByActivity scans every entry for
 * wrappers whose activity id matches the activity's key.
 */
package cn.albevex.sdk.monitor;

import android.app.Activity;
import android.view.View;

import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.click.ActivityUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 普通广告的注册器，维护View与广告监测属性对应关系
 * <p>
 * 使用懒初始化和软引用保存监测对象
 *
 */
final class AdViewRegistry {

    /**
     * A ConcurrentHashMap created lazily by register. Entries whose referent has been cleared
     * remain until removed by UUID.
     */
    private Map<String, SoftReference<AdViewWrapper>> wrappers;

    private AdViewRegistry() {
    }

    private static AdViewRegistry instance;

    public static AdViewRegistry getInstance() {
        if (instance == null) {
            instance = new AdViewRegistry();
        }
        return instance;
    }

    public void remove(String uuid) {
        if (wrappers != null) {
            wrappers.remove(uuid);
        }
    }

    public boolean isEmpty() {
        return wrappers == null || wrappers.isEmpty();
    }

    /**
     * 注册View与广告监测对象
     *
     * @param wrapper 手动注册广告监测
     */
    public void register(AdViewWrapper wrapper) {
        if (wrappers == null) {
            wrappers = new ConcurrentHashMap<>(16);
        }

        String key = wrapper.getUuid();
        // A wrapper with the same UUID replaces the earlier entry, so rebinding a view keeps a
        // single entry.
        wrappers.put(key, new SoftReference<>(wrapper));
    }

    /**
     * 根据UUID查找监测对象
     *
     * @param uuid UUID作为键
     */
    public AdViewWrapper findByUuid(String uuid) {
        if (wrappers == null) {
            return null;
        }

        SoftReference<AdViewWrapper> reference = wrappers.get(uuid);
        // Returns null both for an unknown UUID and for an entry whose soft reference has already
        // been cleared.
        return reference != null ? reference.get() : null;
    }

    /**
     * 查找View是否已经被注册过
     *
     * @param target 目标普通View
     * @return 对应的监测对象
     */
    public AdViewWrapper findByView(View target) {
        if (target == null || isEmpty()) {
            return null;
        }

        // The tag is written by the AdViewWrapper constructor. A tagged view whose entry was
        // removed resolves to null.
        String tag = (String) target.getTag(R.id.ad_view_key);
        if (tag != null) {
            return findByUuid(tag);
        } else {
            return null;
        }
    }

    public List<AdViewWrapper> findByActivity(Activity activity) {
        if (activity == null || isEmpty()) {
            return new ArrayList<>();
        }

        List<AdViewWrapper> list = new ArrayList<>();
        String activityId = ActivityUtils.getActivityKey(activity);

        Set<Map.Entry<String, SoftReference<AdViewWrapper>>> entries = wrappers.entrySet();
        for (Map.Entry<String, SoftReference<AdViewWrapper>> entry : entries) {
            // Entries whose referent has been cleared are skipped.
            AdViewWrapper wrapper = entry.getValue().get();
            // A match needs the id recorded from the view's context at construction to equal this
            // activity's key.
            if (wrapper != null && activityId.equals(wrapper.getActivityId())) {
                list.add(wrapper);
            }
        }

        return list;
    }

}
