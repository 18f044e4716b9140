/*
 * Lets the user pick a photo album. initView starts a background thread that groups images by
 * bucket through ImageQuery. The resulting map comes back through a Handler to the thread that
 * called loadAlbums. There it fills two index-aligned lists of titles and image lists, in the
 * map's key order, and shows them through an AlbumListAdapter. Picking a row returns that row's
 * album index as the "images" extra with RESULT_OK. listView, iv_back and tv_title must already be
 * bound when initView runs.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.AlbumListAdapter;

import cn.albevex.cityquan.bean.ImageBean;
import cn.albevex.cityquan.util.ImageQuery;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoListActivity extends BaseActivity {

    XListView listView;
    ImageView iv_back;
    TextView tv_title;

    AlbumListAdapter albumAdapter;
    private List<List<ImageBean.ImageBeanItem>> imageLists;
    private List<String> titles;

    /**
     * Fresh lists are created here, so a later collectAlbums call appends to empty lists rather
     * than to old ones.
     */
    void initView() {
        listView.setPullRefreshEnable(false);
        iv_back.setImageResource(R.drawable.btn_close_selector);
        tv_title.setText("相册");
        titles = new ArrayList<>();
        imageLists = new ArrayList<>();
        loadAlbums();
    }

    private void loadAlbums() {
        // The Handler takes the Looper of the calling thread, so the adapter is built on that
        // thread and not on the worker thread.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Map<String, List<ImageBean.ImageBeanItem>> maps = (Map<String, List<ImageBean.ImageBeanItem>>) msg.obj;
                // A null map leaves the list with no adapter at all.
                if (maps != null) {
                    collectAlbums(maps);
                    albumAdapter = new AlbumListAdapter(PhotoListActivity.this, titles, imageLists);
                    listView.setAdapter(albumAdapter);
                }
                // Returning false lets the Handler's own handleMessage run as well; the base
                // Handler does nothing there.
                return false;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, List<ImageBean.ImageBeanItem>> maps = ImageQuery.groupImagesByBucket(PhotoListActivity.this);
                Message message = handler.obtainMessage();
                message.obj = maps;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void collectAlbums(Map<String, List<ImageBean.ImageBeanItem>> maps) {
        // Each title and its images are added at the same index, which keeps the titles and
        // imageLists passed to the adapter paired, for example titles[2] with imageLists[2].
        for (String title :
                maps.keySet()) {
            titles.add(title);
            imageLists.add(maps.get(title));
        }
    }

    void iv_back() {
        onBackPressed();
    }

    // The list has a header row, so the album index is one less than the position
    void returnSelectedIndex(int position) {
        Intent intent = new Intent();
        // For example, tapping position 1, the first row under the header, returns album 0.
        intent.putExtra("images", position - 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Every finish, including the one triggered by the back press in iv_back, ends with the
     * fade_scale_out transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_scale_none, R.anim.fade_scale_out);
    }
}
