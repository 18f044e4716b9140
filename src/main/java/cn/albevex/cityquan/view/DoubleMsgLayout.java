/*
 * Two stacked TextViews from the double_msg layout that swap places with a vertical slide.
 * showMessage puts the new text in the second view, slides it in, and slides back after the given
 * delay. Positions are animated through each TextView's FrameLayout topMargin over 300 ms with
 * deceleration, and isExpanded reports whether the first view's margin is back at 0.
 */
package cn.albevex.cityquan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvotia.activity.R;

public class DoubleMsgLayout extends FrameLayout 
{
	public TextView firstText, secondText;
	
	public DoubleMsgLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initViews(context);
	}

	public DoubleMsgLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initViews(context);
	}

	public DoubleMsgLayout(Context context) 
	{
		super(context);
		initViews(context);
	}

	private void initViews(Context context)
	{
		View.inflate(context, R.layout.double_msg, this);
		firstText = (TextView)this.findViewById(R.id.msg_text1);
		secondText = (TextView)this.findViewById(R.id.msg_text2);
	}

	private void slideMessages(final boolean slideIn)
	{
		final int height = this.getHeight();
		// Before layout the height is 0 and nothing moves, but showMessage still sets the text and
		// posts the slide back.
		if (height == 0)
		{
			return;
		}
		
		ValueAnimator slideAnimator = ValueAnimator.
				ofInt(0, height);
		final LayoutParams firstParams = (LayoutParams)firstText.getLayoutParams();
		final LayoutParams secondParams = (LayoutParams)secondText.getLayoutParams();
		
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                Integer value = (Integer) animation.getAnimatedValue();
                
            	// Sliding in moves the first view from 0 to -height and the second from height to
            	// 0, and sliding out reverses both. Example with height 40 and value 10: sliding
            	// in gives -10 and 30, sliding out gives -30 and 10.
            	firstParams.topMargin = slideIn ? -value : value - height;
            	secondParams.topMargin = slideIn ? height - value : value;
            	
            	firstText.setLayoutParams(firstParams);
            	secondText.setLayoutParams(secondParams);
            }

        });

        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.start();
	}
	
	public void showMessage(String text1, long duration)
	{
		secondText.setText(text1);
		this.slideMessages(true);
		
		// The delay counts from this call, so it includes the 300 ms slide-in.
		this.postDelayed(new Runnable() 
		{
			public void run() {
				slideMessages(false);
			}
		}, duration);
	}
	
	public boolean isExpanded()
	{
		LayoutParams params = (LayoutParams)firstText.getLayoutParams();
		return params.topMargin == 0;
	}

	
}
