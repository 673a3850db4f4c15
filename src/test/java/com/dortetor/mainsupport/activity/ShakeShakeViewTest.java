/*
 * Drives ShakeShakeView through Robolectric's shadow sensor manager. Accelerometer readings are
 * sent to the registered listeners, and the main looper is idled so the screen's handling runs.
 * The shadow vibrator and the text view under the content frame then show the result. A second
 * test builds the screen with no sensor and checks the toast.
 */
package com.dortetor.mainsupport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetor.mainsupport.R;
import com.dortetor.mainsupport.core.android.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class ShakeShakeViewTest {

	/**
	 * Kept in a field so event builds readings for the sensor that this test registered.
	 */
	private Sensor accelerometer;

	private SensorEvent event(float x, float y, float z) {
		return SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build();
	}

	/** Two axes over 18 at once vibrate and say so; one axis alone does not. */
	@Test
	public void shakeOnTwoAxesVibrates() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// Added before the activity is built. The second test shows that without it the screen
		// reports having no accelerometer.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ShakeShakeView screen = Robolectric.buildActivity(ShakeShakeView.class).setup().get();
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		// Only x, at 25, exceeds 18, and z sits at gravity. Nothing vibrates and the text keeps
		// its initial value.
		sensors.sendSensorEventToListeners(event(25f, 0f, 9.8f));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals("init...", text.getText().toString());

		// x at −20 and y at 19 both exceed 18 in size, so a negative reading counts too. The
		// device vibrates for 500 ms and the text changes.
		sensors.sendSensorEventToListeners(event(-20f, 19f, 9.8f));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertEquals("Shaking....", text.getText().toString());
	}

	/** Without an accelerometer the user is told. */
	@Test
	public void noAccelerometerIsReported() {
		Robolectric.buildActivity(ShakeShakeView.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.have_no_accelerometer),
				ShadowToast.getTextOfLatestToast());
	}
}
