/*
 * Feeds made-up accelerometer readings to PolyvSensorHelper through Robolectric's sensor shadow
 * and checks which orientation it requests on a plain activity. The helper is enabled and toggled
 * with (true, false) before any reading arrives. An upright reading followed by one on the side
 * asks for landscape; after the qualifiers switch to landscape, a side reading and then an upright
 * one ask for portrait.
 */
package com.dorreren.app_flutter.uitl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class PolyvSensorHelperTest {

    @Test
    public void turnsLandscapeAtNinetyOnceArmedAndBackToPortraitUpright() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered with the shadow manager so listeners can attach to it and receive the sent
        // events.
        shadowSensors.addSensor(accelerometer);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolyvSensorHelper helper = new PolyvSensorHelper(activity);
        helper.enable();
        helper.toggle(true, false);

        // Device upright: arms the switch; then on its side: landscape.
        tilt(shadowSensors, accelerometer, 0, 9.8f);
        // x = -9.8 with y = 0 puts gravity along the x axis, the device on its side; after the
        // upright reading this requests landscape.
        tilt(shadowSensors, accelerometer, -9.8f, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The screen turned; a reading on its side disarms, an upright one turns back.
        RuntimeEnvironment.setQualifiers("+land");
        // x = -9.5 and y = 0.5 is still close to on its side; the upright reading (0, 9.8) that
        // follows then requests portrait.
        tilt(shadowSensors, accelerometer, -9.5f, 0.5f);
        tilt(shadowSensors, accelerometer, 0, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /**
     * Sends one event, with z fixed at 0, to every listener registered for this sensor.
     */
    private static void tilt(ShadowSensorManager sensors, Sensor accelerometer, float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0}).build());
    }
}
