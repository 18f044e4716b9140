package cn.albevex.cityquan.bean;

/**
 * Reply of the privacy-policy check: is_agree is non-zero when the user has agreed to the current
 * policy.
 */
public class PrivacyPolicyBean {
    private int is_agree;

    public int getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }
}
