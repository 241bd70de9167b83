package com.loopj.android.image;

// Stand-in for the smart image view's load listener (name as the app uses it): told when a load
// has ended, and whether the image came from the cache rather than the network (false after a
// failed load).
public abstract class e {
	public abstract void a(SmartImageView view, boolean fromCache);
}
