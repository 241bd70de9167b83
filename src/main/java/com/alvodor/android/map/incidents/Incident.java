/*
 * Activity that fills five text views from the "title" extra and the comma-separated "snippet"
 * extra, with a back button that finishes it.
 */
package com.alvodor.android.map.incidents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvodor.android.R;
import com.alvodor.android.ads.Ads;

public class Incident extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String snippet = "", title = "";

		setContentView(R.layout.incident);

		Ads.addOrRemoveAdsFromLayout(R.id.myAdLayout, this);

		Button myBtnBack = (Button) findViewById(R.id.myBtnBack);

		myBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		final Bundle myValues = getIntent().getExtras();
		if (myValues != null) {

			snippet = myValues.getString("snippet");
			// The title must be present when extras exist; upper-casing it also makes the "USER"
			// check below case-insensitive.
			title = myValues.getString("title").toUpperCase();

			// At least five fields are needed, since indexes up to 4 are read in both branches.
			String[] split = snippet.split(",");

			TextView locationView = (TextView) findViewById(R.id.myLocationText);
			TextView DirectionView = (TextView) findViewById(R.id.myDirectionText);
			TextView DateView = (TextView) findViewById(R.id.myDateText);
			TextView DescriptionView = (TextView) findViewById(R.id.myDescriptionText);
			TextView TypeView = (TextView) findViewById(R.id.myTypeText);

			TypeView.setText(title);

			if (title.contains("USER")) {
				locationView.setText(split[1]);
				DirectionView.setText(split[2]);
				DateView.setText(split[3]);
				DescriptionView.setText(split[4]);
			} else {
				// For non-user incidents the first two fields form the location, so
				// "A,B,N,date,text" shows "A @ B"; user reports skip field 0.
				locationView.setText(split[0] + " @ " + split[1]);
				DirectionView.setText(split[2]);
				DateView.setText(split[3]);
				DescriptionView.setText(split[4]);
			}
		}
	}

}
