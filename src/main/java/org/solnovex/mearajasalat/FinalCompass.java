/*
 * Keeps the latest accelerometer and magnetic field readings while the screen is in the foreground
 * and turns them into a heading once both have arrived. The heading rotates the dial and fills the
 * degree text. Listening starts in onResume and stops in onPause, so readings only flow while the
 * screen is visible. onCreate must set up the views and the sensor manager before the first
 * onResume uses them.
 */
package org.solnovex.mearajasalat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Turns the dial to the device's heading, read from the accelerometer and the magnetic field
 * sensor, and shows the heading in degrees.
 */
public class FinalCompass extends BaseActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private ImageView dial;
    private TextView degrees;
    /**
     * Copies of the last reading of each sensor, kept because each event carries only one of the
     * two vectors the rotation matrix needs.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Both stay false until each sensor has reported once, so no heading is drawn from the arrays'
     * initial values.
     */
    private boolean hasGravity, hasGeomagnetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.compass, frameLayout);
        dial = findViewById(R.id.compass_dial);
        degrees = findViewById(R.id.compass_degrees);
        degrees.setTypeface(custom_font);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // One call unregisters this listener from both sensors.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the two vectors give no usable matrix; the dial
        // then keeps its last angle.
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = SensorManager.getOrientation(rotation, new float[3]);
            // orientation[0] is the azimuth in radians, from -π to π. Adding 360 and taking the
            // remainder maps it to 0–359. For example, -90.4° rounds to -90, and (-90 + 360) % 360
            // gives 270.
            int heading = (Math.round((float) Math.toDegrees(orientation[0])) + 360) % 360;
            // The dial turns by the negative of the heading, against the device's own turn, while
            // the text shows the heading itself.
            dial.setRotation(-heading);
            degrees.setText(heading + "°");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
