/*
 * Subclass of CirclePostsAddActivity that fills the parent's fields from the launching intent's
 * extras and from the inflated layout, then sends clicks to the parent's methods. onCreate makes
 * its own OnViewChangedNotifier current only around init_ and super.onCreate, and during that
 * window registerOnViewChangedListener binds this activity to it. Each setContentView override
 * then calls notifyViewChanged on that notifier, which reaches onViewChanged; there the views are
 * looked up, listeners attached and initView called last. setIntent repeats the extras step, so a
 * replacement intent also updates the fields.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.ResizeRelativeLayout;
import cn.albevex.cityquan.view.editText.PostsEditText;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public final class CirclePostsAddActivity_
  extends CirclePostsAddActivity
  implements OnViewChangedListener, HasViews
{
  /**
   * Owns this activity's view-change listener. It is the current notifier only between the two
   * replaceNotifier calls in onCreate.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> componentCache = new HashMap();
  
  private void init_(Bundle savedInstanceState)
  {
    // Registers with whichever notifier is current, which onCreate has just swapped to injector.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }
  
  private void injectExtras_()
  {
    // A key overwrites its field only when present, so a missing key keeps the field's earlier
    // value; a null Bundle changes nothing.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null)
    {
      if (extras_.containsKey("parentFid")) {
        parentFid = extras_.getString("parentFid");
      }
      if (extras_.containsKey("fid")) {
        fid = extras_.getString("fid");
      }
      if (extras_.containsKey("site")) {
        site = extras_.getString("site");
      }
      if (extras_.containsKey("circleName")) {
        circleName = extras_.getString("circleName");
      }
    }
  }
  
  /**
   * Lets onViewChanged look up views through the HasViews interface without knowing the concrete
   * activity.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    return super.findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
    // Extras are injected before super.onCreate, so the parent's onCreate already sees parentFid,
    // fid, site and circleName.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    // The previous notifier is already restored here, but setContentView notifies injector
    // directly, so onViewChanged still runs.
    setContentView(R.layout.activity_circle_posts_add);
  }
  
  /**
   * A lookup can return null if the layout lacks that id, and listeners are attached only to
   * non-null views. initView runs after every field is assigned.
   */
  public void onViewChanged(HasViews hasViews)
  {
    titleText = ((TextView)hasViews.internalFindViewById(R.id.tv_circle_title));
    contentEdit = ((PostsEditText)hasViews.internalFindViewById(cn.albevex.jssdk.R.id.content));
    subjectEdit = ((EditText)hasViews.internalFindViewById(com.sina.weibo.sdk.R.id.title));
    rootLayout2 = ((ResizeRelativeLayout)hasViews.internalFindViewById(R.id.rl_content));
    bottomView2 = hasViews.internalFindViewById(R.id.ll_bottom);
    emojiButton = ((ImageView)hasViews.internalFindViewById(R.id.face));
    facePanel = ((FaceRelativeLayout)hasViews.internalFindViewById(R.id.face_layout));
    photoButton = ((ImageView)hasViews.internalFindViewById(R.id.photo));
    topicButton = ((ImageView)hasViews.internalFindViewById(R.id.iv_more_circle));
    View view_publish = hasViews.internalFindViewById(R.id.publish);
    View view_back = hasViews.internalFindViewById(R.id.back);
    // The local view is reused, first for photoButton and later for titleText.
    View view = photoButton;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          CirclePostsAddActivity_.this.showPhotoSelect();
        }
      });
    }
    if (view_back != null) {
      view_back.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          CirclePostsAddActivity_.this.confirmExit();
        }
      });
    }
    view = titleText;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          CirclePostsAddActivity_.this.pickCircle();
        }
      });
    }
    if (view_publish != null) {
      view_publish.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          CirclePostsAddActivity_.this.onPublishClicked();
        }
      });
    }
    initView();
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after super.setContentView means the views already exist when onViewChanged looks
    // them up.
    injector.notifyViewChanged(this);
  }
  
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Only the extras are re-read from the new intent; views and listeners stay as they are.
    injectExtras_();
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    injector.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    injector.notifyViewChanged(this);
  }
}
