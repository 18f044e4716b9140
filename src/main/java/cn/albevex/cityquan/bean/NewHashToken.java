package cn.albevex.cityquan.bean;

/**
 * Reply of the hash conversion: the passport token that replaces the old login hash.
 */
public class NewHashToken {
    public String app_auth_token;
}
