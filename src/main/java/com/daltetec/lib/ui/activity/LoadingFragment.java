/*
 * Gives a fragment a hidden, full-size loading layer with a centred spinner and a label beneath
 * it. The layer is built in code once the fragment's view exists and is appended to that view.
 * showLoading and hideLoading only toggle its visibility, so both depend on onViewCreated having
 * run.
 */
package com.daltetec.lib.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.StyleIds;
import com.daltetec.lib.ViewIds;

public class LoadingFragment extends Fragment {

	private ProgressBar progressBar;
	private TextView loadingText;
	private RelativeLayout rootLayout;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The font is loaded from assets again each time the view is created.
		Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");

		// Add loading layer
		rootLayout = new RelativeLayout(getActivity());
		// Starts hidden; when shown it covers the view's other children because it is added after
		// them.
		rootLayout.setVisibility(View.GONE);
		rootLayout.setBackgroundResource(ColorIds.activity_background_color);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(getActivity());
		progressBar.setId(ViewIds.progressBarMainContent);
		progressBar.setIndeterminate(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);

		loadingText = new TextView(getActivity());
		loadingText.setTextAppearance(getActivity(), StyleIds.textAppearanceLoading);
		loadingText.setTypeface(regularTypeface);
		loadingText.setText(AppResourceIds.loading);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed under the spinner by the spinner's id and 10 dp lower, e.g. 30 px at density 3.0.
		params.addRule(RelativeLayout.BELOW, progressBar.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		loadingText.setLayoutParams(params);

		// The fragment's root view must be a ViewGroup, since the finished layer is added to it by
		// cast.
		rootLayout.addView(progressBar);
		rootLayout.addView(loadingText);

		((ViewGroup) view).addView(rootLayout);
	}

	/**
	 * Before onViewCreated, rootLayout is null and this call fails.
	 */
	public final void hideLoading() {
		rootLayout.setVisibility(View.GONE);
	}

	/** Shows the loading screen with just a progress indicator and message. */
	public final void showLoading() {
		rootLayout.setVisibility(View.VISIBLE);
	}

}
