package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A yeah post written on the device and waiting to be published: its tag, text, pictures, place and, once uploaded,
 * the pictures' upload results. Kept in YeahCache until YeahPostService has sent it.
 */
public class YeahWriteBean implements Serializable {
    private String cid;
    private String message;
    private List<UploadFileBean> imgs;
    private List<UploadFileBean> qinius;
    private String road;
    private String town;
    private int status;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<UploadFileBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<UploadFileBean> imgs) {
        this.imgs = imgs;
    }

    public List<UploadFileBean> getQinius() {
        return qinius;
    }

    public void setQinius(List<UploadFileBean> qinius) {
        this.qinius = qinius;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
