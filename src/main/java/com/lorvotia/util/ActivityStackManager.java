package com.lorvotia.util;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

import com.blankj.utilcode.util.ActivityUtils;
import com.lorvotia.activity.MainActivity;
import com.lorvotia.activity.R;

import java.util.LinkedList;

/**
 * The old screens' access to the app's open activities. The old screens run as pages of MainActivity (an ActivityGroup):
 * goTo starts a page in its LocalActivityManager and shows it in MainActivity's body, back returns to the page before.
 */
public class ActivityStackManager {
    private static final ActivityStackManager stackManager = new ActivityStackManager();
    private static MainActivity mainActivity;
    /** Ids of the pages shown, the current one first. */
    private final LinkedList<String> pages = new LinkedList<String>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getStackManager() {
        return stackManager;
    }

    /** The MainActivity hosting the old screens (the one opened last), or null before one opens. */
    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    /** MainActivity hands itself in as it opens, before its first page. */
    public void setMainActivity(MainActivity main) {
        mainActivity = main;
        pages.clear();
    }

    public void goTo(Class<?> cls) {
        goTo(new Intent(), cls);
    }

    /** Shows the screen as MainActivity's current page, started with the intent's extras and flags. */
    public void goTo(Intent intent, Class<?> cls) {
        MainActivity main = getMainActivity();
        intent.setClass(main, cls);
        pages.remove(cls.getName());
        pages.addFirst(cls.getName());
        show(main, main.getLocalActivityManager().startActivity(cls.getName(), intent));
    }

    /** Closes the current page and shows the one before it; with none before, MainActivity closes. */
    public void back() {
        MainActivity main = getMainActivity();
        LocalActivityManager manager = main.getLocalActivityManager();
        if (pages.size() < 2) {
            pages.clear();
            main.finish();
            return;
        }
        manager.destroyActivity(pages.removeFirst(), true);
        Activity previous = manager.getActivity(pages.getFirst());
        show(main, manager.startActivity(pages.getFirst(), new Intent(previous.getIntent()).setFlags(0)));
    }

    /** Ends the application: every open activity of the app is finished. */
    public void exitApplication() {
        ActivityUtils.finishAllActivities();
    }

    private static void show(MainActivity main, Window page) {
        ViewGroup body = main.findViewById(R.id.main_body);
        body.removeAllViews();
        body.addView(page.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
