/*
 * A dialog that lays out two buttons from the exitdialog layout and handles their clicks. The OK
 * button asks ActivityStackManager to exit the application, and the cancel button only closes the
 * dialog.
 */
package com.lorvotia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorvotia.util.ActivityStackManager;

public class ExitDialog extends Dialog implements android.view.View.OnClickListener{

	Context ctx;  
	Button ok_btn,cancel_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitdialog);
		// The buttons are looked up only after setContentView, since findViewById searches the
		// layout that has just been set.
		ok_btn = (Button) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
	}
	
	public ExitDialog(Context context, int theme) {
        super(context, theme);
        ctx = context;
    }

    protected ExitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx = context;
    }

    public ExitDialog(Context context) {
        super(context);
        ctx = context;
    }
    
    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

	@Override
	public void onClick(View v) {
		// The switch dispatches on the clicked view's id; clicks from any other view fall through
		// to default and do nothing.
		switch (v.getId()) {
		case R.id.ok_btn:
			ActivityStackManager.getStackManager().exitApplication();
			break;
		case R.id.cancel_btn:
			dismiss();
			break;

		default:
			break;
		}

	}

}
