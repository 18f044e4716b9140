/*
 * Lets a shown ad hide its close button and report when it is closed.
 */
package cn.albevex.sdk.ad.interfaces;

public interface IAdClose {

    /**
     * 是否显示关闭按钮
     *
     * @param isGone 如果为true，则关闭按钮隐藏
     */
    void goneCloseButton(boolean isGone);

    /**
     * 设置广告关闭回调
     */
    void setOnAdCloseListener(OnAdCloseListener listener);
}
