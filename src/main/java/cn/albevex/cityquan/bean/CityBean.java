/*
 * Serializable city record with id, name, parent, status and two site settings. It adds derived
 * values: a display name with a suffix, an events URL built from id, and a first-letter key that
 * compareTo uses for ordering.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with a non-CityBean throws
 * ClassCastException.
 */
public class CityBean implements Serializable, Comparable {

    private String id;
    private String name;
    private String parent;
    private String status;


    private String qiniu_open_upload;
    private String site_web_url;

    public CityBean() {
    }

    public CityBean(String id, String name, String parent, String status,  String qiniu_open_upload, String site_web_url) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.status = status;
        this.qiniu_open_upload = qiniu_open_upload;
        this.site_web_url = site_web_url;
    }


    public String getCityName() {
        // Appends the suffix to name; a null name gives "null市".
        return this.name + "市";
    }

    public String getHuoDongUrl() {
        // id fills the path segment before "/wap". For example, id "12" yields a URL whose path
        // starts "/12/wap"; a null id gives "/null/wap".
        return String.format("http://hd.cityevents.example/%s/wap?isapp=1", this.id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParent() {
        return parent;
    }

    public String getStatus() {
        return status;
    }

    // id 的首字母转大写，不是字母时返回 #
    public String getFirstLetter() {
        // A null id throws NullPointerException, and an empty id throws
        // StringIndexOutOfBoundsException. Only A to Z pass, so "b12" gives "B", while "3" or a
        // non-ASCII letter gives "#".
        String first = id.substring(0, 1).toUpperCase();
        if (first.compareTo("A") >= 0 && first.compareTo("Z") <= 0) {
            return first;
        }
        return "#";
    }

    // compare接口 用来进行排序
    @Override
    public int compareTo(Object o) {
        // Orders by first letter only. "#" (code 35) sorts before "A" (65), and ids sharing a
        // letter compare equal, so a stable sort keeps their input order.
        return this.getFirstLetter().compareTo(((CityBean) o).getFirstLetter());
    }



    public String getQiniu_open_upload() {
        return qiniu_open_upload;
    }

    public void setQiniu_open_upload(String qiniu_open_upload) {
        this.qiniu_open_upload = qiniu_open_upload;
    }


    public String getSite_web_url() {
        return site_web_url;
    }

    public void setSite_web_url(String site_web_url) {
        this.site_web_url = site_web_url;
    }

}
