package com.jeremyfeinstein.slidingmenu.lib;

// Stand-in for SlidingMenu's open listener (name as the app uses it): b() runs when the menu opens.
public interface k {
	void b();
}
