/*
 * Fills SaleReplyActivity's fields from the launch extras and its views, then starts it. onCreate
 * installs its own OnViewChangedNotifier, injects the extras, runs the parent onCreate, and puts
 * the previous notifier back before setting the layout. Each setContentView override fires
 * onViewChanged, which looks up the views, wires the back, photo and publish buttons, and calls
 * initView. Extras are read before any view is bound, so tid and reppost are ready when initView
 * restores a draft.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public final class SaleReplyActivity_ extends SaleReplyActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instancesByClass = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent onCreate, so the listener
        // that init_ registers goes to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged and, through it, initView.
        setContentView(R.layout.activity_reply);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each key is copied only if present, and an absent key leaves its field as it was. For
        // example, reppost stays null when launchForResult starts the screen.
        if (extras_!= null) {
            if (extras_.containsKey("replyPid")) {
                replyPid = extras_.getString("replyPid");
            }
            if (extras_.containsKey("reppost")) {
                reppost = extras_.getString("reppost");
            }
            if (extras_.containsKey("tid")) {
                tid = extras_.getString("tid");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields but does not rebind the views or rerun initView.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rlContent = ((ResizeRelativeLayout) hasViews.internalFindViewById(R.id.rlContent));
        // This id comes from cn.albevex.jssdk.R, unlike the other ids here.
        contentEdit = ((PostsEditText) hasViews.internalFindViewById(cn.albevex.jssdk.R.id.content));
        face = ((ImageView) hasViews.internalFindViewById(R.id.face));
        face_layout = ((FaceRelativeLayout) hasViews.internalFindViewById(R.id.face_layout));
        talkPicLayout = hasViews.internalFindViewById(R.id.talk_pic_visible_layout);
        ll_bottom = hasViews.internalFindViewById(R.id.ll_bottom);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_photo = hasViews.internalFindViewById(R.id.photo);
        View view_publish = hasViews.internalFindViewById(R.id.publish);
        // Each listener is attached only when its view exists in the layout.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    handleExit();
                }

            }
            );
        }
        if (view_photo!= null) {
            view_photo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPhotoClicked();
                }

            }
            );
        }
        if (view_publish!= null) {
            view_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPublishClicked();
                }

            }
            );
        }
        // initView runs last, once every field it reads is bound.
        initView();
    }

}
