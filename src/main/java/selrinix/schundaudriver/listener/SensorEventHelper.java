package selrinix.schundaudriver.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器：按手机朝向旋转定位标记
 */
public class SensorEventHelper implements SensorEventListener {
    /**
     * Latest heading in degrees clockwise from north. Static and volatile because the location
     * upload thread reads it as the driver's angle.
     */
    private static volatile float lastX;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Marker mMarker;

    public SensorEventHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        // A device without an orientation sensor leaves the marker unrotated.
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this);
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    public static float getLastX() {
        return lastX;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth, clockwise; the map turns markers counterclockwise.
        lastX = event.values[0];
        if (mMarker != null) {
            mMarker.setRotateAngle(360 - lastX);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
