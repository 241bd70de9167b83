package com.daltetec.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the partner splash image into the cache dir ("splash-partners", the file the splash
 * deletes when the sponsor URL changes) and reads it back from there.
 */
public final class BitmapLoader {

    private static final String CACHE_FILE = "splash-partners";

    private static File cacheFile(Context context) {
        // One fixed file name, so each download replaces the previous image.
        return new File(context.getCacheDir().toString(), CACHE_FILE);
    }

    public static boolean isCached(Context context) {
        return cacheFile(context).exists();
    }

    /** Reads the cached image; null when there is none. */
    public static Bitmap loadBitmap(Context context) {
        return BitmapFactory.decodeFile(cacheFile(context).getPath());
    }

    /** Downloads the image at url, caches it and returns it; null when it can't be decoded. */
    public static Bitmap loadBitmap(Context context, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Anything but 200 fails before the cache file is opened, so an error response never
            // replaces the cached image.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File file = cacheFile(context);
            InputStream in = connection.getInputStream();
            // Opening the stream truncates the earlier image.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream; the loop also stops on a read of 0.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // An image that can't be decoded is deleted, so isCached does not report it.
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } finally {
            // Runs on every path, the HTTP error included.
            connection.disconnect();
        }
    }
}
