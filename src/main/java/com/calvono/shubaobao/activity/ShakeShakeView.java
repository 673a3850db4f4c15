/*
 * Shows a single text view and, while in the foreground, listens to the default accelerometer; a
 * reading strong enough on two axes vibrates the device and routes a message through a handler
 * that changes the text to "Shaking....". onCreate must run init before onResume registers the
 * listener, and onPause removes it again.
 */
package com.calvono.shubaobao.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.Log;
import com.calvono.shubaobao.R;

public class ShakeShakeView extends com.dortetor.mainsupport.Base {

	private TextView mText =null;
	private String tag = ShakeShakeView.class.getSimpleName();
	private SensorManager mSenserManager;
	private Sensor mSenser;
	private Vibrator mVibrator;
	/*
	 * 摇动阈值：当任意两个轴上的加速度绝对值都大于该值时，
	 * 则认为该设备处于摇一摇的过程中，因此会引发震动！
	 */
	private static final int mShakeValue = 18;
	
	private static final int  MSG_UI_UPDATE = 11;

	
	private SensorEventListener mSenserListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			float X = event.values[0];
			float Y = event.values[1];
			float Z = event.values[2];
			
			// Any two axes must exceed the threshold together, e.g. X=20, Y=-19, Z=3 triggers
			// through X and Y, while X=25 alone does not.
			if ((Math.abs(X) > mShakeValue && Math.abs(Y) > mShakeValue) 
					|| (Math.abs(Y) > mShakeValue && Math.abs(Z) > mShakeValue)
					|| (Math.abs(X) > mShakeValue && Math.abs(Z) > mShakeValue)) {
				  Log.i(tag,"x轴方向的重力加速度" + X +"；y轴方向的重力加速度" + Y +"；z轴方向的重力加速度" + Z);
				// Vibrates for 500 milliseconds on each qualifying reading.
				mVibrator.vibrate(500);
				// The text change goes through mHandler as MSG_UI_UPDATE instead of calling
				// updateUI here.
				Message message = new Message();
				message.what = MSG_UI_UPDATE;
				mHandler.sendMessage(message);
			}
			
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UI_UPDATE:
				updateUI();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		mText = new TextView(this);
		mText.setText("init...");
		
		setContentView(mText);
		
		init();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// mSenser stays null when the device has no accelerometer, so no listener is ever
		// registered then.
		if (mSenserManager != null && mSenser != null) {
			mSenserManager.registerListener(mSenserListener, mSenser,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		if (mSenserManager != null && mSenser != null) {
			// Stops delivery while paused; onResume registers it again.
			mSenserManager.unregisterListener(mSenserListener);
		}
	}
	
	

	private void init() {
		mSenserManager =(SensorManager)getSystemService(Context.SENSOR_SERVICE);
		
		mSenser = mSenserManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mSenser == null) {
			showToast(R.string.not_support_shake);
		}
		
		mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	private void updateUI(){
		mText.setText("Shaking....");
	}

}
