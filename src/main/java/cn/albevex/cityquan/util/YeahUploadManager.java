/*
 * Shows upload progress and result views for posts sent through YeahPostService, tracking failed
 * posts in uploadList. register() starts the service when YeahCache holds pending items, restores
 * items saved by a destroyed manager when the subclass allows, and registers a status receiver. A
 * later onDestroy2() unregisters that receiver and saves the list. Status broadcasts drive the
 * progress bar and add item views; reupload and cancel actions notify every active manager through
 * onItemRemoved. Subclasses customise shouldRestoreSaved, onItemRemoved and onPublishSuccess.
 */
package cn.albevex.cityquan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.ApiPaths;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.bean.YeahPostBean;
import cn.albevex.cityquan.bean.YeahWriteBean;
import cn.albevex.cityquan.service.YeahPostService;
import cn.albevex.cityquan.view.MessageDialogFactory;
import constants.ActionConstants;
import app.prefs.YeahCache;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public abstract class YeahUploadManager {
    protected Context context;
    protected ProgressBar progressBar;
    protected ViewGroup container;
    protected UploadStatusReceiver receiver;

    /**
     * Managers whose receiver is registered. Each is added in register and removed in onDestroy2,
     * and the list is iterated to broadcast removals.
     */
    private static ArrayList<YeahUploadManager> activeManagers = new ArrayList<YeahUploadManager>();

    protected ArrayList<YeahWriteBean> uploadList;
    /**
     * One snapshot shared by all instances. It is written by onDestroy2 and read by register only
     * in managers whose shouldRestoreSaved returns true.
     */
    private static ArrayList<YeahWriteBean> savedUploads;

    public YeahUploadManager(Context context, ProgressBar progressBar, ViewGroup container) {
        this.context = context;
        this.progressBar = progressBar;
        this.container = container;
    }

    /**
     * Must follow register on the same instance: the receiver is unregistered here. A null
     * uploadList, or an empty one of a manager that does not restore saved items, leaves the
     * earlier saved copy in place.
     */
    public void onDestroy2() {
        activeManagers.remove(this);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        // The list is copied into a new ArrayList, so later edits to uploadList do not change the
        // snapshot. An empty list from a restoring manager replaces the snapshot with an empty
        // one, so the next register restores nothing.
        if (uploadList != null && (!uploadList.isEmpty() || shouldRestoreSaved())) {
            savedUploads = new ArrayList<YeahWriteBean>();
            savedUploads.addAll(uploadList);
        }
    }

    public void register() {
        ArrayList<YeahWriteBean> yahWrites = YeahCache.getInstance(context).getList();
        boolean shouldRegisterReceiver = false;
        // 检查是否有正在上传的文件

        if (yahWrites != null && yahWrites.size() > 0) {
            // The explicit package keeps the service intent resolving within this app.
            Intent intent = new Intent(ApiPaths.YEAH_POST_SERVICE_ACTION);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
            // Registering only when no receiver exists keeps a repeated register from registering
            // twice.
            shouldRegisterReceiver = receiver == null;
        }

        // Restored items were failures, so each is redrawn with reupload enabled.
        if (shouldRestoreSaved() && receiver == null && savedUploads != null && !savedUploads.isEmpty()) {
            uploadList = new ArrayList<YeahWriteBean>();
            uploadList.addAll(savedUploads);
            for (YeahWriteBean bean : uploadList) {
                addFailView(bean, true);
            }
            shouldRegisterReceiver = true;
        }

        if (shouldRegisterReceiver) {
            IntentFilter filter = new IntentFilter(ActionConstants.YEAH_POST_STATUS);
            receiver = new UploadStatusReceiver();
            context.registerReceiver(receiver, filter);
            // The manager joins activeManagers only when a new receiver was created here.
            activeManagers.add(this);
        }
    }

    private void addFailView(final YeahWriteBean bean, boolean reupload) {
        // The bean is stored as the view's tag so the click handlers can recover it.
        final View failView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_yeah_fail, null);
        failView.setTag(bean);
        final TextView reuploadView = (TextView) failView.findViewById(R.id.tv_reupload);
        if (reupload) {
            reuploadView.setTag(bean);
            reuploadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ApiPaths.YEAH_POST_SERVICE_ACTION);
                    intent.setPackage(context.getPackageName());
                    // Hands the bean back to the service under "yeahpost". It then drops the view
                    // and the list entry and notifies every active manager, including this one.
                    intent.putExtra("yeahpost", (YeahWriteBean) reuploadView.getTag());
                    context.startService(intent);
                    container.removeView(failView);
                    YeahWriteBean bean = (YeahWriteBean) failView.getTag();
                    uploadList.remove(bean);
                    for (YeahUploadManager manager : activeManagers) {
                        manager.onItemRemoved(bean);
                    }
                }
            });
        }

        reuploadView.setVisibility(reupload ? View.VISIBLE : View.GONE);
        ImageView thumbIv = (ImageView) failView.findViewById(R.id.iv_thum);
        int size = ScreenUtil.getDimensionPixelSize(context, R.dimen.w_cut36);
        // Thumbnail from the first image's path at a square size of w_cut36. A bean with no images
        // throws here.
        thumbIv.setImageBitmap(BitmapCompressor.extractThumbnail(((UploadFileBean) bean.getImgs().get(0)).getFilePath(), size, size, true));

        ImageView cancel = (ImageView) failView.findViewById(R.id.iv_cancel);
        // A confirmation dialog is shown only for failed entries, which are the ones with reupload
        // enabled.
        cancel.setOnClickListener(new CancelClickListener(this, reupload, failView));
        container.addView(failView);
    }

    /**
     * With checkRemove true (a failure), the bean is tracked with at most three kept. Example:
     * with [a, b, c], adding d removes a (and the first view if the container holds exactly 3
     * children), leaving [b, c, d]. With false (a success), only a view is added.
     */
    private void addItem(YeahWriteBean bean, boolean checkRemove) {
        if (uploadList == null) {
            uploadList = new ArrayList<YeahWriteBean>();
        }
        // 最多保留3条，超出时移除最早的一条
        if (checkRemove) {
            if (uploadList.size() == 3) {
                uploadList.remove(0);
                if (container.getChildCount() == 3) {
                    container.removeViewAt(0);
                }
            }

            uploadList.add(bean);
        }
        addFailView(bean, checkRemove);
    }

    /**
     * By default, saved items are not restored.
     */
    protected boolean shouldRestoreSaved() {
        return false;
    }

    protected void onItemRemoved(YeahWriteBean bean) {
    }

    protected void onPublishSuccess(YeahListBean yeah) {
        Toaster.create(context, container, "发布成功").show();
    }

    /**
     * 接收上传信息广播
     */
    private class UploadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                YeahPostBean post = (YeahPostBean) intent.getSerializableExtra("yeahpost");
                if (post == null) {
                    return;
                }
                // Pending progress below 100 shows the bar. Reaching 100 hides it, logs the event
                // and calls onPublishSuccess.
                if (post.getStatus() == YeahPostService.STATUS_PENDING) {
                    if (post.getmProgress() != 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(post.getmProgress());
                    } else {
                        progressBar.setProgress(post.getmProgress());
                        progressBar.setVisibility(View.GONE);
                        //上友页 发吐槽成功
                        EventTracker.logEvent(YeahUploadManager.this.context, "youye_edit_success");
                        onPublishSuccess(post.yeahListBean);
                    }
                } else if (post.getStatus() == YeahPostService.STATUS_SUCCESS || post.getStatus() == YeahPostService.STATUS_FAILED) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    // Success and failure both add a view. Only a failure is tracked and offered
                    // for reupload.
                    addUploadItem(YeahUploadManager.this, post.getYeahWriteBean(), post.getStatus() == YeahPostService.STATUS_FAILED);
                }
            }
        }
    }

    /**
     * Keeps the owning manager and whether removal needs confirmation.
     */
    private static class CancelClickListener implements View.OnClickListener {
        private final YeahUploadManager owner;
        private final boolean checkRemove;
        private final View failView;

        private static class CancelConfirmListener implements MessageDialogFactory.MessageDialogListener {
            private final CancelClickListener clickListener;
            private CancelConfirmListener(CancelClickListener clickListener) {
                this.clickListener = clickListener;
            }
            @Override
            public void onConfirm() {
                // 点击确定
                clickListener.owner.container.removeView(clickListener.failView);
                YeahWriteBean bean = (YeahWriteBean) clickListener.failView.getTag();
                clickListener.owner.uploadList.remove(bean);
                for (YeahUploadManager manager : activeManagers) {
                    manager.onItemRemoved(bean);
                }
            }

            @Override
            public void onCancel() {
            }
        }

        private CancelClickListener(YeahUploadManager owner, boolean checkRemove, View failView) {
            this.owner = owner;
            this.checkRemove = checkRemove;
            this.failView = failView;
        }

        @Override
        public void onClick(View v) {
            if (checkRemove) {
                MessageDialogFactory mdFactory = new MessageDialogFactory(owner.context, new CancelConfirmListener(this));

                mdFactory.showMessageDialog("提示", owner.context.getString(R.string.give_up_yeah), "是的", "取消", false).show();

            } else {
                // Success entries were never added to uploadList, so only the view is removed
                // before the managers are notified.
                owner.container.removeView(failView);
                YeahWriteBean bean = (YeahWriteBean) failView.getTag();
                for (YeahUploadManager manager : activeManagers) {
                    manager.onItemRemoved(bean);
                }
            }
        }
    }

    static void addUploadItem(YeahUploadManager manager, YeahWriteBean bean, boolean checkRemove) {
        manager.addItem(bean, checkRemove);
    }

    /**
     * Returns the live static list as a raw type, not a copy.
     */
    static ArrayList getActiveManagers() {
        return activeManagers;
    }
}
