/*
 * Subclass of PostDetailActivity that binds its intent extras and views. init_ registers the
 * activity with this instance's notifier and copies the extras into tid, fid, site, pid and
 * noticeId. The parent onCreate then runs, the previous notifier is restored, and the layout is
 * set. Each setContentView overload notifies the listener. That triggers onViewChanged, which
 * finds the views, attaches the click handlers and calls initView last. setIntent copies the
 * extras again from the new intent.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class PostDetailActivity_ extends PostDetailActivity implements HasViews, OnViewChangedListener {
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   private final Map<Class<?>, Object> dependencies_ = new HashMap<>();

   public void onCreate(Bundle savedInstanceState) {
      // The swap has to come before init_ so that the registration there reaches
      // onViewChangedNotifier_.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      this.setContentView(R.layout.activity_postdetail);
   }

   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      onViewChangedNotifier_.notifyViewChanged(this);
   }

   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      onViewChangedNotifier_.notifyViewChanged(this);
   }

   public void setContentView(View view) {
      super.setContentView(view);
      onViewChangedNotifier_.notifyViewChanged(this);
   }

   /**
    * Replacing the intent re-reads the extras; keys absent from the new intent leave the earlier
    * values in place.
    */
   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      this.injectExtras_();
   }

   private void injectExtras_() {
      Bundle extras_ = this.getIntent().getExtras();
      // With no extras bundle every field keeps its current value, and each key is copied only if
      // present.
      if (extras_ != null) {
         if (extras_.containsKey("tid")) {
            this.tid = extras_.getString("tid");
         }

         if (extras_.containsKey("fid")) {
            this.fid = extras_.getString("fid");
         }

         if (extras_.containsKey("site")) {
            this.site = extras_.getString("site");
         }

         if (extras_.containsKey("jump_pid")) {
            // The key "jump_pid" fills the field pid, so a caller must use that key and not "pid".
            this.pid = extras_.getString("jump_pid");
         }

         if (extras_.containsKey("notice_id")) {
            this.noticeId = extras_.getString("notice_id");
         }
      }

   }

   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      // Extras are injected before super.onCreate, so tid, fid, site, pid and noticeId are already set
      // when the parent's onCreate runs.
      this.injectExtras_();
   }

   public void onViewChanged(HasViews hasViews) {
      // Field names and ids don't all match: sortContainer is iv_title_arrow, footerView is top,
      // bottomBarView is reply and topBarView is share.
      refreshListView = (XListView) hasViews.internalFindViewById(R.id.listview);
      sortLabel = (TextView) hasViews.internalFindViewById(R.id.title_text);
      sortContainer = hasViews.internalFindViewById(R.id.iv_title_arrow);
      likeView = hasViews.internalFindViewById(R.id.iv_collect);
      pageButton = (Button) hasViews.internalFindViewById(R.id.pageButton);
      footerView = hasViews.internalFindViewById(R.id.top);
      // This id comes from another package's R class, not from com.lorvotia.activity.R.
      shareAnchor = hasViews.internalFindViewById(cn.albevex.jssdk.R.id.bottom);
      bottomBarView = hasViews.internalFindViewById(R.id.reply);
      topBarView = hasViews.internalFindViewById(R.id.share);
      moreStub = (ViewStub) hasViews.internalFindViewById(R.id.pageViewStub);
      loadingView = hasViews.internalFindViewById(R.id.loading);
      emptyLayout = hasViews.internalFindViewById(R.id.view_nodata);
      // These two views only need click listeners, so they are kept as locals rather than fields.
      View view_title_text_group = hasViews.internalFindViewById(R.id.title_text_group);
      View view_back = hasViews.internalFindViewById(R.id.back);
      // Tapping the empty-data layout calls onRetry; the null check skips it if the layout lacks
      // the view.
      if (emptyLayout != null) {
         emptyLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PostDetailActivity_.this.onRetry();
            }
         });
      }

      if (view_title_text_group != null) {
         view_title_text_group.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PostDetailActivity_.this.onSortClicked();
            }
         });
      }

      if (likeView != null) {
         likeView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PostDetailActivity_.this.onCollectClicked();
            }
         });
      }

      if (view_back != null) {
         view_back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PostDetailActivity_.this.closeActivity();
            }
         });
      }

      if (bottomBarView != null) {
         bottomBarView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PostDetailActivity_.this.onReplyClicked();
            }
         });
      }

      if (topBarView != null) {
         topBarView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PostDetailActivity_.this.showSharePopup();
            }
         });
      }

      // Every handler above is attached only when its view was found, so a missing id silently
      // drops that action.
      if (pageButton != null) {
         pageButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PostDetailActivity_.this.onMoreClicked();
            }
         });
      }

      // initView runs last, once every field and listener above is in place.
      this.initView();
   }

   /**
    * The unchecked cast means a mismatched view type fails with ClassCastException at the caller's
    * cast.
    */
   public <T extends View> T internalFindViewById(int id) {
      return (T) findViewById(id);
   }
}
