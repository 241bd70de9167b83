package com.mividor.mobile.hyperlocalad;

/**
 * This interface manages the actions for the ticking timer.
 */
interface TimerListener
{

	/**
	 * Called once when the countdown ends.
	 */
	public void onFinish(Timer timer);
	
	/**
	 * Called at each countdown interval until the timer finishes.
	 */
	public void onTick(Timer timer);
	
}
