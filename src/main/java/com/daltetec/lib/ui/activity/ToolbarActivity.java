/*
 * Builds a custom toolbar header for subclasses and a hidden loading layer over the window
 * content. onCreate sets an empty layout, loads four fonts from assets and wires up the header.
 * Below Honeycomb the header is a custom window title found through the window; from Honeycomb up
 * it is the action bar's custom view, with the bar's own title, logo and home hidden. Every
 * content change builds a new loading layer. Public methods then switch the left slot between a
 * text button, back arrow and menu handle, and drive the right buttons, the title, the refresh
 * spin and the keyboard hooks.
 */
package com.daltetec.lib.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.StyleIds;
import com.daltetec.lib.ViewIds;

@SuppressLint("NewApi")
public class ToolbarActivity extends BaseActivity {
	// Define header controls
	protected TextView titleView;
	public Button rightButton;
	private Button leftButton;
	protected ImageButton menuHandleButton;
	private ImageButton backButton;
	public LinearLayout rightNavWrapper;
	private LinearLayout navButtonLeftWrapper;
	private FrameLayout customViewWrapper;
	private ImageButton rightImageButton, refreshButton;

	// Define loading layout
	private RelativeLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView loadingText;

	// Some fonts
	public Typeface regularTypeface, lightTypeface;
	protected Typeface italicTypeface, boldTypeface;

	/**
	 * Root view watched for keyboard detection and the resting height gap recorded by the listener
	 * built in initKeyboardListener.
	 */
	View activityRoot;
	int keyboardBaseline = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title has to be requested before any content is set, so this comes before
		// setContentView.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
		     requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// This triggers onContentChanged straight away, before the fonts below are loaded.
		setContentView(LayoutIds.empty_layout);

		regularTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
		lightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinot.ttf");
		italicTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotitalic.ttf");

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			// Puts the header layout into the custom title; the window then holds it, so the plain
			// findViewById calls below find the header views.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.window_custom_header);
			titleView = (TextView) findViewById(ViewIds.title);
			titleView.setTypeface(regularTypeface);
			titleView.setText(getString(AppResourceIds.app_name));
			rightButton = (Button) findViewById(ViewIds.buttonRight);
			rightButton.setTypeface(regularTypeface);
			leftButton = (Button) findViewById(ViewIds.buttonLeft);
			leftButton.setTypeface(regularTypeface);
			menuHandleButton = (ImageButton) findViewById(ViewIds.imageButtonMenuHandle);
			backButton = (ImageButton) findViewById(ViewIds.imageButtonBack);
			rightNavWrapper = (LinearLayout) findViewById(ViewIds.linearLayoutNavButtonRightWrapper);
			navButtonLeftWrapper = (LinearLayout) findViewById(ViewIds.linearLayoutNavButtonLeftWrapper);
			refreshButton = (ImageButton) findViewById(ViewIds.imageButtonRefresh);
			customViewWrapper = (FrameLayout) findViewById(ViewIds.customViewWrapper);
			rightImageButton = (ImageButton) findViewById(ViewIds.imageButtonRight);
		}
		else
		{
			// From Honeycomb on, the header is the action bar's custom view and its views are
			// looked up inside it; this needs a theme that provides an action bar.
			getActionBar().setCustomView(LayoutIds.window_custom_header);
			ViewGroup header = (ViewGroup) (getActionBar().getCustomView());
			titleView = (TextView) header.findViewById(ViewIds.title);
			titleView.setTypeface(regularTypeface);
			titleView.setText(getString(AppResourceIds.app_name));
			rightButton = (Button) header.findViewById(ViewIds.buttonRight);
			rightButton.setTypeface(regularTypeface);
			leftButton = (Button) header.findViewById(ViewIds.buttonLeft);
			leftButton.setTypeface(regularTypeface);
			menuHandleButton = (ImageButton) header.findViewById(ViewIds.imageButtonMenuHandle);
			backButton = (ImageButton) header.findViewById(ViewIds.imageButtonBack);
			rightNavWrapper = (LinearLayout) header.findViewById(ViewIds.linearLayoutNavButtonRightWrapper);
			navButtonLeftWrapper = (LinearLayout) header.findViewById(ViewIds.linearLayoutNavButtonLeftWrapper);
			refreshButton = (ImageButton) header.findViewById(ViewIds.imageButtonRefresh);
			customViewWrapper = (FrameLayout) header.findViewById(ViewIds.customViewWrapper);
			rightImageButton = (ImageButton) header.findViewById(ViewIds.imageButtonRight);
			// Only the custom view is shown, with the bar's own title, logo, up arrow and home
			// area turned off.
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setDisplayUseLogoEnabled(false);
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setDisplayShowHomeEnabled(false);
		}

		// On API 18 (Android 4.3) apply the theme's window content overlay as the content foreground.
		if (Build.VERSION.SDK_INT == 18)
		{
			// Only a FrameLayout can take a foreground here, so any other content container is
			// left alone.
			View v = findViewById(android.R.id.content);
			if (v instanceof FrameLayout)
			{
				TypedValue fg = new TypedValue();
				// A resourceId of 0 means the attribute did not resolve to a drawable resource, so
				// no foreground is set.
				if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, fg, true) && fg.resourceId != 0)
				{
					((FrameLayout) v).setForeground(getResources().getDrawable(fg.resourceId));
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs after every content change, so each call builds a fresh hidden loading layer, appends
	 * it to the window content and points loadingLayout at it; earlier layers stay in place.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		// Add loading layer
		loadingLayout = new RelativeLayout(this);
		loadingLayout.setVisibility(View.GONE);
		loadingLayout.setBackgroundResource(ColorIds.white);
		loadingLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(this);
		progressBar.setId(ViewIds.progressBarMainContent);
		progressBar.setIndeterminate(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);

		loadingText = new TextView(this);
		loadingText.setTextAppearance(this, StyleIds.textAppearanceLoading);
		// When reached from onCreate, regularTypeface has not been assigned yet.
		loadingText.setTypeface(regularTypeface);
		loadingText.setText(AppResourceIds.loading);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, progressBar.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 10 dp in pixels, e.g. 15 px at density 1.5.
		params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		loadingText.setLayoutParams(params);

		loadingLayout.addView(progressBar);
		loadingLayout.addView(loadingText);

		((ViewGroup) findViewById(android.R.id.content)).addView(loadingLayout);
	}

	/** Hides the loading screen. */
	public final void hideLoading() {
		// Both toggles act only on the newest layer and need a content change to have happened
		// first.
		loadingLayout.setVisibility(View.GONE);
	}

	/** Shows the loading screen with just a progress indicator and message. */
	public final void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Pairs with hideRightButton, which hides both the button and the wrapper again and drops the
	 * listener.
	 */
	public final void setRightButton(int resId, OnClickListener listener) {
		String text = getString(resId);
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);
		rightNavWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * The left slot shows one control at a time: this text button, the back arrow or the menu
	 * handle. Each of the three methods hides the other two.
	 */
	public final void setLeftButton(String text, OnClickListener listener) {
		leftButton.setText(text);
		leftButton.setOnClickListener(listener);
		backButton.setVisibility(View.GONE);
		menuHandleButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		navButtonLeftWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the back navigation button to a default back arrow that finishes the activity.
	 */
	public final void showDefaultBackButton() {
		showBackButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sets the back navigation to the parameter listener.
	 */
	public final void showBackButton(OnClickListener listener) {
		menuHandleButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		navButtonLeftWrapper.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(listener);
	}

	/**
	 * Displays the flyout/drawer handle, rather than a back navigation button.
	 */
	public final void showMenuHandle() {
		leftButton.setVisibility(View.GONE);
		navButtonLeftWrapper.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		menuHandleButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the entire right navigation button.
	 */
	public final void hideRightButton() {
		rightButton.setVisibility(View.GONE);
		rightNavWrapper.setVisibility(View.GONE);
		rightButton.setOnClickListener(null);
	}

	/**
	 * Make the right nav button be disabled
	 */
	public final void disableRightButton() {
		// Only the enabled state changes; visibility and the listener are kept.
		rightButton.setEnabled(false);
	}

	/**
	 * Make the right nav button be enabled
	 */
	public final void enableRightButton() {
		rightButton.setEnabled(true);
	}

	public final void enableRightImageButton() {
		rightImageButton.setEnabled(true);
	}

	public final void disableRightImageButton() {
		rightImageButton.setEnabled(false);
	}

	/**
	 * Re-enables the button so that an earlier disableRightImageButton does not carry over to the
	 * new icon.
	 */
	public final void setRightImageButton(int drawableId, OnClickListener listener) {
		rightImageButton.setImageResource(drawableId);
		rightImageButton.setEnabled(true);
		rightImageButton.setOnClickListener(listener);
		rightImageButton.setVisibility(View.VISIBLE);
	}

	public final void hideRightImageButton() {
		rightImageButton.setVisibility(View.GONE);
		rightImageButton.setOnClickListener(null);
	}

	/**
	 * Switches the header from a custom view back to the text title.
	 */
	public final void setTitleText(String title) {
		titleView.setText(title);
		customViewWrapper.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		customViewWrapper.setVisibility(View.GONE);
	}

	public final void setTitleResource(int resId) {
		String title = getString(resId);
		setTitleText(title);
	}

	/**
	 * Empties the wrapper first so only the newest custom view is shown, and hides the text title
	 * in its place; setTitleText reverses this.
	 */
	public void showCustomHeaderView(View view) {
		customViewWrapper.removeAllViews();
		customViewWrapper.addView(view);
		customViewWrapper.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
	}

	/**
	 * Stops the refresh animation and hides the refresh button.
	 */
	public final void hideRefreshButton() {
		// Stops any spin first so the button is not left animating while hidden.
		refreshButton.clearAnimation();
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(null);
	}

	public final void startRefreshAnimation() {
		// Only a visible button spins; the rotation repeats until it is cleared, and calling again
		// replaces the running animation.
		if (refreshButton.getVisibility() == View.VISIBLE) {
			Animation rotation = AnimationUtils.loadAnimation(this, AnimIds.clockwise_rotation);
			rotation.setRepeatCount(Animation.INFINITE);
			refreshButton.startAnimation(rotation);
		}
	}

	public final void stopRefreshAnimation() {
		// Like the start method, this does nothing while the button is hidden; hideRefreshButton
		// clears the animation regardless.
		if (refreshButton.getVisibility() == View.VISIBLE) {
			refreshButton.clearAnimation();
		}
	}

	/**
	 * Initialize the SoftKeyboard event listener
	 */
	protected final void initKeyboardListener() {
		// This class does not override findViewById, so the lookup covers the whole window.
		activityRoot = (View) findViewById(ViewIds.activityRoot);

		activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				// Window height minus the watched view's height; it grows when the keyboard
				// shrinks the view, e.g. from 126 to 820.
				int heightDiff = activityRoot.getRootView().getHeight() - activityRoot.getHeight();

				// The first pass records the resting gap, and a gap of 0 leaves the baseline unset
				// for the next pass.
				if (keyboardBaseline == 0) {
					keyboardBaseline = heightDiff;
				}

				// Any gap above the baseline counts as shown, and a hook runs on every layout
				// pass.
				if (heightDiff > keyboardBaseline) {
					onKeyboardShown();
				}
				else {
					onKeyboardHidden();
				}
			}
		});
	}

	/**
	 * Empty hooks for subclasses, called from the layout listener.
	 */
	protected void onKeyboardHidden() {}

	protected void onKeyboardShown() {}

	/**
	 * Shows the action bar on API 11 and above.
	 */
	@SuppressLint("NewApi")
	public final void showActionBar() {
		// Checks for SDK 11 and above; below that there is no action bar, so both methods do
		// nothing.
		if (Build.VERSION.SDK_INT > 10) getActionBar().show();
	}

	/**
	 * Hides the action bar on API 11 and above.
	 */
	@SuppressLint("NewApi")
	public final void hideActionBar() {
		if (Build.VERSION.SDK_INT > 10) getActionBar().hide();
	}

	/** gets the height of the action bar layout container */
	public final int getActionBarHeight() {
		// Returns 0 until the bar container has been laid out, and fails if no view with this id
		// exists in the window.
		return findViewById(ViewIds.llActionBar).getHeight();
	}
}
