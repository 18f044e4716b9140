/*
 * Subclass of ImproveUserActivity that binds its views and click handlers. onCreate swaps in its
 * own OnViewChangedNotifier, registers itself on it in init_, runs the parent onCreate and then
 * restores the previous notifier. setContentView then fires notifyViewChanged, and onViewChanged
 * looks up the name field, save button and scroll view. It also wires the back icon to close() and
 * the save button to saveUserName().
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class ImproveUserActivity_
    extends ImproveUserActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> instanceCache = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which is why onCreate calls this
        // only between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this) ;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the layout has no view with this id, and the null checks in
        // onViewChanged rely on that.
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier) ;
        // Called after the notifier is restored; the notify call inside setContentView uses the
        // viewNotifier field directly, so binding still happens.
        setContentView(R.layout.activity_improve_user);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        userNameInput = ((EditText) hasViews.internalFindViewById(R.id.et_user_name));
        saveButton = ((Button) hasViews.internalFindViewById(R.id.btn_save));
        contentScroll = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
        {
            // The back icon is looked up only to attach its listener and is not kept in a field.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ImproveUserActivity_.this.close();
                    }
                }
                    );
            }
        }
        {
            View view = saveButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ImproveUserActivity_.this.saveUserName();
                    }
                }
                    );
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload rebinds, so replacing the layout refreshes the view fields
        // and listeners.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

}
