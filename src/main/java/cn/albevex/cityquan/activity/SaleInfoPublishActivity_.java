/*
 * Subclass of SaleInfoPublishActivity that binds the sale-publishing form from its layout and
 * routes taps to the parent's handlers. It reads no intent extras. onCreate registers this
 * activity for view-changed notices around the parent onCreate, then sets the layout, which
 * triggers onViewChanged. That method binds the text fields, the time, category and address
 * labels, the sync checkbox, the photo grid, the scroll view and two layouts. It then wires seven
 * tap targets and finally calls initView.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.draggridview.DraggableGridView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class SaleInfoPublishActivity_
    extends SaleInfoPublishActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> bean_holder_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only while init_ registers this activity; the earlier notifier is restored
        // afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set last, after the parent onCreate, so the binding and initView run on a fully created
        // activity.
        setContentView(R.layout.activity_sale_info_publish);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Unchecked cast whose target type comes from the caller; a mismatched view type fails
        // with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The content and title IDs are taken from two other packages' R classes rather than the
        // app's own.
        messageEdit = ((EditText) finder.internalFindViewById(cn.albevex.jssdk.R.id.content));
        subjectEdit = ((EditText) finder.internalFindViewById(com.sina.weibo.sdk.R.id.title));
        startTimeView = ((TextView) finder.internalFindViewById(R.id.tv_begin_time));
        endTimeView = ((TextView) finder.internalFindViewById(R.id.tv_end_time));
        categoryView = ((TextView) finder.internalFindViewById(R.id.tv_sale_category));
        // addressView is bound to the tv_address view.
        addressView = ((TextView) finder.internalFindViewById(R.id.tv_address));
        syncCheckBox = ((CheckBox) finder.internalFindViewById(R.id.cb_publish_posts));
        photoGrid = ((DraggableGridView) finder.internalFindViewById(R.id.gv_add_pic));
        scrollView = ((ScrollView) finder.internalFindViewById(R.id.sv_bottom));
        emptyPhotoLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rl_sel_pic));
        anchorLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rl_content));
        // These seven views are looked up only to attach click listeners and are not kept as
        // fields.
        View view_back = finder.internalFindViewById(R.id.back);
        View view_rl_address = finder.internalFindViewById(R.id.rl_address);
        View view_iv_sel_pic = finder.internalFindViewById(R.id.iv_sel_pic);
        View view_rl_sale_start = finder.internalFindViewById(R.id.rl_sale_start);
        View view_rl_sale_end = finder.internalFindViewById(R.id.rl_sale_end);
        View view_rl_sale_type = finder.internalFindViewById(R.id.rl_sale_type);
        View view_tv_publish = finder.internalFindViewById(R.id.tv_publish);
        // Each listener is attached only when its view exists, so a layout without one of these
        // IDs simply loses that action.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleInfoPublishActivity_.this.handleExit();
                }

            }
            );
        }
        if (view_rl_address!= null) {
            view_rl_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleInfoPublishActivity_.this.openAddressPicker();
                }

            }
            );
        }
        if (view_iv_sel_pic!= null) {
            view_iv_sel_pic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The photo icon calls openPhotoSelect2, not openPhotoSelect.
                    SaleInfoPublishActivity_.this.openPhotoSelect2();
                }

            }
            );
        }
        if (view_rl_sale_start!= null) {
            view_rl_sale_start.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The start and end rows open separate pickers, pickStartDate here and
                    // pickEndDate below.
                    SaleInfoPublishActivity_.this.pickStartDate();
                }

            }
            );
        }
        if (view_rl_sale_end!= null) {
            view_rl_sale_end.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleInfoPublishActivity_.this.pickEndDate();
                }

            }
            );
        }
        if (view_rl_sale_type!= null) {
            view_rl_sale_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SaleInfoPublishActivity_.this.pickCategory();
                }

            }
            );
        }
        if (view_tv_publish!= null) {
            view_tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The publish text routes to validateAndPublish in the parent class.
                    SaleInfoPublishActivity_.this.validateAndPublish();
                }

            }
            );
        }
        // Runs after every field and listener is set, so initView may rely on all of them.
        initView();
    }

}
