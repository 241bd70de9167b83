/*
 * Fires on a daemon timer thread every given number of seconds and, if forecast mode is off and a
 * forced refresh is pending, posts Main's UI update runnable to its handler.
 */
package com.alvodor.android.map;

import com.alvodor.android.Main;

import java.util.Timer;
import java.util.TimerTask;

public class MapRefresh
{
	
	int seconds;
	public Timer timer;
	private final Main main;
	
	public MapRefresh(Main passed, int seconds, boolean delay)
	{
		main = passed;
			
		this.seconds = seconds;
		timer = new Timer(true);
		// With delay, the first run waits one full period, e.g. 60 seconds gives 60,000 ms;
		// without it, the first run is immediate.
		if (delay)
			timer.schedule(new MapRefreshTask(), this.seconds*1000, this.seconds*1000);
		else
			timer.schedule(new MapRefreshTask(), 0, this.seconds*1000);		
	} //public MapRefresh(Main passed, int seconds, boolean delay)

    private class MapRefreshTask extends TimerTask
    {
	  	@Override
	  	public void run()
			{
				if (!main.myMap.isForecastEnable()) {
					if (main.myMap.isForceRefresh())
		      	main.mHandler.post(main.updateUI);
				}
			} 
    } //class MapRefreshTask extends TimerTask
    
}
