/*
 * Tracks one post upload: a status code, an index, progress and total counters, the YeahWriteBean
 * being written, and a public YeahListBean. The fields are independent and have no checks, so
 * keeping mProgress within mAll is up to the callers.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

public class YeahPostBean implements Serializable {

    private int status;//标示状态 0失败 1上传中 2成功
    private int index;
    private int mProgress;
    private int mAll;

    private YeahWriteBean yeahWriteBean;
    /**
     * Public and without an accessor, unlike the other fields, so callers read and write it
     * directly.
     */
    public YeahListBean  yeahListBean;

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }

    public YeahWriteBean getYeahWriteBean() {
        return yeahWriteBean;
    }

    public int getmAll() {
        return mAll;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setYeahWriteBean(YeahWriteBean yeahWriteBean) {
        this.yeahWriteBean = yeahWriteBean;
    }

    public void setmAll(int mAll) {
        this.mAll = mAll;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }
}
