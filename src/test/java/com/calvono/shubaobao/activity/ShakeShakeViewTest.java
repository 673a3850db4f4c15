/*
 * Tests the shake screen against an accelerometer simulated by Robolectric's sensor manager.
 * send() delivers one reading to every registered listener and idles the main looper so any UI
 * change it causes is applied before the next assertion. The first test registers a sensor before
 * the activity is built; the second builds it with none and expects the not-supported toast.
 */
package com.calvono.shubaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvono.shubaobao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShakeShakeViewTest {

	private static void send(ShadowSensorManager sensors, Sensor sensor, float x, float y, float z) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shakingOnTwoAxesVibratesAndSaysSo() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before setup() so it exists when the activity starts.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(sensor);
		ShakeShakeView shake = Robolectric.buildActivity(ShakeShakeView.class).setup().get();
		// The content frame's first child is the TextView whose text reports the shake state.
		TextView text = (TextView) ((ViewGroup) shake.findViewById(android.R.id.content)).getChildAt(0);
		// The first reading carries gravity on y; the next jumps on x alone and the text stays
		// init..., so one axis is not enough.
		send(sensors, sensor, 0f, 9.8f, 0f);
		send(sensors, sensor, 25f, 1f, 1f);
		assertEquals("init...", text.getText().toString());
		// This reading has large values on both x and y, which turns the text to Shaking.... and
		// starts vibration.
		send(sensors, sensor, 20f, -19f, 3f);
		assertEquals("Shaking....", text.getText().toString());
		// isVibrating reads the shadow vibrator's state, set when the app asked for vibration.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void withoutAnAccelerometerSaysShakeIsNotSupported() {
		ShakeShakeView shake = Robolectric.buildActivity(ShakeShakeView.class).setup().get();
		assertEquals(shake.getString(R.string.not_support_shake), ShadowToast.getTextOfLatestToast());
	}
}
