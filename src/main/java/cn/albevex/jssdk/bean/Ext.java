/*
 * Holds extra parameters for one page action as a flat set of strings: a user id and source tag,
 * fields for jumping to a mini program, fields for an mshare share card with a separate
 * mshareWEIBO entry, a custom activity key with its callback, a task message id, and tip and popup
 * content. Each field is public, and all but one also have a plain getter and setter, so callers
 * may use either form. The class is Serializable, so a whole instance can be written with Java
 * object serialization.
 */
package cn.albevex.jssdk.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class Ext implements Serializable {
    public String uid;
    public String source;//业务线来源
    public String miniTitle;//微信小程序跳转标题
    public String miniDesc;//微信小程序跳转描述
    public String miniId;//微信小程序原始ID
    public String miniPath;//微信小程序跳转路径
    public String miniImgUrl;//微信小程序跳转图片路径
    public String miniWebPageUrl;//微信小程序跳转连接地址
    public String mshareTitle;//mshare标题
    public String mshareMediaUrl;//mshare 视频地址
    public String mshareBannerUrl;//banner地址
    public String mshareDesc;//mshare描述
    public String mshareImage;//mshare图片链接
    public String mshareUrl;//mshare链接
    /**
     * Unlike every other field, this one has no getter or setter. It is read and written only
     * through direct field access, so code that copies values through the accessors skips it.
     */
    public String mshareWEIBO;//新浪微博的mshare字段
    public String customType;//自定义活动唯一标识
    public String taskid;//任务消息id
    public String customTypeCallback;//自定义活动回调
    public String tipsHtml;//提示文案内容
    public String popImg;//弹框图片
    /**
     * The accessors below add no logic. They return or replace the public field as it is, so null
     * and empty values are kept exactly as given, and a value set directly on the field is seen by
     * its getter at once.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMiniTitle() {
        return miniTitle;
    }

    public void setMiniTitle(String miniTitle) {
        this.miniTitle = miniTitle;
    }

    public String getMiniDesc() {
        return miniDesc;
    }

    public void setMiniDesc(String miniDesc) {
        this.miniDesc = miniDesc;
    }

    public String getMiniId() {
        return miniId;
    }

    public void setMiniId(String miniId) {
        this.miniId = miniId;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }

    public void setMiniImgUrl(String miniImgUrl) {
        this.miniImgUrl = miniImgUrl;
    }

    public String getMiniWebPageUrl() {
        return miniWebPageUrl;
    }

    public void setMiniWebPageUrl(String miniWebPageUrl) {
        this.miniWebPageUrl = miniWebPageUrl;
    }

    public String getMshareTitle() {
        return mshareTitle;
    }

    public void setMshareTitle(String mshareTitle) {
        this.mshareTitle = mshareTitle;
    }

    public String getMshareMediaUrl() {
        return mshareMediaUrl;
    }

    public void setMshareMediaUrl(String mshareMediaUrl) {
        this.mshareMediaUrl = mshareMediaUrl;
    }

    public String getMshareBannerUrl() {
        return mshareBannerUrl;
    }

    public void setMshareBannerUrl(String mshareBannerUrl) {
        this.mshareBannerUrl = mshareBannerUrl;
    }

    public String getMshareDesc() {
        return mshareDesc;
    }

    public void setMshareDesc(String mshareDesc) {
        this.mshareDesc = mshareDesc;
    }

    public String getMshareImage() {
        return mshareImage;
    }

    public void setMshareImage(String mshareImage) {
        this.mshareImage = mshareImage;
    }

    public String getMshareUrl() {
        return mshareUrl;
    }

    public void setMshareUrl(String mshareUrl) {
        this.mshareUrl = mshareUrl;
    }

    /**
     * customType and customTypeCallback are stored independently; nothing here ties one to the
     * other or requires both.
     */
    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getCustomTypeCallback() {
        return customTypeCallback;
    }

    public void setCustomTypeCallback(String customTypeCallback) {
        this.customTypeCallback = customTypeCallback;
    }

    public String getTipsHtml() {
        return tipsHtml;
    }

    public void setTipsHtml(String tipsHtml) {
        this.tipsHtml = tipsHtml;
    }

    public String getPopImg() {
        return popImg;
    }

    public void setPopImg(String popImg) {
        this.popImg = popImg;
    }
}
