/*
 * Callback that ShakeDetector invokes once per detected shake.
 */
package com.daltetec.lib.sensor;

public interface ShakeListener {
	void onShake();
}
