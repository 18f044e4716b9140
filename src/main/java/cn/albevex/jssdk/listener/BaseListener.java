/*
 * Supplies the default behaviour for a set of callbacks, each taking a message, a bean or nothing.
 * Four of them hand the raw message and a view straight to the static helpers of AppInstalledUtil,
 * which parse it and act on the device. Every other method has an empty body, so calling it on a
 * plain instance does nothing until a subclass overrides it.
 */
package cn.albevex.jssdk.listener;

import android.content.Context;
import android.view.View;

import cn.albevex.jssdk.bean.AliBCBean;
import cn.albevex.jssdk.bean.ButtonInfor;
import cn.albevex.jssdk.bean.Ext;
import cn.albevex.jssdk.bean.GoBackCallBackBean;
import cn.albevex.jssdk.bean.IsRefresWebBean;
import cn.albevex.jssdk.bean.OpenNewWebInforModel;
import cn.albevex.jssdk.bean.WebLoginMethodBean;
import cn.albevex.jssdk.util.AppInstalledUtil;

import java.util.List;

public class BaseListener {
    /**
     * The message is a JSON string holding the package name; AppInstalledUtil parses it and
     * launches the app only if it is installed.
     */
    public void openinstalledApp(Context context, String message) {
        AppInstalledUtil.openinstalledApp(context,message);
    }

    /**
     * The view receives the JavaScript reply, so it must be a WebView of one of the two kinds
     * AppInstalledUtil checks for the result to arrive.
     */
    public void isInstalledApp(Context context, String message, View view) {
        AppInstalledUtil.isInstalledApp(context,message,view);
    }

    public void networkStatus(Context context, String message, View view) {
        AppInstalledUtil.networkStatus(context,message,view);
    }

    public void vibrate(Context context) {
        AppInstalledUtil.vibrate(context);
    }

    /**
     * Empty hooks from here on: overriding one is the only way to react to that event.
     */
    public void onWebFinishClick() {
    }

    public void onWebGoBackClick() {
    }

    public void onImageClick(List<String> imgUrlList, int i) {
    }

    /**
     * 改变背景颜色
     * @param color
     */
    public void onchangeNavBGColor(String color) {
    }

    /**
     * 打开新网页（api）
     *
     * @param info
     */
    public void openNewWeb(OpenNewWebInforModel info) {
    }

    public void navBottomButtonInfo(ButtonInfor data) {
    }


    /**
     * 改变导航标题颜色
     * @param color
     */
    public void changeNavTitleColor(String color) {
    }

    /**
     * 改变导航返回按钮颜色
     * @param color
     */
    public void changeNavBackButtonColor(String color) {
    }

    /**
     * 改变导航分享按钮颜色
     * @param color
     */
    public void changeNavShareButtonColor(String color) {
    }

    public void onGoBackCallBack(GoBackCallBackBean info) {
    }


    /**
     * 导航栏右侧按钮监听
     *
     * @param menuImageUrlInfo
     */
    public void navRightButtonInfo(ButtonInfor menuImageUrlInfo) { }

    /**
     * 导航栏右侧按钮监听
     *
     * @param menuImageUrlInfo
     */
    public void navRightButtonInfo1(ButtonInfor menuImageUrlInfo) { }

    public void openSharePlatform(Ext bean) {
    }

    public void openMamaLogin(WebLoginMethodBean bean) {
    }

    public void openAliOrderPage(AliBCBean bean) {
    }

    public void openAliUrlPage(AliBCBean bean) {
    }

    public void openAliDetailPage(AliBCBean bean) {
    }

    public void openAliCartPage() {
    }

    public void openAliShopPage(AliBCBean bean) {
    }

    public void isOpenDragRefresh(IsRefresWebBean bean) {
    }
}
