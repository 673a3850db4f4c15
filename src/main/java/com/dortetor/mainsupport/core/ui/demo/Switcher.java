/*
 * On/off switch View drawn from three bitmaps: an on or off track chosen by state, and a knob
 * drawn at the left or right end. During a touch the knob snaps to the end nearer the finger. On
 * ACTION_UP the half of the track under the finger sets the state, and the listener is called only
 * when the state actually flips. The initial state can come from the default_state styled
 * attribute, which is false when absent. All sizes come from the bitmaps loaded in init, which
 * every constructor calls.
 */
package com.dortetor.mainsupport.core.ui.demo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortetor.mainsupport.R;

public class Switcher extends  View {
	/**开关开启的图片*/
	private Bitmap switch_on;
	private Bitmap switch_off;
	private Bitmap switch_slide_btn;

	/**
	 * True from a touch event until the next draw; it tells onDraw to place the knob by finger
	 * position instead of by state.
	 */
	private boolean isSlid = false;
	private boolean isOn = false;
	private float curX;
	private Context mContext;
	OnSwitcherStateChangedListener listener;
	
	public interface OnSwitcherStateChangedListener{
		/**开关状态改变时的监听*/
		public void onSwitcherStateChanged(View v);
	}
	
	public Switcher(Context context) {
		super(context);
		mContext = context;
		
	
		init();
		
	}

	public Switcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Switcher);
		isOn = arr.getBoolean(R.styleable.Switcher_default_state, false);
		init();
	}

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Switcher);
		isOn = arr.getBoolean(R.styleable.Switcher_default_state, false);
		init();
	}
	/**
	 * Changes the state without notifying the listener; postInvalidate allows this to be called
	 * from a non-UI thread.
	 */
	public void setState(boolean isOn){
		this.isOn = isOn;
		postInvalidate();
	}
	public boolean getState(){
		return isOn;
	}
	public void setOnSwitcherStateChangedListener(OnSwitcherStateChangedListener listener){
		this.listener = listener;
	}

	/** The knob goes to the end nearer the finger; the half it is released in sets the state. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		curX = event.getX();
		isSlid = true;
		// The new state is curX beyond half the on-track width; for a 100 px track, releasing at
		// x=70 while off turns the switch on and notifies the listener, while releasing at x=30
		// while off changes nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && isOn != curX > switch_on.getWidth() / 2) {
			isOn = !isOn;
			if (listener != null)
				listener.onSwitcherStateChanged(this);
		}
		invalidate();
		return true;
	}

	private void init() {
		/** 利用BitmapFactory.decodeResource()获取Bitmap */	
		switch_on  = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.switch_on);
		switch_off = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.switch_off);
		switch_slide_btn = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.switch_button);

	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Paint paint = new Paint();
		Matrix matrix = new Matrix();

	
		// The on bitmap's width serves as the track width in both states.
		int width = switch_on.getWidth();

		if (isOn) {
			canvas.drawBitmap(switch_on, matrix, paint);
		} else {
			canvas.drawBitmap(switch_off, matrix, paint);
		}

		if (isSlid) {

			// Snaps the knob to one end, e.g. a 100 px track and a 40 px knob gives x=60 or x=0.
			if (curX > width / 2)
				curX = width - switch_slide_btn.getWidth();
			else
				curX = 0;
			canvas.drawBitmap(switch_slide_btn, curX, 0, paint);

			// Cleared so that later redraws not caused by a touch place the knob by state.
			isSlid = false;

		} else {
			
			if (isOn) {
				canvas.drawBitmap(switch_slide_btn, width
						- switch_slide_btn.getWidth(), 0, paint);
			} else {
				canvas.drawBitmap(switch_slide_btn, 0, 0, paint);
			}

		}
	}

	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Uses View's default measurement, so the view's size comes from its layout parameters
    	// rather than from the bitmap sizes.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    
    
	}
	
	
	}
