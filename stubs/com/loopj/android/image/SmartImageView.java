package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// Stand-in for android-smart-image-view's SmartImageView: an ImageView that loads the image at a
// URL into itself, from the image cache or else over HTTP off the main thread, then tells its
// listener on the main thread.
public class SmartImageView extends ImageView {
	private static final ExecutorService loader = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "SmartImageView loader");
			thread.setDaemon(true);
			return thread;
		}
	});

	private String url;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		load(url, null, null);
	}

	public void a(String url, SmartImageTask.OnCompleteListener listener) {
		load(url, listener, null);
	}

	public void a(String url, e listener) {
		load(url, null, listener);
	}

	private void load(final String url, final SmartImageTask.OnCompleteListener completeListener, final e loadListener) {
		// The library cancels the view's previous load task when a new URL is set; this stub lets
		// the earlier task finish, including its download and cache write, and only drops its
		// result when posting.
		this.url = url;
		final g cache = new g(getContext());
		loader.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = url == null ? null : cache.get(url);
				final boolean fromCache = bytes != null;
				if (bytes == null) {
					bytes = download(url);
					if (bytes != null) {
						cache.put(url, bytes);
					}
				}
				final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				post(new Runnable() {
					@Override
					public void run() {
						// A later URL given to a reused view wins over this one.
						if (url != SmartImageView.this.url) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						}
						if (completeListener != null) {
							completeListener.onComplete();
						}
						if (loadListener != null) {
							loadListener.a(SmartImageView.this, bitmap != null && fromCache);
						}
					}
				});
			}
		});
	}

	private static byte[] download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toByteArray();
			} finally {
				connection.disconnect();
			}
		} catch (IOException ex) {
			return null;
		}
	}
}
