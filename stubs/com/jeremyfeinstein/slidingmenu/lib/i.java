package com.jeremyfeinstein.slidingmenu.lib;

// Stand-in for SlidingMenu's close listener (name as the app uses it): c_() runs when the menu closes.
public interface i {
	void c_();
}
