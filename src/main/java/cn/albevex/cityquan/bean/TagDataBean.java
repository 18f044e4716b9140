/*
 * Topics a yeah post can use; each TagBean pairs a category id with its name.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * The topics a yeah post can be written under (show/thread/category): category[{cid, cname}].
 */
public class TagDataBean extends BaseBean {
    private ArrayList<TagBean> category;

    public ArrayList<TagBean> getCategory() {
        return category;
    }

    public static class TagBean {
        private String cid;
        private String cname;

        /**
         * The constructor lets topics be made in code, as well as parsed from the response.
         */
        public TagBean(String cid, String cname) {
            this.cid = cid;
            this.cname = cname;
        }

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }
    }
}
