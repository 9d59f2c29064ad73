/*
 * A ViewFlipper that switches children on horizontal flings, even when the gesture starts over a
 * child view. init loads four slide animations and a gesture detector. onInterceptTouchEvent feeds
 * every touch event to the detector before the children see it, and a recognized fling takes over
 * the gesture. A leftward fling shows the next child with the left-slide animations, and a
 * rightward fling shows the previous child with the right-slide animations.
 */
package com.sap.sce.cwg.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class TouchCheckingViewFlipper extends ViewFlipper {

	/**
	 * These are in pixels and pixels per second. Horizontal travel must exceed the distance, and
	 * horizontal speed must exceed the velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private Context context;                                            
	private GestureDetector detector; 

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;	

	public TouchCheckingViewFlipper(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TouchCheckingViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init(){

		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);

		detector = new GestureDetector(
				new SimpleOnGestureListener(){

					@Override                   
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						boolean returnValue = false;

						// For example, a fling from x=400 to x=250 covers 150 > 120 pixels, so it
						// counts as leftward if its speed is above 200.
						if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
							TouchCheckingViewFlipper.this.setInAnimation(slideLeftIn);
							TouchCheckingViewFlipper.this.setOutAnimation(slideLeftOut);
							TouchCheckingViewFlipper.this.showNext();

							returnValue = true;
						}
						else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
							TouchCheckingViewFlipper.this.setInAnimation(slideRightIn);
							TouchCheckingViewFlipper.this.setOutAnimation(slideRightOut);
							TouchCheckingViewFlipper.this.showPrevious();

							returnValue = true;
						}

						return returnValue;
					}               
				});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning true intercepts the gesture, so the child receives a cancel; otherwise the
		// normal interception rules apply.
		if (detector.onTouchEvent(ev)){

			return true;
		} else {

			return super.onInterceptTouchEvent(ev);
		}
	}   

}
