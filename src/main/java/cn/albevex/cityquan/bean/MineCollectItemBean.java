/*
 * Holds one entry of a collection list as public fields, plus a checked flag for selection state.
 * Equality and hashing use only site and tid, so two entries with the same site and tid count as
 * the same item in sets and list lookups.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 我的收藏List
 */
public class MineCollectItemBean implements Serializable {
    public String cid;
    // 用户头像
    public String avatar;
    public String site;
    public String create_time;
    public String title;
    // 收藏记录ID
    public String tid;
    // 收藏用户ID
    public String tuid;
    public String subject;
    public String status;
    public String authorid;
    public String author;
    public ArrayList<AttachBean> attach;
    public String pic;
    public String username;
    public String user_avatar;
    // 文章封面id
    public String cover_aid;
    /*邻里版增加的数据*/
    public String dateline; //发帖时间
    public String last_time; //最后回复时间
    /**
     * Starts unchecked and is left out of equals and hashCode, so toggling it never changes an
     * entry's identity.
     */
    public boolean checked = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MineCollectItemBean that = (MineCollectItemBean) o;

        if (site != null ? !site.equals(that.site) : that.site != null) return false;
        return tid.equals(that.tid);

    }

    @Override
    public int hashCode() {
        int result = site != null ? site.hashCode() : 0;
        result = 31 * result + tid.hashCode();
        return result;
    }
}
