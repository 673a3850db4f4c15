/*
 * Detects a shake from the accelerometer and reports it by vibrating and changing the on-screen
 * text. The listener is registered in onResume and removed in onPause, so readings arrive only
 * while the screen is in front. init, run from onCreate before onResume, must have looked up the
 * sensor first. Each qualifying reading vibrates at once and posts MSG_UI_UPDATE to mHandler,
 * which sets the text.
 */
package com.dortetor.mainsupport.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.TextView;

import com.dortetor.mainsupport.Base;
import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.utils.Log;

public class ShakeShakeView extends Base {
    
    private String tag = ShakeShakeView.class.getSimpleName();
    /**
     * Per-axis threshold in m/s²; at least two axes must exceed it in the same reading.
     */
    private static final int mShakeValue = 18;
    private static final int MSG_UI_UPDATE = 11;
    private SensorManager mSenserManager;
    private Sensor mSenser;
    private Vibrator mVibrator;
    private TextView mText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mText = new TextView(this);
        mText.setText("init...");
        setContentView(mText);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a device without an accelerometer, init leaves mSenser null and nothing is
        // registered.
        if (mSenserManager != null && mSenser != null) {
            mSenserManager.registerListener(mSenserListener, mSenser, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSenserManager != null && mSenser != null) {
            mSenserManager.unregisterListener(mSenserListener);
        }
    }

    private SensorEventListener mSenserListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // 在X轴方向运动的重力加速度
            float ax = values[0];
            // 在Y轴方向运动的重力加速度
            float ay = values[1];
            // 在Z轴方向运动的重力加速度
            float az = values[2];

            // Example: ax = 20, ay = -19, az = 3 passes on the x and y pair, while ax = 30 on its
            // own does not, because one axis is never enough.
            if ((Math.abs(ax) > mShakeValue && Math.abs(ay) > mShakeValue)
                    || (Math.abs(ay) > mShakeValue && Math.abs(az) > mShakeValue)
                    || (Math.abs(ax) > mShakeValue && Math.abs(az) > mShakeValue)) {

                Log.i(tag, "x轴方向的重力加速度" + ax + "；y轴方向的重力加速度" + ay + "；z轴方向的重力加速度" + az);
                // Vibrates for 500 ms on every qualifying reading, so a sustained shake can
                // trigger it many times.
                mVibrator.vibrate(500);
                Message msg = new Message();
                msg.what = MSG_UI_UPDATE;
                mHandler.sendMessage(msg);
            }
        }
    };


    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UI_UPDATE:
                // 更新UI
                updateUI();
                break;

            default:
                break;
            }
        };
    };

    private void init() {
        mSenserManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSenser = mSenserManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (mSenser == null) {
            showToast(R.string.have_no_accelerometer);
        }
        // 获取震动服务
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void updateUI() {
        mText.setText("Shaking....");
    }

}
