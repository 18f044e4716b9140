/*
 * Shows a short message in a non-touchable popup strip placed at an anchor view's screen height
 * and dismisses it after 1.5 seconds. show formats the message, places the window and starts a
 * fresh Timer whose task posts message 0 to a Handler. The Handler dismisses the window on its own
 * thread and holds it only weakly. A new show or dismissNow cancels the pending task and timer
 * first, so one Toaster has at most one scheduled dismissal.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvotia.activity.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Toaster {
	private Context context;
	private PopupWindow popupWindow;
	private Timer timer;
	private TextView messageView;
	private View anchorView;
	private String message;
	private DismissTimerTask dismissTask;
	private PopupDismissHandler dismissHandler;
	
	private static PopupDismissHandler sharedHandler;
	
	public Toaster(Context context, PopupWindow popupWindow, TextView messageView,
			View anchorView, String message) {
		this.context = context;
		this.popupWindow = popupWindow;
		this.messageView = messageView;
		this.anchorView = anchorView;
		this.message = message;
		// Every constructor replaces this static handler; dismiss tasks use their own Toaster's
		// handler, so they close that Toaster's window.
		dismissHandler = new PopupDismissHandler(popupWindow);
		sharedHandler = dismissHandler;
	}
	
	static PopupDismissHandler getSharedHandler(){
		return sharedHandler;
	}
	
	private boolean isNumeric(String str){ 
		// Empty strings also match, but show rules out blank messages before calling this.
		Pattern pattern = Pattern.compile("^[0-9]*$"); 
		Matcher match=pattern.matcher(str); 
		return match.matches(); 
	}
	
	public static Toaster create(Context context, View anchorView, String message) {
		// Uses the result_pop_height dimension as the popup height.
		int height = context.getResources().getDimensionPixelSize(R.dimen.result_pop_height);
		return createWithHeight(context, anchorView, message, height);
	}
	/**
	 * 创建自定义Toaster
	 * @param context 上下文
	 * @param anchorView 显示PopupWindow锚点，内部用以获取偏移量,依此position原点为0，y值既为偏移量
	 * @param message 消息文本
	 * @param height 弹窗高度
	 * @return
	 */
	public static Toaster createWithHeight(Context context, View anchorView, String message, int height) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_refresh_result, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(layoutParams);
		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				height, 
				false);
		popupWindow.setTouchable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		
		TextView messageView = (TextView) view.findViewById(R.id.tv_result);
		Toaster toaster = new Toaster(context, popupWindow, messageView, anchorView, message);
		return toaster;
	}
	
	/**
	 * Also cancels a pending timed dismissal, so the timer cannot fire after the window is closed
	 * here.
	 */
	public void dismissNow() {
		if(dismissTask != null) {
			dismissTask.cancel();
		}
		
		if(timer != null) {
			timer.cancel();
		}
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	public void show() {
		String no = context.getResources().getString(R.string.refresh_no_msg_tip);
		// A blank or null message shows refresh_no_msg_tip.
		if (StringUtils.isBlankOrNull(message)) {
			messageView.setText(no);
		} else {
			// A digit string above zero is put into the refresh_content format, so "12" appears
			// through that format, while "0" or "000" shows the tip instead. A digit string too
			// large for an int makes Integer.valueOf throw NumberFormatException. The formatted
			// text replaces message, so a second show displays it as plain text.
			if (isNumeric(message)) {
				if (Integer.valueOf(message) > 0) {
					message = String.format(context.getResources().getString(R.string.refresh_content), message);
				} else {
					message = no;
				}
				messageView.setText(message);
			} else {
				messageView.setText(message);
			}

		}
		
           
		int[] location = new int[2];    
		anchorView.getLocationOnScreen(location); 
		// Gravity.TOP with y set to the anchor's screen y puts the strip's top edge level with the
		// anchor's top.
		popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, location[1]);
		
		// The earlier task and timer are cancelled so a previous show cannot close this one early.
		if(dismissTask != null) {
			dismissTask.cancel();
		}
		
		if(timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		dismissTask = new DismissTimerTask(0);
		dismissTask.handler = dismissHandler;
		dismissTask.timer = timer;
		// The task fires on the Timer thread 1500 ms after showing.
		timer.schedule(dismissTask, 1500);
	}
	
	static class PopupDismissHandler extends Handler {
		  private WeakReference<PopupWindow> windowRef;
		  
		  /**
		   * The implicit Handler() super call binds to the constructing thread's Looper, so a
		   * Toaster must be built on a thread that has one, and dismissals run there.
		   */
		  public PopupDismissHandler(PopupWindow window) {
		      windowRef = new WeakReference<PopupWindow>(window);
		  }
		  
		  @Override
		  public void handleMessage(Message msg) {
		     // A window that was already collected leaves nothing to dismiss.
		     PopupWindow window = windowRef.get();
		     if(window == null) {
		         return;
		     }
		     
		     switch(msg.what) {
		     case 0: // timer expired
		    	 window.dismiss();
		    default: break;
		     }
		  }
	}
	
	static class DismissTimerTask extends TimerTask {
        int what;
        PopupDismissHandler handler;
        Timer timer;
        
        public DismissTimerTask(int what) {
        	this.what = what;
        }
        
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = what;
			// Handing off to the Handler moves the dismiss from the Timer thread to the Looper
			// thread; the timer is then cancelled because the task runs only once.
			handler.sendMessage(msg);
			timer.cancel();
		}
	}
}
