/*
 * Subclass of ReplyActivity that fills its fields from the launching intent and the inflated
 * layout, then wires the click handlers. onCreate copies the extras before the parent's onCreate
 * and then sets the reply layout. The resulting view-changed notice drives onViewChanged, which
 * binds the views and calls initView last. This order matters, because initView reads forumId,
 * threadId and repostId to build the draft key and to decide whether to restore a draft. Calling
 * setIntent later refreshes those fields from the new intent.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.ResizeRelativeLayout;
import cn.albevex.cityquan.view.editText.PostsEditText;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public final class ReplyActivity_
    extends ReplyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as a listener from init_ on, and fires onViewChanged whenever a
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> bean_holder_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so the registration there lands on this
        // instance's notifier. The previous notifier is then restored.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after super.onCreate, so the view-changed notice reaches onViewChanged with the
        // extras already copied.
        setContentView(R.layout.activity_reply);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves its field unchanged. openReply sends no "reppost", so repostId
        // stays null.
        if (extras_!= null) {
            if (extras_.containsKey("replies")) {
                replies = extras_.getString("replies");
            }
            if (extras_.containsKey("fid")) {
                forumId = extras_.getString("fid");
            }
            if (extras_.containsKey("site")) {
                site = extras_.getString("site");
            }
            if (extras_.containsKey("reppost")) {
                repostId = extras_.getString("reppost");
            }
            if (extras_.containsKey("tid")) {
                threadId = extras_.getString("tid");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; views are not bound again.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload triggers the same view binding and initView call.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose target type comes from the caller, so a layout view of another type
        // fails with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        contentLayout = ((ResizeRelativeLayout) finder.internalFindViewById(R.id.rlContent));
        // The content ID is taken from another package's R class rather than the app's own.
        contentEdit = ((PostsEditText) finder.internalFindViewById(cn.albevex.jssdk.R.id.content));
        faceToggle = ((ImageView) finder.internalFindViewById(R.id.face));
        faceLayout3 = ((FaceRelativeLayout) finder.internalFindViewById(R.id.face_layout));
        talkPicLayout = ((View) finder.internalFindViewById(R.id.talk_pic_visible_layout));
        bottomBar = ((View) finder.internalFindViewById(R.id.ll_bottom));
        View view_back = finder.internalFindViewById(R.id.back);
        View view_photo = finder.internalFindViewById(R.id.photo);
        View view_publish = finder.internalFindViewById(R.id.publish);
        // Each click target is wired only if it is present in the layout; a missing view leaves
        // that action unbound without error.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyActivity_.this.handleExit();
                }

            }
            );
        }
        if (view_photo!= null) {
            view_photo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyActivity_.this.onPhotoClick();
                }

            }
            );
        }
        if (view_publish!= null) {
            view_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyActivity_.this.onPublishClick();
                }

            }
            );
        }
        // Runs last, so initView sees every bound view and the extras copied earlier.
        initView();
    }

}
