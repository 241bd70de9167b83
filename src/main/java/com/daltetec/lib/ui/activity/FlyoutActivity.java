/*
 * Hosts a subclass's screen inside a fixed frame. onCreate installs the frame layout, loads four
 * fonts from assets and inflates a header into the header wrapper. The subclass's later
 * setContentView call inflates its layout, appends a hidden loading layer to it and places it in
 * the content wrapper. findViewById is redirected to that inflated content, so this class reaches
 * frame views through super.findViewById. The header is hidden in landscape both at creation and
 * on handled configuration changes. arrangeFlyoutLayout applies header height and content
 * placement once, and initKeyboardListener reports keyboard visibility through two overridable
 * hooks.
 */
package com.daltetec.lib.ui.activity;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DimenIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.StyleIds;
import com.daltetec.lib.ViewIds;

public class FlyoutActivity extends BaseActivity {

	// Define header and content
	private View headerView;
	private View contentView;
	
	// Define header controls
	private ImageView logoView;
	private TextView titleView;
	private Button rightButton;
	private FrameLayout customViewWrapper;
	private LinearLayout navButtonWrapper;
	private ImageButton rightImageButton, refreshButton;

	// Define loading layout
	public RelativeLayout rootLayout;
	private ProgressBar progressBar;
	private TextView loadingText;

	// Some fonts
	public Typeface regularTypeface, lightTypeface, boldTypeface;
	protected Typeface italicTypeface;

	/**
	 * Root view watched for keyboard detection and the resting height gap; the listener built in
	 * initKeyboardListener sets the gap on its first pass.
	 */
	View activityRoot;
	int keyboardBaseline = 0;

	private boolean layoutArranged = false;
	/**
	 * Cleared by the first arrangeFlyoutLayout call, so the fixed layout params are applied only
	 * once per activity instance.
	 */
	private boolean flyoutPending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly because this class's override is meant for
		// subclass content and needs the frame's content wrapper to exist already.
		super.setContentView(LayoutIds.flyout_layout);

		// Loaded before anything else because the header below and the loading text built in
		// setContentView both use regularTypeface.
		regularTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
		lightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinot.ttf");
		italicTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/dinotitalic.ttf");

		// Inflated with no parent so it can be attached to the header wrapper below, which also
		// means the layout params on its XML root are not applied.
		headerView = LayoutInflater.from(this).inflate(LayoutIds.flyout_header, null);
		logoView = (ImageView) headerView.findViewById(ViewIds.imageViewActionBarLogo);
		titleView = (TextView) headerView.findViewById(ViewIds.title);
		titleView.setTypeface(regularTypeface);
		titleView.setText(getString(AppResourceIds.app_name));
		rightButton = (Button) headerView.findViewById(ViewIds.buttonRight);
		rightButton.setTypeface(regularTypeface);
		navButtonWrapper = (LinearLayout) headerView.findViewById(ViewIds.linearLayoutNavButtonWrapper);
		refreshButton = (ImageButton) headerView.findViewById(ViewIds.imageButtonRefresh);
		customViewWrapper = (FrameLayout) headerView.findViewById(ViewIds.customViewWrapper);
		rightImageButton = (ImageButton) headerView.findViewById(ViewIds.imageButtonRight);

		((FrameLayout) super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper)).addView(headerView);

		// Always remove the header in Landscape mode
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper).setVisibility(View.GONE);
		}
		else {
			super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs super.onCreate to have run, since the content wrapper is looked up in the frame it
	 * installs; the inflated root must be a ViewGroup because the loading layer is added to it by
	 * cast.
	 */
	@Override
	public void setContentView(int layoutResID) {
		contentView = LayoutInflater.from(this).inflate(layoutResID, null);

		// Add loading layer
		rootLayout = new RelativeLayout(this);
		// The loading layer starts hidden and fills the content root; hideLoading returns it to
		// GONE.
		rootLayout.setVisibility(View.GONE);
		rootLayout.setBackgroundResource(ColorIds.activity_background_color);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(this);
		progressBar.setId(ViewIds.progressBarMainContent);
		progressBar.setIndeterminate(true);
		// The spinner is centred and the text is anchored below it by the spinner's id, which is
		// why that id is set first.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);

		loadingText = new TextView(this);
		loadingText.setTextAppearance(this, StyleIds.textAppearanceLoading);
		loadingText.setTypeface(regularTypeface);
		loadingText.setText(AppResourceIds.loading);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, progressBar.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 10 dp converted to pixels for this screen, e.g. 20 px at density 2.0.
		params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		loadingText.setLayoutParams(params);

		// The layer is appended after the content root's existing children, so it draws above them
		// when visible.
		rootLayout.addView(progressBar);
		rootLayout.addView(loadingText);

		((ViewGroup) contentView).addView(rootLayout);

		((RelativeLayout) super.findViewById(ViewIds.relativeLayoutFlyoutContentWrapper)).addView(contentView);
	}

	/**
	 * Lookups search only the inflated subclass content, so header views come back null, and a
	 * call made before setContentView fails with a null pointer.
	 */
	@Override
	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	/**
	 * The exit animation is set right after finish, with no enter animation for the screen that is
	 * revealed.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, AnimIds.flyout_slide_down);
	}

	/**
	 * Hides the progress bar and loading text.
	 */
	public final void hideLoading() {
		// Needs setContentView to have run; rootLayout is public, so its visibility can also be
		// changed from outside this class.
		rootLayout.setVisibility(View.GONE);
	}

	/**
	 * The label comes from a string resource, and the nav wrapper is made visible along with the
	 * button.
	 */
	public final void setRightButton(int resId, OnClickListener listener) {
		String text = getString(resId);
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(View.VISIBLE);
		navButtonWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the image and clears any click listener, leaving the button with no action.
	 */
	public final void setRightImageDrawable(Drawable image) {
		rightImageButton.setImageDrawable(image);
		rightImageButton.setOnClickListener(null);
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

	public final void hideLogo() {
		logoView.setVisibility(View.GONE);
	}

	/**
	 * Re-shows the logo after hideLogo.
	 */
	public final void setLogoResource(int resourceId) {
		logoView.setImageResource(resourceId);
		logoView.setVisibility(View.VISIBLE);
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
	 * Hides the refresh button.
	 */
	public final void hideRefreshButton() {
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(null);
	}

	/**
	 * Initialize the SoftKeyboard event listener
	 */
	protected final void initKeyboardListener() {
		// Looked up through super.findViewById, so the view with this id is searched for in the
		// whole window rather than only in the content.
		activityRoot = (View) super.findViewById(ViewIds.activityRoot);

		// Every call registers one more listener, and each registered listener calls a hook on
		// every layout pass.
		activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				// Gap between the window's full height and the watched view's height, which grows
				// when the keyboard shrinks the view. Example: window 1920 and view 1794 give 126;
				// with the keyboard up the view drops to 1100 and the gap is 820.
				int heightDiff = activityRoot.getRootView().getHeight() - activityRoot.getHeight();

				// The first pass records the resting gap; if that gap is 0 the baseline stays 0,
				// so the next pass records again.
				if (keyboardBaseline == 0) {
					keyboardBaseline = heightDiff;
				}

				// Any gap above the baseline counts as shown (820 > 126); an equal or smaller gap
				// counts as hidden. A hook runs on every pass, not only when the state changes.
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
	 * Empty hooks for subclasses, called from the layout listener on the UI thread.
	 */
	protected void onKeyboardHidden() {}

	protected void onKeyboardShown() {}

	/**
	 * Apply some fixed layout params that will not change unless the activitiy is re-created.
	 * 
	 * @return true if layout was rearranged, false if it was already done.
	 */
	protected final boolean arrangeFlyoutLayout() {
		boolean rearranged = false;
		
		// One-shot: the first call applies the params and returns true, and later calls change
		// nothing and return false.
		if (flyoutPending) {
			flyoutPending = false;
			layoutArranged = true;
	
			rearranged = true;
			
			// Apply header layout params
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(DimenIds.actionbar_height));
			// The header gets full width and the fixed action bar height, pinned to the top; these
			// RelativeLayout rules apply only when the wrapper's parent is a RelativeLayout.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			((FrameLayout) super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper)).setLayoutParams(layoutParams);
			
			// Apply content layout params
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The content wrapper sits under the header, placed by the header wrapper's id, and
			// fills the rest.
			layoutParams.addRule(RelativeLayout.BELOW, ViewIds.frameLayoutFlyoutHeaderWrapper);
			((RelativeLayout) super.findViewById(ViewIds.relativeLayoutFlyoutContentWrapper)).setLayoutParams(layoutParams);
	
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The content root fills its wrapper; this is needed because it was inflated without a
			// parent, so its XML size was not applied.
			contentView.setLayoutParams(layoutParams);
		}
		
		return rearranged;
	}

	/**
	 * Runs only for changes the activity declares it handles itself; otherwise the activity is
	 * recreated and onCreate applies the same landscape rule.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any exception from the lookup or the visibility change is caught and ignored, leaving
		// the header as it was.
		try {
			// Always remove the header in Landscape mode
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper).setVisibility(View.GONE);
			}
			else {
				super.findViewById(ViewIds.frameLayoutFlyoutHeaderWrapper).setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
		}
	}

}
