/*
 * Base screen for writing a post, built around a PostsEditText that holds inline image spans.
 * Images arrive from the photo picker (request 101) or the camera (request 2000), are
 * de-duplicated by media id and inserted into the editor. submitImages uploads only the editor's
 * images not yet in uploadedFiles, either through token-based UploadManager or through volley
 * ImageUploader, chosen by the uploadMode pref read in onCreate. Once every image is uploaded, it
 * calls the onUploadComplete hook. setEditText and initUploadState must both run before the
 * picker, upload or filter paths. An EventBus event of type 50 removes a span, and the editor's
 * touch listener routes taps on image spans to the span itself.
 */
package cn.albevex.cityquan.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.popup.EventMessage;
import app.popup.ExitPopup;
import app.popup.PhotoSelectPopup;
import app.prefs.PrivatePrefs;
import spans.AttachImageSpan;
import app.upload.ImageUploader;
import app.upload.UploadManager;
import app.upload.UploadTokenFetcher;
import app.user.UserSession;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.Base64Util;
import cn.albevex.cityquan.util.FileCache;
import cn.albevex.cityquan.util.MediaIdUtil;
import cn.albevex.cityquan.util.ImageRotationUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.editText.PostsEditText;

import com.google.gson.Gson;
import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WritePostAbstract
    extends InputFaceActivity
    implements PhotoSelectPopup.PhotoSelectListener, ExitPopup.ExitPopupListener {

    private PostsEditText editText;

    /**
     * Images uploaded so far, matched against later selections by file path ignoring case; created
     * only in initUploadState.
     */
    protected ArrayList<UploadFileBean> uploadedFiles;

    protected LoadDialog loadDialog;

    private PhotoSelectPopup photoSelectPopup;

    private ExitPopup exitPopup;

    /**
     * Set in initUploadState to a quarter of what AndroidUtils.getContentWidth returns for 35.0f,
     * using integer division.
     */
    protected int thumbSize;

    /**
     * Read once in onCreate; 1 selects uploadWithToken and any other value, including 0, selects
     * uploadViaVolley.
     */
    protected int uploadMode;

    protected UploadManager uploader;

    protected FileCache cacheManager;

    protected UserSession userManager;

    protected String forumType = "forum";

    private View bottomView;

    protected boolean destroyed = false;

    /**
     * Collects each file's key into a JSON array with Gson, then Base64-encodes its
     * default-charset bytes; for example keys a and b become the JSON text ["a","b"] before
     * encoding. A null or empty list yields an empty string.
     */
    protected String getImageIdsJson(List<UploadFileBean> files) {
        if (files == null || files.size() == 0) {
            return "";
        }
        List<String> ids = new ArrayList<String>();
        for (UploadFileBean file : files) {
            ids.add(file.getKey());
        }
        String image_ids = (new Gson()).toJson(ids);
        image_ids = Base64Util.encode(image_ids.getBytes());
        return image_ids;
    }

    /**
     * Keeps, in input order, each file whose path matches no entry of uploadedFiles ignoring case;
     * this is a nested scan, and duplicates in the input are all kept.
     */
    protected List<UploadFileBean> filterNewImages(List<UploadFileBean> files) {
        List<UploadFileBean> fileList = new ArrayList<UploadFileBean>();
        for (UploadFileBean bean : files) {
            boolean contained = false;
            for (UploadFileBean uploadBean : uploadedFiles) {
                if (bean.getFilePath().equalsIgnoreCase(uploadBean.getFilePath())) {
                    contained = true;
                }
            }
            if (!contained) {
                fileList.add(bean);
            }
        }
        return fileList;
    }

    protected void initUploadState() {
        userManager = UserSession.getInstance(MyApplication.getContext());
        cacheManager = FileCache.getInstance(this);
        thumbSize = AndroidUtils.getContentWidth(this, 35.0f) / 4;
        uploadedFiles = new ArrayList<UploadFileBean>();
    }

    @Override
    public void onAlbumClick() {
        openPhotoSelect();
    }

    /**
     * Tells the picker how many images the editor already holds and caps the selection at 9; the
     * picked list returns under request 101.
     */
    public void openPhotoSelect() {
        Intent intent = new Intent(WritePostAbstract.this, SelectPhotoActivity.class);
        intent.putExtra(SelectPhotoActivity.KEY_SELECTED_LIST, editText.getImageList().size());
        intent.putExtra(SelectPhotoActivity.KEY_MAX_COUNT, 9);
        startActivityForResult(intent, 101);
    }

    /**
     * Skips any file whose media id already appears in the editor; others are inserted through a
     * MediaStore external images URI built from that id. An empty or null list does nothing.
     */
    protected void addSelectedImages(List<UploadFileBean> fileList) {
        if (!StringUtils.isNotEmptyList(fileList)) {
            return;
        }
        List<UploadFileBean> selectList = editText.getImageList();
        for (UploadFileBean file : fileList) {
            boolean added = false;
            for (UploadFileBean bean : selectList) {
                if (bean.getMediaId() == file.getMediaId()) {
                    added = true;
                    break;
                }
            }
            if (!added) { // not added
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    file.getMediaId());
                editText.insertImage(uri, true);
            }
        }
    }

    /**
     * If nothing is new, completion fires at once. Otherwise upload tokens are fetched under the
     * "forum" type and the files the callback returns are uploaded. A token failure only shows a
     * toast, so onUploadComplete is never reached.
     */
    protected void uploadWithToken(List<UploadFileBean> files) {
        final List<UploadFileBean> imageList = filterNewImages(files);
        if (StringUtils.isEmptyList(imageList)) {
            onUploadComplete();
            return;
        }
        UploadTokenFetcher tokenFetcher = new UploadTokenFetcher(this, new UploadTokenFetcher.TokenCallback() {

            @Override
            public void onTokensReceived(List<UploadFileBean> files) {
                uploadImages(files);
            }

            @Override
            public void onFailure() {
                ToastUtil.showTextToast("获取图片token失败");
            }
        });
        tokenFetcher.requestUploadTokens("forum", imageList, true);
    }

    /**
     * Replaces the shared uploader's listener on each call. Each uploaded file is added to
     * uploadedFiles and the batch is filtered again; for a batch of 3, the third callback leaves
     * nothing new and triggers onUploadComplete once. Errors only show a toast.
     */
    private void uploadImages(final List<UploadFileBean> files) {
        uploader.setListener(new UploadManager.UploadListener() {
            @Override
            public void onFileUploaded(UploadFileBean file) {
                uploadedFiles.add(file);
                if (StringUtils.isEmptyList(filterNewImages(files))) {
                    onUploadComplete();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError() {
                ToastUtil.showTextToast(WritePostAbstract.this.getResources().getString(
                    R.string.upload_pic_error));
            }
        });
        uploader.upload(new ArrayList<UploadFileBean>(files));
    }

    /**
     * Hook for subclasses, called when the editor's images are all uploaded or none were new.
     */
    protected void onUploadComplete() {
    }

    /**
     * Hooks run after the matching exit-popup option has dismissed the popup; empty here.
     */
    public void onExitPopupAction() {
    }

    public void onExitPopupAlternativeAction() {
    }

    /**
     * Hooks for subclasses that keep a draft: drop it (after a successful send, or when the
     * editor is left empty). Nothing here.
     */
    public void deleteDraft() {
    }

    public void clearDraft() {
    }

    /**
     * Hides the keyboard, then creates the popup on first use and reuses it afterwards. The popup
     * dismisses itself when its content view loses focus, and it is made focusable before being
     * shown so that it can take focus.
     */
    public void initExitPopwin(View parent) {
        AndroidUtils.hideKeyboardFromContext(this);
        if (exitPopup == null) {
            exitPopup = new ExitPopup(this, parent);
            exitPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        exitPopup.dismiss();
                    }
                }
            });
        }
        exitPopup.setFocusable(true);
        exitPopup.update();
        exitPopup.show();
    }

    /**
     * Same lazy creation and focus-loss dismissal as initExitPopwin, applied to the photo-source
     * popup whose choices arrive in onAlbumClick and onCameraClick.
     */
    public void initPhotoSelect(View parent) {
        AndroidUtils.hideKeyboardFromContext(this);
        if (photoSelectPopup == null) {
            photoSelectPopup = new PhotoSelectPopup(this, parent);
            photoSelectPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        photoSelectPopup.dismiss();
                    }
                }
            });
        }
        photoSelectPopup.setFocusable(true);
        photoSelectPopup.update();
        photoSelectPopup.show();
    }

    @Override
    public void onExitAlternativeClick() {
        if (exitPopup != null) {
            exitPopup.dismiss();
        }
        onExitPopupAlternativeAction();
    }

    @Override
    public void onExitOptionClick() {
        if (exitPopup != null) {
            exitPopup.dismiss();
        }
        onExitPopupAction();
    }

    @Override
    public void onCameraClick() {
        // The capture result comes back to onActivityResult under request code 2000, which reads
        // ImageRotationUtils.imageUri.
        ImageRotationUtils.openCameraWithPermission(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 carries the picker's list in the "mImglist" extra; 102 only refocuses the editor and
        // shows the keyboard after a 200 ms delay.
        switch (requestCode) {
            case 101:
                if (data != null) {
                    ArrayList<UploadFileBean> fileList =
                        (ArrayList<UploadFileBean>) data.getSerializableExtra("mImglist");
                    addSelectedImages(fileList);
                }
                break;

            case 102:
                if (editText != null) {
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtils.focusAndShowKeyboard(editText);
                        }
                    }, 200);
                }
                break;

            // camera capture
            case 2000:
                // A cancelled capture, or a missing ImageRotationUtils.imageUri, leads to an empty list,
                // which addSelectedImages ignores.
                if (resultCode == RESULT_OK) {
                    ArrayList<UploadFileBean> fileList = new ArrayList<UploadFileBean>();
                    if (ImageRotationUtils.imageUri != null) {
                        UploadFileBean bean = new UploadFileBean();
                        bean.setFilePath(ImageRotationUtils.getImagePath(this, data));
                        bean.setMediaId(MediaIdUtil.getMediaId(this, ImageRotationUtils.imageUri));
                        fileList.add(bean);
                    }
                    addSelectedImages(fileList);
                }
                break;
        }
        // The superclass receives every result, including the codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive EventBus messages until onDestroy unregisters it. The
        // superclass's swipeEnabled flag is turned off for this screen.
        EventBus.getDefault().register(this);
        swipeEnabled = false;
        PrivatePrefs sp = PrivatePrefs.getInstance(this);
        uploadMode = sp.getInt("open_qinniu_upload");
        // A single UploadManager per screen; uploadImages swaps its listener per batch.
        uploader = new UploadManager(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exitPopup != null) {
            exitPopup.dismiss();
        }
        // Marks the screen as gone for subclasses that check the flag.
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes a span only when the event's position is inside the editor's list and the path there
     * matches ignoring case. For example, with 3 images a position of 3 is ignored, and a path
     * mismatch leaves the span in place.
     */
    public void onEvent(EventMessage event) {
        // 50: an image was removed from the selection
        if (event.type == 50) {
            if (editText == null) {
                return;
            }
            UploadFileBean selected = (UploadFileBean) event.data;
            List<UploadFileBean> fileList = editText.getImageList();
            if (fileList.size() > selected.getPosition()) {
                UploadFileBean bean = fileList.get(selected.getPosition());
                if (bean.getFilePath().equalsIgnoreCase(selected.getFilePath())) {
                    editText.removeImageSpan(selected.getPosition());
                }
            }
        }
    }

    /**
     * Uploads the new files with fixed form params and the current uid. Each uploaded item goes
     * into uploadedFiles, and completion fires when none of this batch remain new. A pause only
     * shows a toast.
     */
    protected void uploadViaVolley(List<UploadFileBean> files) {
        final List<UploadFileBean> fileList = filterNewImages(files);
        if (StringUtils.isEmptyList(fileList)) {
            onUploadComplete();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("imgurl", "0");
        params.put("mamaquan", "mamaquan");
        ImageUploader uploader =
            new ImageUploader(this, UrlConstants.getCapiUploadUrl(), params, getVolleyTag());
        uploader.setListener(new ImageUploader.UploadListener() {
            @Override
            public void onPaused() {
                ToastUtil.showTextToast(WritePostAbstract.this.getResources().getString(
                    R.string.upload_pic_error));
            }

            @Override
            public void onItemUploaded(UploadFileBean bean) {
                uploadedFiles.add(bean);
                if (StringUtils.isEmptyList(filterNewImages(fileList))) {
                    onUploadComplete();
                }
            }

            @Override
            public void onReset() {
            }
        });
        uploader.upload(fileList);
    }

    protected void submitImages() {
        if (uploadMode == 1) {
            uploadWithToken(editText.getImageList());
        } else {
            uploadViaVolley(editText.getImageList());
        }
    }

    public void setEditText(PostsEditText editText) {
        this.editText = editText;
        editText.setCursorVisible(true);
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable buffer = text instanceof Spannable
                    ? (Spannable) text : Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();

                // Only up and down events are examined; all other actions, and unhandled taps,
                // return false so the EditText's own handling still runs.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x - 75);
                    int nextOff = off + 1;
                    AttachImageSpan[] link = buffer.getSpans(nextOff, nextOff, AttachImageSpan.class);
                    if (link.length != 0) {
                        AttachImageSpan span = link[0];
                        if (action == MotionEvent.ACTION_UP) {
                            // rest starts at the probed offset itself, since nextOff - 1 equals
                            // off.
                            String rest = buffer.subSequence(nextOff - 1, buffer.length()).toString();
                            // only when the span is not followed by a line break or blank
                            if (rest.indexOf("\n") != 0 && rest.indexOf("  ") != 0) {
                                span.onSpanClick(widget, buffer, rest);
                                return true;
                            }
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            // On press over a span, the cursor moves to the span's start before
                            // default touch handling runs.
                            Selection.removeSelection(buffer);
                            int start = buffer.getSpanStart(link[0]);
                            WritePostAbstract.this.editText.setSelection(start);
                            Touch.onTouchEvent(widget, buffer, event);
                        }
                    } else {
                        // A tap away from any image span clears the selection.
                        Selection.removeSelection(buffer);
                    }
                }
                return false;
            }
        });
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }
}
