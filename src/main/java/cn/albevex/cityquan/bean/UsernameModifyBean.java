package cn.albevex.cityquan.bean;

/**
 * Reply of the user-name edit check: how many more times the name may be changed, and the total
 * allowed.
 */
public class UsernameModifyBean {
    public int username_can_edit;
    public int username_total_edit;
}
