/*
 * Keeps two newest-first histories in memory and mirrors them to PrivatePrefs as comma-joined
 * strings: read thread ids, capped at 1000, and saved reading positions, capped at 100. The lazily
 * created singleton loads both at construction, and the positions also get a map from thread id to
 * the stored position text. Mutating methods are synchronized on the instance. Each hands
 * persistence to a new thread that takes the same lock, so the write joins the list as it stands
 * after the change.
 */
package app.time;

import android.text.TextUtils;

import app.prefs.PrivatePrefs;
import cn.albevex.cityquan.app.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReadHistory {
    private static ReadHistory instance = null;

    private ArrayList<String> tidList;
    private Map<String, String> threadPositionMap;
    /**
     * Entries look like "threadId;position+page+offset" and must stay in step with
     * threadPositionMap.
     */
    private ArrayList<String> threadPositionList;

    private ReadHistory() {
        // 读取已读帖子ID
        tidList = new ArrayList<>();
        String tids = PrivatePrefs.getInstance(MyApplication.getContext()).getString("read_tid_list");
        if (!tids.isEmpty()) {
            tidList.addAll(Arrays.asList(tids.split(",")));
        }

        // 读取帖子位置信息
        threadPositionList = new ArrayList<>();
        String list = PrivatePrefs.getInstance(MyApplication.getContext()).getString("read_thread_position");
        if (!list.isEmpty()) {
            threadPositionList.addAll(Arrays.asList(list.split(",")));
        }
        threadPositionMap = buildPositionMap(threadPositionList);
    }

    public static ReadHistory getInstance() {
        if (instance == null) {
            instance = new ReadHistory();
        }

        return instance;
    }

    private static Map<String, String> buildPositionMap(ArrayList<String> threadPositionList) {
        Map<String, String> threadPositionMap = new HashMap<>();
        for (String pos : threadPositionList) {
            int position = pos.indexOf(";");
            // An entry needs a non-empty id before its first ';'; entries without one stay in the
            // list but are left out of the map.
            if (position > 0) {
                threadPositionMap.put(pos.substring(0, position), pos.substring(position + 1, pos.length()));
            }
        }
        return threadPositionMap;
    }

    public static class ThreadPosition {
        public String threadId;
        public int page;
        public int offset;

        public ThreadPosition(String threadId, int page, int offset) {
            this.threadId = threadId;
            this.page = page;
            this.offset = offset;
        }

        static ThreadPosition parse(String position) {
            ThreadPosition threadPosition = new ThreadPosition("", 0, 0);
            // Splits on the first two '+' signs, so "p7+2+15" gives threadId "p7", page 2 and
            // offset 15. Without a second '+', page and offset stay 0.
            int pos = position.indexOf("+");
            if (pos > 0) {
                threadPosition.threadId = position.substring(0, pos);
                position = position.substring(pos + 1, position.length());
                pos = position.indexOf("+");
                if (pos > 0) {
                    threadPosition.page = Integer.parseInt(position.substring(0, pos));
                    threadPosition.offset = Integer.parseInt(position.substring(pos + 1, position.length()));
                }
            }
            return threadPosition;
        }
    }

    public ThreadPosition getThreadPosition(String threadId) {
        ThreadPosition threadPosition = null;
        if (threadPositionMap.containsKey(threadId)) {
            threadPosition = ThreadPosition.parse(threadPositionMap.get(threadId));
        }
        return threadPosition;
    }

    public boolean isTidRead(String tid) {
        return tidList.contains(tid);
    }

    public synchronized void markTidRead(String tid) {
        // Moving a re-read id to the front keeps each id once and the list newest first.
        if (tidList.contains(tid)) {
            tidList.remove(tid);
        }
        tidList.add(0, tid);

        // After the insert there are at most 1001 entries, so removing index 1000 drops the
        // oldest.
        if (tidList.size() > 1000) {
            tidList.remove(1000);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the instance lock keeps the join from running while a synchronized
                // method is changing the list.
                synchronized (ReadHistory.this) {
                    String tids = TextUtils.join(",", tidList);
                    PrivatePrefs.getInstance(MyApplication.getContext()).putString("read_tid_list", tids);
                }
            }
        }).start();
    }

    public synchronized void saveThreadPosition(String threadId, String threadPosition, int page, int offset) {
        // A null or empty position with no stored entry does nothing; with a stored entry, that
        // entry is removed and the list is persisted.
        if ((threadPosition == null || threadPosition.isEmpty()) && !threadPositionMap.containsKey(threadId)) {
            return;
        }

        if (threadPositionMap.containsKey(threadId)) {
            // The old list string is rebuilt from the map value so that the exact entry is
            // removed.
            threadPositionList.remove(threadId + ";" + threadPositionMap.get(threadId));
            threadPositionMap.remove(threadId);
        }

        if (threadPosition != null && !threadPosition.isEmpty()) {
            // With "p7", page 2 and offset 15, the map value is "p7+2+15" and the list entry is
            // "id;p7+2+15".
            String position = String.format("%s+%d+%d", threadPosition, page, offset);
            threadPositionMap.put(threadId, position);

            threadPositionList.add(0, threadId + ";" + position);

            // Index 100 is the oldest entry after the insert; its id before the ';' is removed
            // from the map too.
            if (threadPositionList.size() > 100) {
                String last = threadPositionList.get(100);
                int position2 = last.indexOf(";");
                if (position2 > 0) {
                    threadPositionMap.remove(last.substring(0, position2));
                }
                threadPositionList.remove(100);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ReadHistory.this) {
                    String list = TextUtils.join(",", threadPositionList);
                    PrivatePrefs.getInstance(MyApplication.getContext()).putString("read_thread_position", list);
                }
            }
        }).start();
    }
}
