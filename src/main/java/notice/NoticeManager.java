package notice;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.albevex.cityquan.mqtt.bean.RedPointBean;

/**
 * The unread counts of the message centre: private messages, reminds and "yeah" notices. The
 * lists report the counts the server gives them; red-point pushes raise them in between.
 * Listeners hear every change on the thread that made it.
 */
public class NoticeManager {

    /** Tabs of the message centre, in order. */
    private static final int TAB_MESSAGE = 0;
    private static final int TAB_REMIND = 1;
    private static final int TAB_YEAH = 2;

    private static NoticeManager instance;

    private int messageCount;
    private int remindCount;
    private int yeahCount;

    private final List<CountListener> countListeners = new ArrayList<CountListener>();
    private final List<UnreadListener> unreadListeners = new ArrayList<UnreadListener>();

    private NoticeManager() {
    }

    public static synchronized NoticeManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * Per-kind counts, with whether the count just changed.
     */
    public interface CountListener {
        void onMessageCountChanged(int count, boolean changed);

        void onRemindCountChanged(int count, boolean changed);

        void onYeahCountChanged(int count, boolean changed);

        /** The total of all kinds. */
        void onCountChanged(int count, boolean changed);
    }

    /**
     * The total unread count (onSysUnreadChanged, with hasUnread = count &gt; 0). The
     * administrator, broadcast and @ counts are not kept apart, so their callbacks do not come.
     */
    public interface UnreadListener {
        void onSysUnreadChanged(int totalSysUnreadCount, boolean hasUnread);

        void onAdmUnreadChanged(int unreadAdmCount, boolean hasUnread);

        void onBrdUnreadChanged(int unreadBrdCount, boolean hasUnread);

        void onAtUnreadChanged(int unreadAtCount, boolean hasUnread);
    }

    public synchronized void addCountListener(CountListener listener) {
        if (listener != null && !countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public synchronized void removeCountListener(CountListener listener) {
        countListeners.remove(listener);
    }

    public synchronized void addListener(UnreadListener listener) {
        if (listener != null && !unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    public synchronized void removeListener(UnreadListener listener) {
        unreadListeners.remove(listener);
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public int getYeahCount() {
        return yeahCount;
    }

    /** All unread items. */
    public int getCount() {
        return messageCount + remindCount + yeahCount;
    }

    public boolean isAllRead() {
        return getCount() == 0;
    }

    /**
     * The first message-centre tab with unread items, or -1 when all is read.
     */
    public int getDefaultTab() {
        if (messageCount > 0) {
            return TAB_MESSAGE;
        }
        if (remindCount > 0) {
            return TAB_REMIND;
        }
        if (yeahCount > 0) {
            return TAB_YEAH;
        }
        return -1;
    }

    /**
     * Private messages.
     */
    public void updateCount(int count, boolean changed) {
        messageCount = Math.max(count, 0);
        for (CountListener listener : countListeners()) {
            listener.onMessageCountChanged(messageCount, changed);
        }
        notifyTotal(changed);
    }

    /**
     * Reminds.
     */
    public void setNewNoticeCount(int count, boolean changed) {
        remindCount = Math.max(count, 0);
        for (CountListener listener : countListeners()) {
            listener.onRemindCountChanged(remindCount, changed);
        }
        notifyTotal(changed);
    }

    /**
     * "Yeah" notices.
     */
    public void setUnreadCount(int count, boolean changed) {
        yeahCount = Math.max(count, 0);
        for (CountListener listener : countListeners()) {
            listener.onYeahCountChanged(yeahCount, changed);
        }
        notifyTotal(changed);
    }

    /**
     * Tells every listener the current counts again.
     */
    public void refresh() {
        for (CountListener listener : countListeners()) {
            listener.onMessageCountChanged(messageCount, false);
            listener.onRemindCountChanged(remindCount, false);
            listener.onYeahCountChanged(yeahCount, false);
        }
        notifyTotal(false);
    }

    /**
     * Drops all counts (sign-out).
     */
    public void clear() {
        updateCount(0, false);
        setNewNoticeCount(0, false);
        setUnreadCount(0, false);
    }

    /**
     * Reads a red-point push and raises the count of each kind it announces: a private message
     * brings the count to at least its new-letter number (1 when it gives none), a remind adds
     * one. Null when the text is not a red point.
     */
    public RedPointBean getRedPoint(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        RedPointBean bean;
        try {
            bean = new Gson().fromJson(text, RedPointBean.class);
        } catch (Exception e) {
            return null;
        }
        if (bean == null || bean.getMsg() == null) {
            return bean;
        }
        for (RedPointBean.Message message : bean.getMsg()) {
            if (message == null) {
                continue;
            }
            if (message.getType() == 1) {
                int newLetters = message.getMqtt() != null ? message.getMqtt().getNewpl() : 0;
                updateCount(Math.max(messageCount, Math.max(newLetters, 1)), true);
            } else if (message.getType() == 2) {
                setNewNoticeCount(remindCount + 1, true);
            }
        }
        return bean;
    }

    private void notifyTotal(boolean changed) {
        int total = getCount();
        for (CountListener listener : countListeners()) {
            listener.onCountChanged(total, changed);
        }
        List<UnreadListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<UnreadListener>(unreadListeners);
        }
        for (UnreadListener listener : listeners) {
            listener.onSysUnreadChanged(total, total > 0);
        }
    }

    private synchronized List<CountListener> countListeners() {
        return new ArrayList<CountListener>(countListeners);
    }
}
