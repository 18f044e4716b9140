package cn.albevex.cityquan.util.sina.bean;

/**
 * The Weibo user (users/show.json) that a login token belongs to: its id as text and its name.
 */
public class WeiboUser {
    private String idstr;
    private String name;

    public String getIdstr() {
        return idstr;
    }

    public String getName() {
        return name;
    }
}
