/*
 * Registers itself with the system sensor manager for the default accelerometer between enable and
 * disable, and forwards each reading to a native method. The manager and sensor are looked up
 * once, in the constructor, and reused by every enable call.
 */
package com.dalrotor.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * While enabled, hands every accelerometer reading to the engine.
 */
public class Cocos2dxAccelerometer implements SensorEventListener
{
	private final SensorManager mSensorManager;
	private final Sensor mAccelerometer;

	public Cocos2dxAccelerometer(Context context)
	{
		this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.mAccelerometer = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void enable()
	{
		this.mSensorManager.registerListener(this, this.mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void disable()
	{
		// unregisterListener with only the listener removes it from every sensor it was registered
		// for.
		this.mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// values 0 to 2 are the x, y and z acceleration; the event timestamp is passed on
		// unchanged.
		onSensorChanged(event.values[0], event.values[1], event.values[2], event.timestamp);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	private static native void onSensorChanged(float x, float y, float z, long timestamp);
}
