/*
 * Styles the ad views in code by building RelativeLayout parameters, text attributes and
 * drawables, and supplies the color themes used for banner backgrounds. Every size goes through
 * getPixelValue, which multiplies by a density that setScaleFactor stores once, so setScaleFactor
 * has to run before any styling method. Otherwise every size comes out as zero. The styling
 * methods only size and arrange views that the ad view classes already created, and they place
 * those views relative to each other by their ids. The two theme lists are static and built on
 * first request, then shared by every caller, who gets a theme either at random or by list
 * position.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Styler controls the visual appearance of all the items of the AdView family.
 * It applies RelativeLayout LayoutParams, color schemes, fonts and padding to
 * the sections of the ad views.
 */
class Styler {
	
	/**
	 * Two color theme. Every PopcatTwoColorTheme object gets a unique ID,
	 * starting with zero and increasing one by one in creation order, so
	 * themes can be compared by their ID.
	 */
	public static final class PopcatTwoColorTheme {
		/**
		 * Represents light theme which is a light background and dark colored texts
		 */
		public static int LIGHT_PALETTE = 0;
		/**
		 * Represents dark theme which is a dark background and light colored texts
		 */
		public static int DARK_PALETTE = 1;
	    /**
	     * Counter shared by every theme in the process. Each constructor call takes its current
	     * value and then increments it, so a theme's id follows creation order across both theme
	     * lists, not its position in either list.
	     */
	    private static int sGlobalId = 0;
	    
	    /**
	     * In the lists built by this class this is a StateListDrawable, so the banner background
	     * changes with the pressed and focused state of the view it is set on.
	     */
	    private Drawable mBannerBackgroundDrawable;
	    private int mBannerBackgroundColor;
	    private int mDistanceTextColor;
	    private int mListingTextColor;
	    private int mReviewTextColor;
	    private int mCategoryBackgroundColor;
	    private int mCategoryTextColor;
	    /**
	     * Holds LIGHT_PALETTE or DARK_PALETTE for the themes built here; the constructor stores
	     * whatever int it is given without checking it.
	     */
	    private int mPalette;
	    private int mId;
	    
		public PopcatTwoColorTheme(Drawable bannerBackgroundDrawable, 
				int bannerBackgroundColor, int distanceTextColor, int listingTextColor,
				int reviewTextColor, int categoryBackgroundColor, int categoryTextColor,
				int palette) {
			mBannerBackgroundDrawable = bannerBackgroundDrawable;
			mBannerBackgroundColor = bannerBackgroundColor;
			mDistanceTextColor = distanceTextColor;
			mListingTextColor = listingTextColor;
			mReviewTextColor = reviewTextColor;
			mCategoryBackgroundColor = categoryBackgroundColor;
			mCategoryTextColor = categoryTextColor;
			mPalette = palette;
			
			// Post-increment: the first theme gets id 0 and the counter moves to 1. If the two
			// lists below are the only themes ever created, the list built first gets ids 0 to 5
			// and the other gets 6 to 11.
			mId = sGlobalId++;
		}
		
		public Drawable getBannerBackgroundDrawable() {
			return mBannerBackgroundDrawable;
		}
		
		public int getBannerBackgroundColor() {
			return mBannerBackgroundColor;
		}
		
		public int getDistanceTextColor() {
			return mDistanceTextColor;
		}
		
		public int getListingTextColor() {
			return mListingTextColor;
		}
		
		public int getReviewTextColor() {
			return mReviewTextColor;
		}
		
		public int getCategoryBackgroundColor() {
			return mCategoryBackgroundColor;
		}
		
		public int getCategoryTextColor() {
			return mCategoryTextColor;
		}
		
		public int getPalette() {
			return mPalette;
		}
		
		/**
		 * Returns the unique identifier of this theme
		 */
		public int getId() {
			return mId;
		}
	}
	

	/**
	 * Pixels per dip. As a static float it starts at 0 and stays 0 until setScaleFactor stores the
	 * display density.
	 */
	private static float SCALE_FACTOR;
	/**
	 * Main theme list. It is null until the first getter call builds it, and from then on the same
	 * list and the same theme objects are returned, since only this class can reach the field.
	 */
	private static ArrayList<PopcatTwoColorTheme> sPopcatTwoColorThemes = null;
	/**
	 * Alternative theme list, built on first use by initAltPopcatTwoColorThemes in the same way.
	 */
	private static ArrayList<PopcatTwoColorTheme> sAltPopcatTwoColorThemes = null;

	/**
	 * Tells the styler the scale factor value. This value is used as a
	 * multiplier for each dip value in layoutParams. It is read as the
	 * display density of the application context, which determines how many
	 * pixels represent the value 1dp.
	 * 
	 * @param ctx
	 *            context
	 */
	public static void setScaleFactor(Context ctx) {
		Context appCtx = ctx.getApplicationContext();
		// Only the float density is stored, so the passed context is not kept after this call
		// returns.
		SCALE_FACTOR = appCtx.getResources().getDisplayMetrics().density;
	}

	
	/**
	 * Converts a dip value to pixels using the scale factor.
	 */
	public static int getPixelValue(float dip) {
		// The product is truncated toward zero, not rounded. At density 1.5, 44 dip gives 66 px
		// and -2 dip gives -3 px. At density 0.75, 2 dip gives 1.5, which becomes 1, and -2 dip
		// becomes -1. Before setScaleFactor runs, every result is 0.
		return (int) (SCALE_FACTOR * dip);
	}

	/**
	 * Used for creating the banner composition. Sets padding, layout and
	 * relative positioning for the category caption, brand logo and viewflipper.
	 * @param adBannerView
	 *            Object to be styled.
	 */
	public static void styleBanner(AdBannerView adBannerView) {
		// The logo is a 44 by 44 dip square pinned to the left edge with a 3 dip top margin,
		// inside the 50 dip banner height set below, which leaves 3 dip under it.
		ImageView logo = adBannerView.getLogo();
		RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(
 				getPixelValue(44), getPixelValue(44));
		logoLayout.setMargins(getPixelValue(0), getPixelValue(3),
				getPixelValue(0), getPixelValue(0));
		logoLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logo.setLayoutParams(logoLayout);

		TextView categoryCaption = adBannerView.getCategoryCaption();
		// The caption stays on one line and cuts long text with an end ellipsis. Its -2 dip top
		// padding shifts the text upward, by -3 px at density 1.5.
		categoryCaption.setGravity(Gravity.LEFT);
		categoryCaption.setSingleLine();
		categoryCaption.setTextColor(Color.WHITE);
		categoryCaption.setTextSize(13);
		categoryCaption.setPadding(getPixelValue(2), getPixelValue(-2),
				getPixelValue(0), getPixelValue(0));
		categoryCaption.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// The arguments are radius, x offset, y offset and color. The near-zero radius gives a
		// hard shadow one pixel down and to the right.
		categoryCaption.setShadowLayer(0.01f, 1, 1, 0x66000000);
		categoryCaption.setEllipsize(TextUtils.TruncateAt.END);

		LayoutParams layoutParamsTopCaptionBr = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getPixelValue(17));
		// The caption shares the logo's top edge and sits to its right, filling the rest of the
		// width at a fixed 17 dip height. Both rules resolve only when the logo and the caption
		// are siblings in the same RelativeLayout.
		layoutParamsTopCaptionBr.addRule(RelativeLayout.ALIGN_TOP, logo.getId());
		layoutParamsTopCaptionBr.addRule(RelativeLayout.RIGHT_OF, logo.getId());
		categoryCaption.setLayoutParams(layoutParamsTopCaptionBr);

		// make the banner layout:
		ViewGroup.LayoutParams bannerLayoutParams = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, getPixelValue(50));
		// The banner itself has no padding and a fixed 50 dip height at full width. Its background
		// image is looked up by key from ImageResources.
		adBannerView.setPadding(getPixelValue(0), getPixelValue(0),
				getPixelValue(0), getPixelValue(0));
		adBannerView.setBackgroundDrawable(ImageResources
				.getImage("bannerBg"));
		adBannerView.setLayoutParams(bannerLayoutParams);

		// style the flipper view:
		ViewFlipper flipper = adBannerView.getFlipper();
		// Top corners are rounded by 2 dip and bottom corners are square.
		float topLeftCorner = getPixelValue(2);
		float bottomLeftCorner = getPixelValue(0);
		float topRightCorner = getPixelValue(2);
		float bottomRightCorner = getPixelValue(0);
		// RoundRectShape takes eight radii, two per corner, in the order top-left, top-right,
		// bottom-right, bottom-left, so each corner's value appears twice.
		float[] outerRectScaleFactor = new float[] { topLeftCorner,
				topLeftCorner, topRightCorner, topRightCorner, bottomRightCorner,
				bottomRightCorner, bottomLeftCorner, bottomLeftCorner };
		// This RectF is an inset, not a set of coordinates: each side moves the inner rectangle 1
		// dip inward from the outer one. The shape therefore paints only a 1 dip ring between the
		// outer and inner rounded rectangles and leaves the middle empty.
		RectF insetRect = new RectF(getPixelValue(1), getPixelValue(1),
				getPixelValue(1), getPixelValue(1));
		float[] innerRectScaleFactor = new float[] { topLeftCorner,
				topLeftCorner, topRightCorner, topRightCorner, bottomRightCorner,
				bottomRightCorner, bottomLeftCorner, bottomLeftCorner };
		RoundRectShape rr = new RoundRectShape(outerRectScaleFactor, insetRect,
				innerRectScaleFactor);
		ShapeDrawable shape = new ShapeDrawable(rr);
		// The shape's padding is reported through the layer drawable, so when that drawable
		// becomes the flipper's background the flipper gains 2 dip of inner padding left and right
		// and 1 dip top and bottom.
		shape.setPadding(getPixelValue(2), getPixelValue(1), getPixelValue(2),
				getPixelValue(1));
		shape.getPaint().setColor(Color.WHITE);
		
		// The gradient goes first in the layer array below, so it fills the area behind the ring.
		// Its 2 dip corner radius matches the ring's rounded top corners.
		GradientDrawable outlineGradient = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{0xfffafafa,0xffeeeeee});
		outlineGradient.setCornerRadius(getPixelValue(2));
		outlineGradient.setGradientCenter(0f, .23f);
		outlineGradient.setBounds(shape.getBounds());
		
		// Layers draw in array order, so the white ring is painted over the edges of the gradient
		// and the gradient shows through its middle.
		LayerDrawable layeredShapeDrawable = new LayerDrawable(new Drawable[] {outlineGradient, shape });
		flipper.setBackgroundDrawable(layeredShapeDrawable);
	
		// The flipper is placed below the caption and shares the caption's left edge, which also
		// puts it to the right of the logo. It has full width, a height that wraps its content and
		// a 1 dip right margin.
		RelativeLayout.LayoutParams layoutParamsFlipper = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsFlipper.setMargins(getPixelValue(0), getPixelValue(0),
				getPixelValue(1), getPixelValue(0));
		layoutParamsFlipper.addRule(RelativeLayout.BELOW, categoryCaption
				.getId());
		layoutParamsFlipper.addRule(RelativeLayout.ALIGN_LEFT, categoryCaption
				.getId());
		flipper.setLayoutParams(layoutParamsFlipper);	
	}

	/**
	 * Styles the basic view's elements for the banner. Sets padding, layout and
	 * font attributes for ad name, distance, rating, numReviews, altratingstring
	 * and the bottom border.
	 * 
	 * @param adBasicView
	 *            Object to be styled
	 */
	public static void styleBasicViewForBanner(AdBasicView adBasicView) {
		// A transparent background lets the banner's own background show through this basic view.
		adBasicView.setBackgroundColor(Color.TRANSPARENT);
		TextView name = adBasicView.getName();
		// The name gets a fixed 218 by 15 dip box at the left edge.
		RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(
				getPixelValue(218), getPixelValue(15));
		nameLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		name.setLayoutParams(nameLayout);
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.END);
		// The name is one line with an end ellipsis and a -2 dip top padding that lifts the text
		// inside its 15 dip box.
		name.setTextColor(0xff333333);
		name.setTextSize(13);
		name.setPadding(getPixelValue(0), getPixelValue(-2), getPixelValue(0),
				getPixelValue(0));
		name.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		name.setShadowLayer(0.1f, 1, 1, Color.WHITE);

		TextView distance = adBasicView.getDistance();
		
		// The distance text is right-aligned inside a 44 by 17 dip box pinned to the right edge,
		// with 1 dip of right padding that keeps it off that edge. It shares the top row with the
		// name.
		distance.setGravity(Gravity.RIGHT);
		RelativeLayout.LayoutParams distanceLayout = new RelativeLayout.LayoutParams(
				getPixelValue(44), getPixelValue(17));
		distance.setSingleLine();
		distance.setTextColor(0xff333333);
		distance.setTextSize(11);
		distance.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	
		distanceLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	
		distance.setPadding(getPixelValue(0),
				getPixelValue(0), getPixelValue(1), getPixelValue(0));
		distance.setShadowLayer(0.1f, 1, 1, Color.WHITE);
		distance.setLayoutParams(distanceLayout);

		ImageView rating = adBasicView.getRating();
		// The rating image is 55 by 11 dip, placed directly below the name at the left.
		LayoutParams ratingRelativeLayout = new RelativeLayout.LayoutParams(
				getPixelValue(55), getPixelValue(11));
		ratingRelativeLayout.addRule(RelativeLayout.BELOW, name.getId());

		rating.setLayoutParams(ratingRelativeLayout);

		TextView numReviews = adBasicView.getNumReviews();
		numReviews.setGravity(Gravity.LEFT);
		numReviews.setSingleLine();
		numReviews.setTextColor(0xff787878);
		numReviews.setTextSize(11);
		numReviews.setPadding(getPixelValue(0),
				getPixelValue(-2), getPixelValue(0), getPixelValue(0));
		numReviews.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		numReviews.setShadowLayer(0.1f, 1, 1, Color.WHITE);

		LayoutParams numReviewsRelativeLayout = new RelativeLayout.LayoutParams(
				getPixelValue(150), getPixelValue(12));
		// The review count sits right of the rating image and below the name, so it lines up on
		// the rating's row.
		numReviewsRelativeLayout.addRule(RelativeLayout.RIGHT_OF, rating
				.getId());
		numReviewsRelativeLayout.addRule(RelativeLayout.BELOW, name.getId());
		

		numReviews.setLayoutParams(numReviewsRelativeLayout);
		
		TextView altRatingString = adBasicView.getAltRatingString();
		altRatingString.setGravity(Gravity.LEFT);
		altRatingString.setMaxLines(1);
		altRatingString.setTextColor(0xff787878);
		altRatingString.setTextSize(11);
		altRatingString.setPadding(getPixelValue(0),
				getPixelValue(-2), getPixelValue(0), getPixelValue(0));
		altRatingString.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		altRatingString.setShadowLayer(0.1f, 1, 1, Color.WHITE);

		// The alternative rating text is placed below the name at the left edge and is 275 dip
		// wide, so it covers the same row as the rating image and the review count.
		LayoutParams altRatingStringLayout = new RelativeLayout.LayoutParams(
				getPixelValue(275), getPixelValue(14));
		altRatingStringLayout.addRule(RelativeLayout.BELOW, name.getId());
		altRatingString.setLayoutParams(altRatingStringLayout);
		
		
		View contentBottomBorder = adBasicView.getBannerBottomBorder();

		contentBottomBorder.setBackgroundColor(0xffeeeeee);
		// The bottom border is a 273 by 1 dip line pinned to the bottom of the basic view.
		RelativeLayout.LayoutParams layoutParamsBotBr = new RelativeLayout.LayoutParams(
				getPixelValue(273), getPixelValue(1));
		layoutParamsBotBr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentBottomBorder.setLayoutParams(layoutParamsBotBr);
	}

	
	
	
	/**
	 * Called to style basic view's elements for MIP ad structures. Sets padding,
	 * layout and font attributes for ad name, distance, rating, numReviews and
	 * altrating string.
	 * @param adBasicView
	 *            Object to be styled
	 */
	public static void styleBasicViewForMIP(AdBasicView adBasicView) {
		TextView name = adBasicView.getName();
		name.setSingleLine();

		name.setTextColor(Color.BLACK);
		// The name is larger here than in the banner version: 15 sp text in a 260 by 22 dip box
		// with a 3 dip top margin and 5 dip of left padding.
		name.setTextSize(15);
		name.setPadding(getPixelValue(5), getPixelValue(0), getPixelValue(0),
				getPixelValue(2));
		name.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		name.setShadowLayer(0.1f, 1, 1, Color.WHITE);
		name.setEllipsize(TextUtils.TruncateAt.END);

		RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(
				getPixelValue(260), getPixelValue(22));
		nameLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameLayout.setMargins(getPixelValue(0), getPixelValue(3),
				getPixelValue(0), getPixelValue(0));
		

		name.setLayoutParams(nameLayout);

		TextView distance = adBasicView.getDistance();
		// The distance text is right-aligned in a 50 by 25 dip box at the right edge. Its 5 dip
		// top padding and 7 dip right padding move the text down and inward.
		distance.setGravity(Gravity.RIGHT);
		distance.setPadding(getPixelValue(0), getPixelValue(5),
				getPixelValue(7), getPixelValue(0));
		distance.setSingleLine();
		distance.setTextColor(0xff333333);
		distance.setTextSize(11);
		distance.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		distance.setShadowLayer(0.1f, 1, 1, Color.WHITE);

		RelativeLayout.LayoutParams distanceLayout = new RelativeLayout.LayoutParams(
				getPixelValue(50), getPixelValue(25));
		distanceLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		distance.setLayoutParams(distanceLayout);

		ImageView ratingImage = adBasicView.getRating();
		// The rating image is 86 by 15 dip, below the name. Its -1 dip right margin matters for
		// the review count placed to its right.
		RelativeLayout.LayoutParams ratingImageParams = new RelativeLayout.LayoutParams(
				getPixelValue(86), getPixelValue(15));

		ratingImageParams.addRule(RelativeLayout.BELOW, name.getId());
		ratingImageParams
				.setMargins(getPixelValue(0), getPixelValue(0), getPixelValue(-1), getPixelValue(0));

		ratingImage.setLayoutParams(ratingImageParams);

		TextView numReviews = adBasicView.getNumReviews();
		numReviews.setGravity(Gravity.LEFT);

		LayoutParams numReviewsLayout = new RelativeLayout.LayoutParams(
				getPixelValue(100), getPixelValue(22));
		// RelativeLayout adds the anchor's right margin and this view's left margin when it places
		// a view to the right of another. Here that is -1 dip plus -5 dip, so the review count
		// overlaps the rating image. At density 1.5 this is -1 px plus -7 px, which is 8 px.
		numReviewsLayout.setMargins(getPixelValue(-5), getPixelValue(0), getPixelValue(0),
				getPixelValue(0));
		numReviewsLayout.addRule(RelativeLayout.RIGHT_OF, ratingImage.getId());
		numReviewsLayout.addRule(RelativeLayout.BELOW, name.getId());

		
		numReviews.setSingleLine();
		numReviews.setTextColor(0xff505050);
		numReviews.setTextSize(12);
		// The 10 dip bottom padding inside the 22 dip box leaves 12 dip for the text.
		numReviews.setPadding(getPixelValue(0), getPixelValue(0),
				getPixelValue(0), getPixelValue(10));
		numReviews.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		numReviews.setShadowLayer(0.1f, 1, 1, Color.WHITE);
		numReviews.setLayoutParams(numReviewsLayout);

		TextView altRatingString = adBasicView.getAltRatingString();
		altRatingString.setGravity(Gravity.LEFT);
		altRatingString.setMaxLines(1);
		altRatingString.setTextColor(0xff787878);
		altRatingString.setTextSize(11);
		altRatingString.setPadding(getPixelValue(0),
				getPixelValue(-2), getPixelValue(0), getPixelValue(0));
		altRatingString.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		altRatingString.setShadowLayer(0.1f, 1, 1, Color.WHITE);

		LayoutParams altRatingStringLayout = new RelativeLayout.LayoutParams(
				getPixelValue(275), getPixelValue(14));
		// The same text styling as the banner version, with a 5 dip left margin added so the text
		// lines up with the name's 5 dip left padding.
		altRatingStringLayout.setMargins(getPixelValue(5), getPixelValue(0),
				getPixelValue(0), getPixelValue(0));
		altRatingStringLayout.addRule(RelativeLayout.BELOW, name.getId());
		altRatingString.setLayoutParams(altRatingStringLayout);
	}

	
	
	/**
	 * Called to style detailed ad view structure's basic view, call button,
	 * website button, address, open hours, description, banner image and
	 * bottom border elements.
	 * 
	 * @param detailedItem
	 *            Object to be styled
	 */
	public static void styleDetailedView(AdView detailedItem, Context context) {
		RelativeLayout.LayoutParams detailedItemSplittingBorderLayout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getPixelValue(5));
		AdBasicView basicView = detailedItem.getBasicView();

		// The basic view wraps its width and fills the parent's height.
		RelativeLayout.LayoutParams basicViewLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		basicView.setLayoutParams(basicViewLayout);

		Button callButton = detailedItem.getCallButton();
		callButton.setTextSize(16);
		

		callButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		callButton.setShadowLayer(.01f, 1, 1, 0xffffffff);
		// Zero padding gives the label the whole 150 by 37 dip button area. The button sits below
		// the basic view with a 4 dip left margin and a 5 dip right margin.
		callButton.setPadding(getPixelValue(0), getPixelValue(0), getPixelValue(0),
				getPixelValue(0));
		RelativeLayout.LayoutParams layoutParamsCallButton = new RelativeLayout.LayoutParams(
				getPixelValue(150), getPixelValue(37));
		layoutParamsCallButton.addRule(RelativeLayout.BELOW, basicView.getId());
		layoutParamsCallButton
				.setMargins(getPixelValue(4), getPixelValue(0), getPixelValue(5), getPixelValue(0));
		callButton.setLayoutParams(layoutParamsCallButton);

		// The normal image is set first. The branch below replaces it only when the button is
		// disabled.
		callButton.setBackgroundDrawable(ImageResources
				.getImage("mbuttonNormal"));
		
		// One listener is shared by the call and web buttons. It swaps the background image on
		// press and on release, and it returns false so the touch is not consumed and the button
		// still runs its own handling, including click detection.
		View.OnTouchListener buttonListener = new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				// Other actions, such as ACTION_MOVE, leave the current background as it is.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundDrawable(ImageResources.getImage("mbuttonPressed"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundDrawable(ImageResources.getImage("mbuttonNormal"));
				}
				return false;
			}
			
		};
		 
		// The enabled state is read only once, here. It must therefore be set before this method
		// runs: a button enabled later still has the disabled image and no touch listener.
		if (callButton.isEnabled())
		{
			callButton.setOnTouchListener(buttonListener);
		}
		else
			callButton.setBackgroundDrawable(ImageResources
					.getImage("mbuttonDisable"));				

		Button webButton = detailedItem.getMoreInfoButton();
		// The web button has the same 150 by 37 dip size. It shares the call button's top edge and
		// sits to its right with a 10 dip right margin. Unlike the call button, it always gets the
		// touch listener.
		webButton.setText("Maps & More");
		
		webButton.setTextColor(0xff0077BB);
		webButton.setTextSize(16);

		webButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		webButton.setShadowLayer(.01f, 1, 1, 0xffffffff);

		webButton.setPadding(getPixelValue(0), getPixelValue(0), getPixelValue(0),
				getPixelValue(0));
		RelativeLayout.LayoutParams layoutParamsWebButton = new RelativeLayout.LayoutParams(
				getPixelValue(150), getPixelValue(37));
		layoutParamsWebButton.addRule(RelativeLayout.ALIGN_TOP, callButton.getId());
		layoutParamsWebButton.setMargins(getPixelValue(0), getPixelValue(0), getPixelValue(10),
				getPixelValue(0));
		layoutParamsWebButton.addRule(RelativeLayout.RIGHT_OF, callButton.getId());
		webButton.setLayoutParams(layoutParamsWebButton);
		webButton.setOnTouchListener(buttonListener);

		webButton.setBackgroundDrawable(ImageResources
				.getImage("mbuttonNormal"));

		TextView address = detailedItem.getAddress();
		address.setGravity(Gravity.LEFT);
		address.setTextColor(Color.BLACK);
		address.setTextSize(13);
		address.setPadding(getPixelValue(7), getPixelValue(2), getPixelValue(0), getPixelValue(0));
		address.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		address.setShadowLayer(0.1f, 1, 1, Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsAddress = new RelativeLayout.LayoutParams(
				getPixelValue(300), LayoutParams.WRAP_CONTENT);
		// The web button is top-aligned with the call button, which is below the basic view, so
		// this places the address under the button row. It is 300 dip wide and its height wraps
		// the text.
		layoutParamsAddress.addRule(RelativeLayout.BELOW, webButton.getId());
		address.setLayoutParams(layoutParamsAddress);
		
		
		TextView openHours = detailedItem.getOpenHours();
		// Open hours sit under the address with the same 7 dip left indent. Their text attributes
		// are not changed here.
		openHours.setPadding(getPixelValue(7), getPixelValue(0),getPixelValue(0),getPixelValue(0));

		RelativeLayout.LayoutParams layoutParamsOpenHours = new RelativeLayout.LayoutParams(
				getPixelValue(300), LayoutParams.WRAP_CONTENT);
		layoutParamsOpenHours.addRule(RelativeLayout.BELOW, address.getId());

		openHours.setLayoutParams(layoutParamsOpenHours);

		TextView description = detailedItem.getDescription();
		// The description is optional. When it is null it is skipped here, and the later anchor
		// choices fall back to the views above it.
		if (description != null) {
			description.setGravity(Gravity.LEFT);
			RelativeLayout.LayoutParams layoutParamsDescription = new RelativeLayout.LayoutParams(
					getPixelValue(300), LayoutParams.WRAP_CONTENT);
			layoutParamsDescription.addRule(RelativeLayout.BELOW, openHours
					.getId());
			description.setLayoutParams(layoutParamsDescription);
		}

	
		ImageView bannerImage = detailedItem.getBannerImage();

		if (bannerImage != null) {
			bannerImage.setPadding(getPixelValue(7), getPixelValue(5), getPixelValue(0), getPixelValue(10));
			RelativeLayout.LayoutParams layoutParamsBannerImage = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

			layoutParamsBannerImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// The banner image goes below the nearest view that exists, checked in the order
			// description, open hours, address. For example, with no description it is placed
			// below open hours.
			View prev = description;
			prev = prev == null ? openHours : prev;
			prev = prev == null ? address : prev;
	
			layoutParamsBannerImage.addRule(RelativeLayout.BELOW, prev.getId());
			bannerImage.setLayoutParams(layoutParamsBannerImage);
		}

		detailedItem.setBackgroundColor(Color.WHITE);

		View MIPBottomBorder = detailedItem.getDetailedBottomBorder();

		RelativeLayout.LayoutParams layoutParamsBottomBorder = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getPixelValue(5));

		// A 5 dip full-width border is filled with a top-to-bottom gradient, wrapped in a
		// one-layer LayerDrawable.
		GradientDrawable detailedItemBottomBorderGradient = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] { 0xff7F7F7F, 0xffCECECE });
		LayerDrawable bottomBorderDrawable = new LayerDrawable(new Drawable[] {
				detailedItemBottomBorderGradient, });
		MIPBottomBorder.setBackgroundDrawable(bottomBorderDrawable);
		layoutParamsBottomBorder.addRule(RelativeLayout.ALIGN_BOTTOM);
		// The border goes below the lowest view that exists, checked from the bottom up: banner
		// image, description, open hours, then address. For example, with no banner image and no
		// description it sits below open hours.
		if (bannerImage != null) {
			layoutParamsBottomBorder.addRule(RelativeLayout.BELOW, bannerImage.getId());
		} else if (description != null) {
			layoutParamsBottomBorder
					.addRule(RelativeLayout.BELOW, description.getId());
		} else if (openHours != null) {
			layoutParamsBottomBorder
					.addRule(RelativeLayout.BELOW, openHours.getId());
		} else {
			layoutParamsBottomBorder.addRule(RelativeLayout.BELOW, address.getId());
		}
		MIPBottomBorder.setLayoutParams(layoutParamsBottomBorder);

	}

	/**
	 * Gets a random two color background theme for popcat banners.
	 * 
	 * @return the theme 
	 */
	public static PopcatTwoColorTheme getRandomPopcatTwoColorTheme() {

		// The list is built on the first call, and later calls reuse it.
		if (sPopcatTwoColorThemes == null) {
			initPopcatTwoColorThemes();
		}

		int numberOfEntries = sPopcatTwoColorThemes.size();
		Random randomGenerator = new Random();
		// nextInt(n) returns a value from 0 to n - 1 with equal chances. With six entries the
		// index is 0 to 5. A new Random is created on each call.
		int randomNumber = randomGenerator.nextInt(numberOfEntries);
		return sPopcatTwoColorThemes.get(randomNumber);

	}

	/**
	 * Gets the two color theme at the given position. 
	 * 
	 * @param id position of the theme in the theme list
	 * @return the theme 
	 */
	public static PopcatTwoColorTheme getPopcatTwoColorTheme(int id) {
		if (sPopcatTwoColorThemes == null) {
			initPopcatTwoColorThemes();
		}
		// The id here is a list position, not the value of getId. For example, if the alternative
		// list was built first, position 0 of this list has getId 6. A position outside 0 to 5
		// makes ArrayList.get throw IndexOutOfBoundsException.
		return sPopcatTwoColorThemes.get(id);
	}
	
	/**
	 * Initialize two color themes
	 */
	private static void initPopcatTwoColorThemes() {
		sPopcatTwoColorThemes = new ArrayList<PopcatTwoColorTheme>();

		// A single translucent rectangle is shared as the pressed and focused look by all six
		// themes in this list, so changing its paint changes every one of them.
		RectShape regularRectShape = new RectShape();
		ShapeDrawable regularStateDrawable = new ShapeDrawable(regularRectShape);
		regularStateDrawable.getPaint().setColor(0x22666666);
		
		
		// A StateListDrawable uses the first added entry whose state spec matches the view's
		// state. A pressed view gets the overlay, otherwise a focused view gets the overlay, and
		// otherwise the last entry applies. Its negative attributes require both states to be
		// absent, and it shows the gradient.
		Drawable bannerBackgroundDrawable = new StateListDrawable();
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								0xffffffff, 0xffb6c1db }));
		int bannerBackgroundColor = 0xffffffff;
		int distanceTextColor = 0xffffffff;
		int listingTextColor = 0xff000000;
		int reviewTextColor = 0xff555555;
		int categoryTextColor = 0xff616161;
		int categoryBackgroundColor = 0xe5ffffff;
		int palette = PopcatTwoColorTheme.LIGHT_PALETTE;
		// Everything after the drawable is an int, so two swapped arguments still compile. The
		// order is background color, distance, listing, review, category background, category
		// text, palette. Note that the category background comes before the category text, the
		// reverse of the order the locals are declared in.
		PopcatTwoColorTheme entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor, 
				distanceTextColor, listingTextColor, reviewTextColor, 
				categoryBackgroundColor, categoryTextColor, palette);
		// This theme is list position 0.
		sPopcatTwoColorThemes.add(entry);

		// Each theme gets its own StateListDrawable, so themes share only the overlay, not the
		// state list itself.
		bannerBackgroundDrawable = new StateListDrawable();
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								0xffffffff, 0xffeee5b1 }));
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffffffff;
		listingTextColor = 0xff000000;
		reviewTextColor = 0xff555555;
		categoryTextColor = 0xff616161;
		categoryBackgroundColor = 0xe5ffffff;
		palette = PopcatTwoColorTheme.LIGHT_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor, 
				distanceTextColor, listingTextColor, reviewTextColor, 
				categoryBackgroundColor, categoryTextColor, palette);
		sPopcatTwoColorThemes.add(entry);
		
		bannerBackgroundDrawable = new StateListDrawable();
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								0xffffffff, 0xffc9ebae }));
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffffffff;
		listingTextColor = 0xff000000;
		reviewTextColor = 0xff555555;
		categoryTextColor = 0xff616161;
		categoryBackgroundColor = 0xe5ffffff;
		palette = PopcatTwoColorTheme.LIGHT_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor, 
				distanceTextColor, listingTextColor, reviewTextColor, 
				categoryBackgroundColor, categoryTextColor, palette);
		sPopcatTwoColorThemes.add(entry);
		
		bannerBackgroundDrawable = new StateListDrawable();
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								0xff254c81, 0xff457ab3 }));
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffffffff;
		listingTextColor = 0xffffffff;
		reviewTextColor = 0xffeeeeee;
		categoryTextColor = 0xffdddddd;
		categoryBackgroundColor = 0xff00275c;
		// Positions 3 to 5 use DARK_PALETTE with light text colors; positions 0 to 2 use
		// LIGHT_PALETTE.
		palette = PopcatTwoColorTheme.DARK_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor, 
				distanceTextColor, listingTextColor, reviewTextColor, 
				categoryBackgroundColor, categoryTextColor, palette);
		sPopcatTwoColorThemes.add(entry);
		
		bannerBackgroundDrawable = new StateListDrawable();
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								0xff2a636f, 0xff30899b }));
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffffffff;
		listingTextColor = 0xffffffff;
		reviewTextColor = 0xffeeeeee;
		categoryTextColor = 0xffdddddd;
		categoryBackgroundColor = 0xff024a59;
		palette = PopcatTwoColorTheme.DARK_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor, 
				distanceTextColor, listingTextColor, reviewTextColor, 
				categoryBackgroundColor, categoryTextColor, palette);
		sPopcatTwoColorThemes.add(entry);
		
		bannerBackgroundDrawable = new StateListDrawable();
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								0xff941e39, 0xff5a0f20 }));
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffffffff;
		listingTextColor = 0xffffffff;
		reviewTextColor = 0xffeeeeee;
		categoryTextColor = 0xffdddddd;
		categoryBackgroundColor = 0xff2a0009;
		palette = PopcatTwoColorTheme.DARK_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor, 
				distanceTextColor, listingTextColor, reviewTextColor, 
				categoryBackgroundColor, categoryTextColor, palette);
		// The list ends with six entries, which bounds both the random index and the valid
		// positions for getPopcatTwoColorTheme.
		sPopcatTwoColorThemes.add(entry);

	}

	/**
	 * Gets a random alternative two color theme for popcat banners.
	 * 
	 * @return the theme 
	 */
	public static PopcatTwoColorTheme getRandomAltPopcatTwoColorTheme() {
		// Built on first use like the main list, and picked with the same 0 to n - 1 random index
		// over its six entries.
		if (sAltPopcatTwoColorThemes == null) {
			initAltPopcatTwoColorThemes();
		}
		int numberOfEntries = sAltPopcatTwoColorThemes.size();
		Random randomGenerator = new Random();
		int randomNumber = randomGenerator.nextInt(numberOfEntries);
		return sAltPopcatTwoColorThemes.get(randomNumber);
	}

	/**
	 * Gets the alternative two color theme at the given position. 
	 * 
	 * @param id position of the theme in the alternative theme list
	 * @return the theme 
	 */
	public static PopcatTwoColorTheme getAltPopcatTwoColorTheme(int id) {
		if (sAltPopcatTwoColorThemes == null) {
			initAltPopcatTwoColorThemes();
		}
		// A list position from 0 to 5. Anything else throws IndexOutOfBoundsException, and the
		// position does not equal the theme's getId.
		return sAltPopcatTwoColorThemes.get(id);
	}
	
	/**
	 * Initialize alternative two color themes
	 */
	private static void initAltPopcatTwoColorThemes() {
		sAltPopcatTwoColorThemes = new ArrayList<PopcatTwoColorTheme>();
		RectShape regularRectShape = new RectShape();
		// This overlay is a separate instance from the main list's overlay, but it is shared by
		// all six alternative themes.
		ShapeDrawable regularStateDrawable = new ShapeDrawable(regularRectShape);
		regularStateDrawable.getPaint().setColor(0x22666666);
		
		
		Drawable bannerBackgroundDrawable = new StateListDrawable();
		RectShape colorShape;
		ShapeDrawable theComponentShape;
		
		// In the idle state the alternative themes show a flat solid rectangle instead of a
		// gradient. Each theme gets a fresh RectShape and ShapeDrawable, so the idle fills are not
		// shared.
		colorShape = new RectShape();
		theComponentShape = new ShapeDrawable(colorShape);
		theComponentShape.getPaint().setColor(0xffe9f7fb);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, theComponentShape);
		
		int bannerBackgroundColor = 0xffffffff;
		int distanceTextColor = 0xff2a2a2a;
		int listingTextColor = 0xff2a2a2a;
		int reviewTextColor = 0xff898989;
		int categoryTextColor = 0xff181818;
		int categoryBackgroundColor = 0xFFBDD1D7;
		int palette = PopcatTwoColorTheme.LIGHT_PALETTE;
		// This theme is position 0 of the alternative list, built with the same argument order as
		// the main list.
		PopcatTwoColorTheme entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor, 
				distanceTextColor, listingTextColor, reviewTextColor, 
				categoryBackgroundColor, categoryTextColor, palette);
		sAltPopcatTwoColorThemes.add(entry);
		
		bannerBackgroundDrawable = new StateListDrawable();
		
		colorShape = new RectShape();
		theComponentShape = new ShapeDrawable(colorShape);
		theComponentShape.getPaint().setColor(0xfff7eed7);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, theComponentShape);
		
		
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xff2a2a2a;
		listingTextColor = 0xff2a2a2a;
		reviewTextColor = 0xff898989;
		categoryTextColor = 0xff181818;
		categoryBackgroundColor = 0xFFE6D5AE;
		palette = PopcatTwoColorTheme.LIGHT_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor,
				distanceTextColor, listingTextColor, reviewTextColor,
				categoryBackgroundColor, categoryTextColor, palette);
		sAltPopcatTwoColorThemes.add(entry);

		bannerBackgroundDrawable = new StateListDrawable();
		
		colorShape = new RectShape();
		theComponentShape = new ShapeDrawable(colorShape);
		theComponentShape.getPaint().setColor(0xffffffff);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, theComponentShape);
		
		
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xff2a2a2a;
		listingTextColor = 0xff2a2a2a;
		reviewTextColor = 0xff898989;
		categoryTextColor = 0xff181818;
		categoryBackgroundColor = 0xFFCACACA;
		palette = PopcatTwoColorTheme.LIGHT_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor,
				distanceTextColor, listingTextColor, reviewTextColor,
				categoryBackgroundColor, categoryTextColor, palette);
		sAltPopcatTwoColorThemes.add(entry);
		
		
		
		colorShape = new RectShape();
		new StateListDrawable();
		// This is position 3, the first dark theme. Each theme gets a fresh StateListDrawable, as
		// in the entries above.
		bannerBackgroundDrawable = new StateListDrawable();
		theComponentShape = new ShapeDrawable(colorShape);
		theComponentShape.getPaint().setColor(0xff3a5e06);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, theComponentShape);

		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffededed;
		listingTextColor = 0xffededed;
		reviewTextColor = 0xffcecece;
		categoryTextColor = 0xffd2d2d2;
		categoryBackgroundColor = 0xff2c3f11;
		// Positions 3 to 5 of this list use DARK_PALETTE with light text colors.
		palette = PopcatTwoColorTheme.DARK_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor,
				distanceTextColor, listingTextColor, reviewTextColor,
				categoryBackgroundColor, categoryTextColor, palette);
		sAltPopcatTwoColorThemes.add(entry);

		bannerBackgroundDrawable = new StateListDrawable();

		colorShape = new RectShape();
		
		theComponentShape = new ShapeDrawable(colorShape);
		theComponentShape.getPaint().setColor(0xff5e3e06);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, theComponentShape);
		

		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffededed;
		listingTextColor = 0xffededed;
		reviewTextColor = 0xffcecece;
		categoryTextColor = 0xffd2d2d2;
		categoryBackgroundColor = 0xff3f2e11;
		palette = PopcatTwoColorTheme.DARK_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor,
				distanceTextColor, listingTextColor, reviewTextColor,
				categoryBackgroundColor, categoryTextColor, palette);
		sAltPopcatTwoColorThemes.add(entry);

		bannerBackgroundDrawable = new StateListDrawable();

		colorShape = new RectShape();
		
		theComponentShape = new ShapeDrawable(colorShape);
		theComponentShape.getPaint().setColor(0xff064f5e);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_pressed }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { android.R.attr.state_focused }, regularStateDrawable);
		((StateListDrawable) bannerBackgroundDrawable).addState(
				new int[] { -android.R.attr.state_pressed
						, -android.R.attr.state_focused }, theComponentShape);
		
		
		bannerBackgroundColor = 0xffffffff;
		distanceTextColor = 0xffededed;
		listingTextColor = 0xffededed;
		reviewTextColor = 0xffcecece;
		categoryTextColor = 0xffd2d2d2;
		categoryBackgroundColor = 0xff11363f;
		palette = PopcatTwoColorTheme.DARK_PALETTE;
		entry = new PopcatTwoColorTheme(bannerBackgroundDrawable, bannerBackgroundColor,
				distanceTextColor, listingTextColor, reviewTextColor,
				categoryBackgroundColor, categoryTextColor, palette);
		// The alternative list also ends with six entries, so random picks and valid positions
		// cover 0 to 5.
		sAltPopcatTwoColorThemes.add(entry);

	}
}
