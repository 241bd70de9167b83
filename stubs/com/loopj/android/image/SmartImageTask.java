package com.loopj.android.image;

// Stand-in for android-smart-image-view's SmartImageTask: here only its completion listener.
public final class SmartImageTask {
	private SmartImageTask() {
	}

	public static abstract class OnCompleteListener {
		public abstract void onComplete();
	}
}
