/*
 * Holds a small and a big image reference for a sale attachment. Each is a string that is set and
 * read on its own, and either stays null until it is set.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

public class SaleAttachBean implements Serializable {
    private String attachment_small;
    private String attachment_big;

    public String getAttachment_big() {
        return attachment_big;
    }

    public String getAttachment_small() {
        return attachment_small;
    }

    public void setAttachment_big(String attachment_big) {
        this.attachment_big = attachment_big;
    }

    public void setAttachment_small(String attachment_small) {
        this.attachment_small = attachment_small;
    }
}
