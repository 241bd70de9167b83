package com.loopj.android.image;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

// Stand-in for android-smart-image-view's WebImageCache (name as the app uses it): the bytes of
// loaded images, one file per URL in the app's cache folder.
public final class g {
	private final File folder;

	public g(Context context) {
		folder = new File(context.getCacheDir(), "web_image_cache");
		folder.mkdirs();
	}

	/** Clears the cache. */
	public void a() {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** The cached bytes of the URL, or null. */
	byte[] get(String url) {
		File file = fileOf(url);
		if (!file.isFile()) {
			return null;
		}
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				byte[] bytes = new byte[(int) in.length()];
				in.readFully(bytes);
				return bytes;
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			return null;
		}
	}

	void put(String url, byte[] bytes) {
		try {
			FileOutputStream out = new FileOutputStream(fileOf(url));
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			fileOf(url).delete();
		}
	}

	/**
	 * Files are named by hash and length, where the library's WebImageCache names them by the URL
	 * with its punctuation replaced.
	 */
	private File fileOf(String url) {
		return new File(folder, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}
}
