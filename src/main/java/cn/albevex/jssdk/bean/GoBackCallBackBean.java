package cn.albevex.jssdk.bean;

/**
 * 功能：网页对返回的答复. status "1" keeps the page as it is; otherwise opt "1" goes back and "2"
 * closes.
 */
public class GoBackCallBackBean {
    private String status;
    private String opt;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }
}
