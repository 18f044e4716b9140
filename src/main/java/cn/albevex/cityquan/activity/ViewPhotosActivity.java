/*
 * Lets the user page through the photos a caller passed in and delete some of them, with the
 * caller's request code tying the result back. onCreate reads the extras and stops right away if
 * either is missing. It then binds the views and builds the pager. index tracks the shown page,
 * and photos is the list handed to the adapter. Tapping a photo toggles the top bar, and both the
 * back button and system back return the list with RESULT_OK.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PhotoPagerAdapter;

import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.view.HackyViewPager;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;

import com.lorvotia.activity.R;

import java.util.ArrayList;

/**
 * Full-screen pager over the photos passed in the photos extra. Each deletion is posted through
 * ShareTracker, and the remaining list goes back as the result under mImglist.
 */
public class ViewPhotosActivity extends BaseActivity {

    private HackyViewPager viewPager;
    private TextView titleText;
    private View topBar;
    private int index;
    private ArrayList<UploadFileBean> photos;
    private ArrayList<UploadFileBean> tempPhotos;
    private View.OnClickListener photoClickListener;
    private PhotoPagerAdapter adapter;

    /**
     * On confirm, the path is captured before removeItem so the posted bean describes the photo
     * being removed. photos.size() is read after removal. For example, with 3 photos, deleting
     * index 2 leaves size 2, so index drops to 1 and the title becomes 2/2.
     */
    private void showDeleteDialog() {
        PopupButtonsDialog deleteDialog = new PopupButtonsDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        deleteDialog.setPositiveButton(R.string.to_delete, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadFileBean bean = new UploadFileBean();
                bean.setPosition(index);
                bean.setFilePath(photos.get(index).getFilePath());
                adapter.removeItem(index);
                ShareTracker.postUploadEvent(bean);
                if (index == photos.size()) {
                    index--;
                }
                // Setting the same adapter again makes the pager rebuild its pages after the
                // removal.
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(index);
                updateTitle();
                // Deleting the last remaining photo returns the empty list and closes the screen
                // at once.
                if (photos.size() == 0) {
                    returnPhotos();
                }
            }

        });
        deleteDialog.show();
    }

    /**
     * The list travels back as a Serializable extra with RESULT_OK, and finish plays the
     * fade-scale exit animation.
     */
    private void returnPhotos() {
        Intent intent = new Intent();
        intent.putExtra("mImglist", photos);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The adapter receives photoClickListener, so initViews must have created that listener first;
     * onCreate keeps that order.
     */
    private void setupPager() {
        tempPhotos = new ArrayList<UploadFileBean>();
        adapter = new PhotoPagerAdapter(this, photos, photoClickListener);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                index = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Both extras are required. Otherwise the activity finishes, and onCreate's isFinishing check
     * stops setup before any view touches the null photos.
     */
    private void readExtras() {
        if (getIntent().hasExtra("photos") && getIntent().hasExtra("index")) {
            photos = (ArrayList<UploadFileBean>) getIntent().getSerializableExtra("photos");
            index = getIntent().getExtras().getInt("index");
        } else {
            finish();
        }
    }

    private void initViews() {
        topBar = findViewById(R.id.top);
        viewPager = (HackyViewPager) findViewById(R.id.viewpage);
        titleText = (TextView) findViewById(R.id.tv_title);
        // Needs photos and index from readExtras. index 0 of 4 photos shows 1/4.
        updateTitle();
        View backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnPhotos();

            }
        });
        TextView deleteButton = (TextView) findViewById(R.id.tv_right);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_delete, 0, 0, 0);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();

            }
        });
        photoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        };
    }

    /**
     * Always opens in non-adding mode with is_add set to false, and uses the fade-scale enter
     * transition.
     */
    public static void start(Activity context, int index, ArrayList<UploadFileBean> photos, int requestCode) {
        Intent intent = new Intent(context, ViewPhotosActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("photos", photos);
        intent.putExtra("is_add", false);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_scale_none);
    }

    private void updateTitle() {
        String text = (index + 1) + "/" + photos.size();
        titleText.setText(text);
    }

    /**
     * Every close, including returnPhotos, gets the matching fade-scale exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_scale_none, R.anim.fade_scale_out);
    }

    /**
     * Does not call super, so system back always delivers the current list as the result.
     */
    @Override
    public void onBackPressed() {
        returnPhotos();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        readExtras();
        if (isFinishing()) return;
        initViews();
        setupPager();
    }
}
