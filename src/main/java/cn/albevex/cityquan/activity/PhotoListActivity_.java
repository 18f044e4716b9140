/*
 * Subclass of PhotoListActivity that binds its views and click handlers. onCreate installs this
 * instance's notifier, registers the activity with it in init_, runs the parent onCreate and
 * restores the previous notifier. It then sets the layout. Each setContentView overload notifies
 * the registered listener. That triggers onViewChanged, which looks up the list, back button and
 * title, attaches the back and item-click handlers, and only then calls initView. So initView
 * always sees bound fields.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class PhotoListActivity_ extends PhotoListActivity implements HasViews, OnViewChangedListener {
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   private final Map<Class<?>, Object> dependencies_ = new HashMap<>();

   public void onCreate(Bundle savedInstanceState) {
      // The notifier must be swapped in before init_ so that the registration there lands on
      // onViewChangedNotifier_ and not on whatever notifier was current.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // The layout is set after the old notifier is restored, but notifyViewChanged goes through
      // the instance field, so this activity is still notified.
      this.setContentView(R.layout.activity_photo_list);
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

   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public void onViewChanged(HasViews hasViews) {
      // A lookup returns null if the layout lacks that id, which is why each listener below is
      // attached only behind a null check.
      listView = (XListView) hasViews.internalFindViewById(R.id.listView);
      iv_back = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
      tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
      if (iv_back != null) {
         iv_back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
               PhotoListActivity_.this.iv_back();
            }
         });
      }

      if (listView != null) {
         listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The raw list position, header included, is passed on; returnSelectedIndex
               // subtracts the header.
               PhotoListActivity_.this.returnSelectedIndex(position);
            }
         });
      }

      this.initView();
   }

   /**
    * The unchecked cast means a view of the wrong type fails with ClassCastException at the
    * caller's cast, not here.
    */
   public <T extends View> T internalFindViewById(int id) {
      return (T) findViewById(id);
   }
}
