/*
 * Counts rapid accelerometer jolts and calls ShakeListener.onShake after six arrive within one
 * second, each less than 200 ms after the previous one. A jolt is a change of more than 20 in the
 * sum of the three axis values, compared with the sum stored at the last counted jolt.
 */
package com.daltetec.lib.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ShakeDetector implements SensorEventListener {
	private ShakeListener listener;
	
	private long firstShakeTime = 0;
	private long lastShakeTime;
	
	private int shakeCount = 0;
	
	/**
	 * Axis values of the last counted jolt; zeroed after each shake or timeout.
	 */
	private float lastX = 0, lastY = 0, lastZ = 0;
	
	public final void setListener(ShakeListener listener) {
		this.listener = listener;
	}
	
    @Override
    public final void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
    	
        // After a reset the old sum is 0, so a still phone summing about 9.8 does not count.
        float newDelta = x + y + z;
        float oldDelta = lastX + lastY + lastZ;
    	
        // check if phone is shaken
        if (Math.abs(newDelta - oldDelta) > 20) {
            // get current time
        	long currentTime = System.currentTimeMillis();
            
        	// if this is the first tick, set current time for both initial events
        	if (firstShakeTime == 0) {
                firstShakeTime = currentTime;
                lastShakeTime = currentTime;
            }
            
        	// The first jolt after a reset has a gap of 0, so it always counts.
        	if ((currentTime - lastShakeTime) < 200) {
            	lastShakeTime = currentTime;
                shakeCount++;
            	
                lastX = x;
            	lastY = y;
            	lastZ = z;
                
            	// Jolts every 150 ms reach six at 750 ms and fire; the listener is called
            	// unchecked, so set it first.
            	if ((shakeCount >= 6) && ((currentTime-firstShakeTime) < 1000)) {
                    // call on shake
                	listener.onShake();

                	// shake detected, reset everything
                	firstShakeTime = 0;
            		shakeCount = 0;
            		lastShakeTime = 0;
            		
            		lastX = 0;
            		lastY = 0;
            		lastZ = 0;
                }
            } else {
            	// didn't shake fast enough, reset everything
            	firstShakeTime = 0;
        		shakeCount = 0;
        		lastShakeTime = 0;
        		
        		lastX = 0;
        		lastY = 0;
        		lastZ = 0;
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
