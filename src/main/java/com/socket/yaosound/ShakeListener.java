/*
 * Registers itself for accelerometer events once start is called. It compares each reading taken
 * at least UPTATE_INTERVAL_TIME ms after the previous accepted one, and a large enough change
 * fires onShake. The last reading and time persist between events, so the first reading is
 * compared with zeros.
 */
package com.socket.yaosound;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇动监听：听加速度传感器，两次读数（相隔至少UPTATE_INTERVAL_TIME毫秒）间的变化速度
 * 达到SPEED_SHRESHOLD时算一次摇动。
 */
public class ShakeListener implements SensorEventListener {
	// 速度阈值
	private static final int SPEED_SHRESHOLD = 3000;
	// 两次检测的时间间隔（毫秒）
	private static final int UPTATE_INTERVAL_TIME = 70;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
	}

	/** 开始监听加速度传感器；没有这个传感器时什么也不做。 */
	public void start() {
		// Returns silently when the service or the sensor is missing, leaving the listener
		// unregistered.
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Event timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds.
		long currentUpdateTime = event.timestamp / 1000000;
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		// Only accepted readings move the baseline, so skipped events do not shorten the next
		// interval.
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Worked example: a change of 21 units over 70 ms gives 21 / 70 * 10000 = 3000, exactly
		// the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
