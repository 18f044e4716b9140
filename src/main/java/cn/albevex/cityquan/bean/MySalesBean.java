/*
 * Wraps a list of sale records on top of the BaseBean fields. Each record's status string can be
 * compared with the STATUS constants. Two records are equal when subject, tid and create_time all
 * match, with null matching null.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;

public class MySalesBean extends BaseBean {

    /**
     * These are String values, so compare them to a record's status with equals rather than ==.
     */
    public static final String STATUS_ING = "-1";
    public static final String STATUS_FAIL = "-2";
    public static final String STATUS_OK = "0";

    /**
     * create_time : 1445320301
     * refuse :
     * status : -1
     * subject : fffffff
     * tid : 103
     */

    private List<MySaleItemBean> list;

    public List<MySaleItemBean> getList() {
        return list;
    }

    public void setList(List<MySaleItemBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each instance carries a reference to an enclosing MySalesBean.
     */
    public class MySaleItemBean implements Serializable {
        public String create_time;
        public String refuse;
        public String status;
        public String subject;
        public String tid;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MySaleItemBean that = (MySaleItemBean) o;

            if (subject != null ? !subject.equals(that.subject) : that.subject != null)
                return false;
            if (tid != null ? !tid.equals(that.tid) : that.tid != null) return false;
            // The double negation returns true only when create_time also matches, and two nulls
            // count as a match.
            return !(create_time != null ? !create_time.equals(that.create_time) : that.create_time != null);

        }

        @Override
        public int hashCode() {
            int result = subject != null ? subject.hashCode() : 0;
            result = 31 * result + (tid != null ? tid.hashCode() : 0);
            result = 31 * result + (create_time != null ? create_time.hashCode() : 0);
            return result;
        }
    }
}
