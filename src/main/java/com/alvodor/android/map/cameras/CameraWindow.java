/*
 * Activity that shows a still image for one camera, using the "snippet" extra as the image URL and
 * the "title" extra as the location. Each fetch runs in GetImageTask: a progress dialog opens on
 * the UI thread, the download and decode run in the background, and the result is either scaled
 * into the image view or replaced by an error text before the dialog closes. The refresh button
 * starts another fetch of the same URL.
 */
package com.alvodor.android.map.cameras;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvodor.android.R;
import com.alvodor.android.ads.Ads;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CameraWindow extends Activity {

	private Context context;
	private String snippet;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String title = "";

		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera);

		this.context = this;

		Ads.addOrRemoveAdsFromLayout(R.id.myAdLayout, this);

		addListeners();

		final Bundle myValues = getIntent().getExtras();
		if (myValues != null) {

			snippet = myValues.getString("snippet");
			// When extras are present the title must be non-null, since it is upper-cased for the
			// label below.
			title = myValues.getString("title");

			((TextView) findViewById(R.id.myCameraText))
					.setText("Location: " + title.toUpperCase());

			new GetImageTask().execute();
		}
	}

	private void addListeners() {

		Button myBtRefresh = (Button) findViewById(R.id.myBtRefresh);

		myBtRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Without extras, snippet stays null, new URL(null) throws inside doInBackground,
				// and the task ends by showing "Could not load image."
				new GetImageTask().execute();

			}
		});

		Button myBtnBack = (Button) findViewById(R.id.myBtnBack);
		myBtnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

	}

	protected class GetImageTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			Bitmap bitmap = null;
			try {
				URL url = new URL(snippet);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				// Only the read is bounded, at 10 seconds; any failure in connecting, reading or
				// decoding yields a null bitmap.
				connection.setReadTimeout(10000);
				connection.connect();

				InputStream input = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
			} catch (Exception e) {
				// Don't care about an exception being caught
			}
			return bitmap;
		}

		@Override
		public void onPreExecute() {
			dialog = new ProgressDialog(context,
					ProgressDialog.THEME_TRADITIONAL);
			dialog.setMessage("Loading..");
			dialog.show();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				if (result != null) {
					int width_parent = ((ImageView) findViewById(R.id.myCameraImage))
							.getWidth();
					// A 320x240 image in a 480 px wide view becomes 480x360; if the view has no
					// width yet, createScaledBitmap throws and the catch shows the exception text.
					int dstWidth = width_parent;
					// Scale to the view's width, keeping the aspect ratio
					int dstHeight = (int) ((float) dstWidth / result.getWidth() * result
							.getHeight());
					((ImageView) findViewById(R.id.myCameraImage))
							.setImageBitmap(Bitmap.createScaledBitmap(result,
									dstWidth, dstHeight, true));
				} else {
					((TextView) findViewById(R.id.myCameraErrorText))
							.setText("Could not load image.");
				}
			} catch (Exception e) {
				TextView myCameraErrorText = (TextView) findViewById(R.id.myCameraErrorText);
				myCameraErrorText.setText("Error: " + e.toString());
			}
			// Runs on every path, closing the dialog this task opened in onPreExecute.
			dialog.dismiss();
		}

	}
}
