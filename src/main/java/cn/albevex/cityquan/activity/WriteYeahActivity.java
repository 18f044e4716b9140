/*
 * Screen for writing a post from photos, up to 140 characters of text, one tag and an optional
 * location. Images come from the launching intent or saved state in onCreate, then grow in
 * onActivityResult as the gallery picker, camera, photo viewer and location picker return. The
 * grid adapter is built once over selectedImages, and later results change that list in place.
 * Tags come either from the intent, as one pre-checked button, or from a signed server request.
 * Publishing needs at least one image and a checked tag, then stores the post in YeahCache and
 * closes the screen without sending it from here.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.PhotoGridAdapter;
import app.prefs.YeahCache;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.bean.LocateBean;
import cn.albevex.cityquan.bean.TagDataBean;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.bean.YeahWriteBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.MediaIdUtil;
import cn.albevex.cityquan.util.ImageRotationUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.CustomGridView;
import cn.albevex.cityquan.view.FlowRadioGroup;
import cn.albevex.cityquan.view.MessageDialogFactory;
import cn.albevex.cityquan.view.ResizeRelativeLayout;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view fields below are assigned by the subclass WriteYeahActivity_ before initView runs, so
 * they are null until its layout is set.
 */
public class WriteYeahActivity extends InputFaceActivity{

    //标签按钮容器
    FlowRadioGroup tagGroup;
    //图片展示网格
    CustomGridView picGrid;
    //图片展示网格的包装布局
    View picLayout;

    TextView titleView;

    TextView publishView;

    TextView locateView;

    View locateLayout;

    EditText contentEdit;

    View backView;

    TextView countView;

    //根布局
    ResizeRelativeLayout rootLayout;

    //表情按钮
    ImageView faceButton;

    //表情布局
    FaceRelativeLayout faceLayout;

    //底部按钮组
    View bottomButtons;

    //内容最多字数
    private final int maxLength = 140;

    //元被选中的图片列表
    ArrayList<UploadFileBean> selectedImages = new ArrayList<UploadFileBean>();

    /**
     * Created in setupPhotoAdapter; every onActivityResult branch that changes selectedImages
     * calls notifyDataSetChanged on it.
     */
    PhotoGridAdapter photoAdapter;
    //图片宽度
    int itemSize;
    //用户定位信息
    LocateBean locateBean;

    //弹出拍照/相册选择框
    private void openPhotoDialog() {
        // Offers the same choice as PhotoChoiceCallback, but both buttons go through selectPhoto,
        // so results come back to this screen through onActivityResult.
        PopupButtonsDialog dlg = new PopupButtonsDialog(this);
        dlg.show();

        dlg.setPositiveButton(R.string.take_photo, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPhoto(true);
            }
        });

        dlg.setNegativeButton(R.string.pick_photo, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPhoto(false);
            }
        });
    }

    //是否可以提交帖子
    private boolean isPublishValid(){
        // A post needs at least one image; the text may be empty.
        if(!StringUtils.isNotEmptyList(selectedImages)){
            ToastUtil.showTextToast(getString(R.string.post_yeah_tip1));
            return false;
        }

        // With nothing checked the group returns -1, and findViewById gives null for that id.
        RadioButton selectedRadio = (RadioButton)findViewById(tagGroup.getCheckedRadioButtonId());
        if(selectedRadio == null){
            ToastUtil.showTextToast("莫急！选下标签再发啦~");
            return false;
        }

        return true;
    }

    //取消
    private void confirmDiscard(){
        // Only confirming finishes the screen; cancelling keeps the draft as it is.
        MessageDialogFactory mdf=new MessageDialogFactory(this, new MessageDialogFactory.MessageDialogListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
        mdf.showMessageDialog("提示", "慢！这内容真的不要了吗？", "是","否",false).show();
    }

    /**
     * Upper bound passed to the gallery picker as KEY_MAX_COUNT.
     */
    private static final int tatal_size = 9 ;

    /**
     * Tags shown as radio buttons; each button's view tag holds that tag's cid.
     */
    ArrayList<TagDataBean.TagBean> tags;

    // 获取标签
    private void loadTags() {
        // A tag passed by the launcher skips the network: it becomes the only button and starts
        // checked.
        if (getIntent().hasExtra("tag_id")) {
            String tag_id = getIntent().getStringExtra("tag_id");
            String tag_name = getIntent().getStringExtra("tag_name");
            tags.add(new TagDataBean.TagBean(tag_id, tag_name));
            addTagButtons(true);
            return;
        }

        // Otherwise categories are fetched from a signed URL built with no extra parameters, and
        // their buttons are added unchecked once the response is handled.
        JsonRequest<TagDataBean> request = new JsonRequest<TagDataBean>(this, RequestParamUtils.buildSignedUrl(UrlConstants.getShowThreadCategoryUrl(), new HashMap<String, String>()), TagDataBean.class, new HttpCallback<TagDataBean>(this) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            protected void handleCreditInfo(String url, TagDataBean data) {
                super.handleCreditInfo(url, data);
                tags.addAll(data.getCategory());
                addTagButtons(false);
            }

        });
        // The request is queued under the tag returned by getVolleyTag().
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    //初始化照片区域适配器
    private void setupPhotoAdapter() {
        // Cell width is a quarter of getContentWidth(this, 35), truncated: a result of 1002 gives
        // 250.
        itemSize = AndroidUtils.getContentWidth(this, 35)/4;
        photoAdapter = new PhotoGridAdapter(this, selectedImages, itemSize, true);
        picGrid.setAdapter(photoAdapter);
        // tags is created here, so this method must run before loadTags adds to it.
        tags = new ArrayList<TagDataBean.TagBean>();
    }

    //启动发布帖子的界面并附带一些图片参数
    public static void startWithImages(Context context, ArrayList<UploadFileBean> mImglist, String tag_id, String tag_name){
        // Targets WriteYeahActivity_, which sets the layout and binds the views; the tag extras
        // are added only for a non-null id, which is what loadTags tests with hasExtra.
        Intent intent = new Intent(context, WriteYeahActivity_.class);
        intent.putExtra("mImglist", mImglist);
        if(tag_id != null){
            intent.putExtra("tag_id", tag_id);
            intent.putExtra("tag_name",tag_name);
        }
        context.startActivity(intent);
    }

    public static void start(Context context){
        // Same as startWithTag with no default tag.
        startWithTag(context, null, null);
    }

    //启动发帖界面，带一个默认tag
    public static void startWithTag(Context context, final String tag_id, final String tag_name){
        // Does not open this screen directly: the dispatcher is given a PhotoChoiceCallback, and
        // its onComplete shows the take/pick dialog that leads to SelectPhotoActivity.
        ActionDispatcher.getInstance().runWithCallback(context, new PhotoChoiceCallback(context, tag_id, tag_name));
    }

    public void initView(){
        // Must come first: it builds the adapter over the list that onCreate has already filled,
        // and it creates tags for loadTags.
        setupPhotoAdapter();
        bindInput(rootLayout, faceLayout, faceButton, contentEdit);
        titleView.setText(getString(R.string.post_yeah));
        publishView.setText("发布");

        // Starts at the full allowance of 140 remaining.
        countView.setText(String.valueOf(maxLength));

        // A location restored from saved state is shown at once.
        if(locateBean != null)
            locateView.setText(locateBean.getTown() + " " + locateBean.getRoad());

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells whose view tag is Boolean true act as the add button; any other cell opens
                // the viewer with request code 102, and its result replaces the whole selection.
                if((Boolean)view.getTag())
                {
                    EventTracker.logEvent(WriteYeahActivity.this, "youye_edit_tjtp");
                    openPhotoDialog();
                }else{
                    ViewPhotosActivity.start(WriteYeahActivity.this, position, selectedImages, 102);
                }
            }
        });

        loadTags();
    }

    void onPublishClicked(){
        if(isPublishValid()){
            EventTracker.logEvent(WriteYeahActivity.this, "youye_edit_edit");
            submitYeah();
        }
    }

    void iv_back(){
        // Leaves without asking only when there are no images and the text is blank.
        if(selectedImages.size() <= 0 && StringUtils.isBlankOrNull(contentEdit.getText().toString()))
            finish();
        else
            confirmDiscard();
    }

    void openLocatePicker(){
        EventTracker.logEvent(this, "youye_edit_location");
        Intent locateIntent = new Intent(this, LocateActivity_.class);
        locateIntent.putExtra("locate_info", locateBean);
        // The current location is passed in, and the chosen one comes back under request code
        // 1001.
        startActivityForResult(locateIntent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case 101:{
                if(data != null){
                    // Code 101 comes from the gallery picker started in selectPhoto; its list is
                    // added after the existing images.
                    selectedImages.addAll(selectedImages.size(), (List<UploadFileBean>)data.getSerializableExtra("mImglist"));
                    photoAdapter.notifyDataSetChanged();
                    picLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 102:{
                if(data != null){
                    // Code 102 returns the viewer's full list, so the selection is cleared and
                    // refilled instead of appended.
                    selectedImages.clear();
                    selectedImages.addAll(selectedImages.size(), (List<UploadFileBean>)data.getSerializableExtra("mImglist"));
                    photoAdapter.notifyDataSetChanged();
                    picLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1001:{
                if(data != null){
                    // The returned location replaces the old one and is shown as town, then road.
                    locateBean = (LocateBean) data.getSerializableExtra("locate_info");
                    locateView.setText(locateBean.getTown()+" "+locateBean.getRoad());
                }
                break;
            }
            case 2000:{
                // A capture that did not return RESULT_OK leaves the selection unchanged.
                if(resultCode != RESULT_OK)
                    return;

                ArrayList<UploadFileBean> ulist = new ArrayList<UploadFileBean>();
                // Builds at most one image from ImageRotationUtils.imageUri; if that is null, an
                // empty list is added and only the refresh happens.
                if (ImageRotationUtils.imageUri != null){
                    UploadFileBean uploadFile = new UploadFileBean();
                    uploadFile.setFilePath(ImageRotationUtils.getImagePath(this,data));
                    uploadFile.setMediaId(MediaIdUtil.getMediaId(this,ImageRotationUtils.imageUri));
                    ulist.add(uploadFile);
                }
                selectedImages.addAll(selectedImages.size(), ulist);
                photoAdapter.notifyDataSetChanged();
                picLayout.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    // add buttons; checkAll:whether init the state as check
    private void addTagButtons(boolean checkAll) {
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all buttons and gives 7dp of right and bottom
        // spacing.
        int set = AndroidUtils.dpToPx(this, 7);
        lp.setMargins(0, 0, set, set);

        for (int j = 0; j < tags.size(); j++) {
            RadioButton tagBtn = (RadioButton) View.inflate(this, R.layout.radio_yeah_tag, null);
            tagBtn.setText(tags.get(j).getCname());
            // The cid stored here is what submitYeah reads back from the checked button.
            tagBtn.setTag(tags.get(j).getCid());
            tagBtn.setLayoutParams(lp);
            tagGroup.addView(tagBtn);
            // Called with true only when the list holds the single tag from the intent, so exactly
            // one button ends up checked.
            if (checkAll) {
                tagBtn.setChecked(true);// checkall
            }
        }
        tagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                EventTracker.logEvent(WriteYeahActivity.this, "youye_edit_htxz");
            }
        });
    }

    //发布
    private void submitYeah(){
        YeahWriteBean ywb = new YeahWriteBean();
        // isPublishValid has already ensured that a checked button exists, so on the publish path
        // this lookup is not null.
        RadioButton tagBtn = (RadioButton)findViewById(tagGroup.getCheckedRadioButtonId());
        ywb.setCid((String) tagBtn.getTag());
        ywb.setImgs(selectedImages);
        ywb.setMessage(contentEdit.getText().toString());
        // Road and town are included only for a location whose type is non-zero.
        if(locateBean != null && locateBean.getType() != 0){
            ywb.setRoad(locateBean.getRoad());
            ywb.setTown(locateBean.getTown());
        }

        // The post is stored in YeahCache instead of being sent from this screen, and the screen
        // closes right away.
        YeahCache.getInstance(this).addItem(ywb);
        finish();
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open face panel; only a later press goes through the discard check.
        if(faceLayout != null && faceLayout.getVisibility() == View.VISIBLE)
            setFacePanelVisible(false);
        else
            iv_back();
    }

    //界面被销毁时，保存临时状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the location and images across recreation; restoreState reads the same keys.
        outState.putSerializable("locate_bean", locateBean);
        outState.putSerializable("mImglist", selectedImages);
        super.onSaveInstanceState(outState);
    }

    //恢复保存的临时状态
    private void restoreState(Bundle savedInstanceState){
        locateBean = (LocateBean) savedInstanceState.getSerializable("locate_bean");
        // The list saved by onSaveInstanceState.
        ArrayList<UploadFileBean> images = (ArrayList<UploadFileBean>) savedInstanceState.getSerializable("mImglist");
        // An empty or absent list leaves selectedImages as it is.
        if(images != null && images.size() > 0){
            selectedImages.addAll(images);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before WriteYeahActivity_ sets the layout, so selectedImages is filled before
        // the adapter is built over it.
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }else{
            ArrayList<UploadFileBean> mImglist = (ArrayList<UploadFileBean>) getIntent().getSerializableExtra("mImglist");
            // Without saved state, the launcher's list replaces the field itself; this is the only
            // reassignment, and it happens before the adapter is built.
            if(mImglist != null)
                selectedImages = mImglist;
        }
        // Set before super.onCreate so the value is already false when the base class's onCreate
        // runs.
        swipeEnabled = false;
        super.onCreate(savedInstanceState);
    }

    //选择照片
    private void selectPhoto(boolean openCamera){
        if(openCamera) {
            ImageRotationUtils.openCameraWithPermission(this, false);
            return;
        }

        // Camera capture is handed to ImageRotationUtils; the gallery result comes back as request
        // code 101.
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        // Sends the number of images already chosen and the cap tatal_size (9): for example 4 and
        // 9 when four images are chosen.
        intent.putExtra(SelectPhotoActivity.KEY_SELECTED_LIST, selectedImages.size());
        intent.putExtra(SelectPhotoActivity.KEY_MAX_COUNT, tatal_size);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onFacePanelChanged(boolean toVisible) {
        super.onFacePanelChanged(toVisible);
        // The bottom buttons are visible only while the face panel is.
        bottomButtons.setVisibility(toVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void toggleFace() {
        // Read before super.toggleFace, so the event reflects the button's state at the moment of
        // the tap.
        if(!faceButton.isSelected()){
            EventTracker.logEvent(this, "youye_edit_bq");
        }
        super.toggleFace();
    }

    /**
     * Latest text passed to onTextChanged; updateCharCount measures this value.
     */
    CharSequence lastText;
    void onTextBeforeChange(CharSequence s, int start, int before, int count) {

    }

    void rememberText(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

    void updateCharCount(Editable s) {
        // Shows the remaining count, for example 130 at 10 characters; past 140 it cuts the tail,
        // so 150 characters lose positions 140 to 150, which edits s again and re-enters this
        // watcher, which then shows 0.
        int n = lastText.length();
        if(n <= maxLength)
            countView.setText(""+(maxLength-n));
        else {
            ToastUtil.showTextToast("最多只能输入" + maxLength + "字");
            s.delete(maxLength, n);
        }
    }
}
