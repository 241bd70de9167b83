package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mividor.mobile.hyperlocalad.Styler.PopcatTwoColorTheme;

import java.util.Random;

/**
 * Popcat two banner is the second version of the popcat banner with two different layouts.
 * Both layouts have the same elements and values but the layouts placements are changed.
 */
class PopcatTwoViewFlipper extends ViewFlipper implements IBannerView, OnClickListener {

    /**
     * Creates a new Popcat two view flipper.
     *
     * @param context the ad system's context
     */
    public PopcatTwoViewFlipper(Context context, HyperLocalAdViewHelper helper) {
        // Both children share one static distance threshold taken from the helper here, so
        // building another flipper changes it for every banner view. The helper must be non-null
        // at this point.
        super(context);

        // Set the helper.
        mHelper = helper;

        // Create the randomizer.
        mRandomizer = new Random();

        // Set the distance display threshold.
        PopcatTwoBannerView.DISTANCE_THRESHOLD = helper.getDistanceDisplayThreshold();

        // Get the ad banner height.
        int bannerHeight = Styler.getPixelValue(50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                bannerHeight);

        // Create the banner views.
        mFrontContent = new PopcatTwoBannerView(context);
        mFrontContent.setOnClickListener(this);
        mFrontContent.getCallButton().setOnClickListener(this);
        mFrontContent.setLayoutParams(params);
        // Each child gets its own LayoutParams instance rather than sharing the one given to the
        // front view.
        params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, bannerHeight);
        mBackContent = new PopcatTwoBannerView(context);
        mBackContent.setOnClickListener(this);
        mBackContent.getCallButton().setOnClickListener(this);
        mBackContent.setLayoutParams(params);

        // Set the current content.
        mCurrentContent = mFrontContent;

        // Set up the ad flipper.
        Animation pushUpIn = AnimationFactory.pushUpIn();
        Animation pushUpOut = AnimationFactory.pushUpOut();
        pushUpIn.setDuration(800);
        pushUpOut.setDuration(800);
        setInAnimation(pushUpIn);
        setOutAnimation(pushUpOut);

        // Add the banner views.
        addView(mFrontContent);
        addView(mBackContent);

        // Set the ad values.
        mSearchResults = null;
        mCurrentAdIndex = -1;
    }

    /**
     * Gets the current search listing that is being displayed. If the current listing is not
     * being displayed then null will be returned. The listing is found using the last search
     * results set using the {@link #setResults(SearchResults)} method.
     *
     * @return the current search listing being displayed; or null if no
     *         search listing is being displayed
     */
    public SearchListing getCurrentSearchListing() {
        // The index is -1 until showNextAd runs after the results are set, so this stays null
        // until an ad has actually been shown.
        return mSearchResults != null && mCurrentAdIndex != -1 ?
                mSearchResults.getListingAtIndex(mCurrentAdIndex) :
                    null;
    }

    /**
     * Gets the index of the listing within the last set of search results. If the listing
     * is not part of the last search results the index returned will be -1.
     *
     * @param listing the listing to get the index for
     * @return the index of the listing within the last set of search results; or -1 if
     *         the listing is not part of the last set of search results
     */
    public int getSearchListingIndex(SearchListing listing) {
        return mSearchResults != null ? mSearchResults.getIndexOfListing(listing) : -1;
    }

    /**
     * Point to the current index of the ad in the search results being displayed.
     *
     * @return the index of the ad in the search results currently being displayed
     */
    @Override
    public int getCurrentAdIndex() {
        return mCurrentAdIndex;
    }

    /**
     * Points to the current search results that are being displayed.
     *
     * @return the search results that are currently being displayed
     */
    @Override
    public SearchResults getResults() {
        return mSearchResults;
    }

    /**
     * Sets the current results that this view flipper is displaying. The new results will be
     * shown once the {@link #showNextAd(boolean)} method is called.
     *
     * @param results the search results to display in the flipper
     * @see #getResults()
     */
    @Override
    public void setResults(SearchResults results) {
        // Set the search results.
        mSearchResults = results;

        // Set the current ad index.
        mCurrentAdIndex = -1;
        // Only a non-null result set clears the clicked flag. Setting null leaves the flag as it
        // was, so impressions stay suppressed.
        if(mSearchResults != null) {
            mIsBannerClicked = false;
        }

        // Randomize the layout.
        int layout = mRandomizer.nextInt(2);
        if(layout == 0) {
            mCurrentAdLayout = PopcatTwoBannerView.CATEGORY_BOTTOM_LAYOUT;
        } else {
            mCurrentAdLayout = PopcatTwoBannerView.CATEGORY_TOP_LAYOUT;
        }
    }

    /**
     * Shows the next ad in the list of search results being displayed. The ad that is shown
     * will cycle through the search results till there is no more search results to be shown.
     * At that point, the ad will wrap around to the first search result and start over.
     */
    @Override
    public void showNextAd(boolean animate) {
        if(mSearchResults == null) {
            // There is nothing to do.
            return;
        }
        int count = mSearchResults.getListingCount();
        if(count == 0) {
            // There is nothing to do.
            return;
        }

        // Set the current ad index.
        mCurrentAdIndex++;
        // The index starts at -1, so the first call shows listing 0. With a count of 3 the order
        // is 0, 1, 2, then the increment to 3 wraps back to 0. This also recovers if a new result
        // set is shorter than the old index.
        if(mCurrentAdIndex + 1 > count) {
            // Wrap around to the beginning.
            mCurrentAdIndex = 0;
        }

        // Get the category text.
        String categoryText;
        // The city form is used only when a helper exists and reports a city. Otherwise the
        // category slogan fills the label.
        if(mHelper != null && mHelper.getCurrentCity() != null) {
            // Format as "Type of business Near City". Ex. 24 Hour Towing Near RTP
            categoryText = mSearchResults.getCategory().getName() + " Near " + mHelper.getCurrentCity();
        } else {
            // Use the slogan as default.
            categoryText = mSearchResults.getCategory().getSlogan();
        }

        // Get the ad content.
        SearchListing listing = mSearchResults.getListingAtIndex(mCurrentAdIndex);

        // Get the color theme.
        PopcatTwoColorTheme theme = null;
        String paletteColor = mSearchResults.getPaletteColor().toLowerCase().trim();
        int color;
        // A "light" palette draws theme indices 0 to 2, "dark" draws 3 to 5, and any other value
        // draws from all six. The palette value is lower-cased and trimmed first, so case and
        // surrounding spaces do not matter.
        if(paletteColor.equals("light")) {
            color = mRandomizer.nextInt(3);
        } else if(paletteColor.equals("dark")) {
            color = mRandomizer.nextInt(3) + 3;
        } else {
            color = mRandomizer.nextInt(6);
        }
        // Each layout has its own set of themes. The same color index resolves through a different
        // Styler lookup depending on the layout.
        if(mCurrentAdLayout == PopcatTwoBannerView.CATEGORY_BOTTOM_LAYOUT) {
            theme = Styler.getPopcatTwoColorTheme(color);
        } else {
            theme = Styler.getAltPopcatTwoColorTheme(color);
        }

        // The hidden child is filled before showNext runs, so the incoming view already holds the
        // new listing when the push-up animation starts.
        if(animate) {
            // Flip the back view to the front content.
            PopcatTwoBannerView view = mCurrentContent == mFrontContent ?
                    mBackContent :
                        mFrontContent;

            // Update the back view's content.
            view.setAdLayout(mCurrentAdLayout);
            view.setAdContent(listing, categoryText);
            view.setColorTheme(theme);
            showNext();

            // Set the current content as the back view.
            mCurrentContent = view;
        } else {
            // Just updated the current content.
            mCurrentContent.setAdLayout(mCurrentAdLayout);
            mCurrentContent.setAdContent(listing, categoryText);
            mCurrentContent.setColorTheme(theme);
        }

        // Track an impression only if the banner wasn't clicked.
        if(!mIsBannerClicked) {
            ImpressionTracker.getInstance().addImpression(mSearchResults.getTrackingRequestUrl(),
                    mSearchResults.getCategory().getName(), listing);
        }
    }

    /**
     * Sets the callback for this banner view. The callback allows the banner view to
     * notify the owner of when the banner or its call button is clicked.
     *
     * @param callback the callback used to alert when the banner is clicked
     */
    @Override
    public void setCallback(IBannerViewCallback callback) {
        mCallback = callback;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // OnClickListener Implementation
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Any click marks the banner as clicked, even from a view that none of the branches below
        // matches.
        if(v != null) {
            // Update the variable.
            mIsBannerClicked = true;

            // Figure out the search listing that has been clicked.
            if(v == mFrontContent) {
                // The banner's tag is the listing stored by setAdContent, so this is the listing
                // shown in that child.
                SearchListing listing = (SearchListing)mFrontContent.getTag();
                if(mCallback != null) {
                    mCallback.onBannerClick(this, listing);
                }
            } else if(v == mBackContent) {
                SearchListing listing = (SearchListing)mBackContent.getTag();
                if(mCallback != null) {
                    mCallback.onBannerClick(this, listing);
                }
            } else if(v == mFrontContent.getCallButton()) {
                // The call button's tag is only written when the button is made visible in
                // setAdContent. It can still hold an earlier listing, or null if the button has
                // never been shown.
                SearchListing listing = (SearchListing)mFrontContent.getCallButton().getTag();
                if(mCallback != null) {
                    mCallback.onButtonClick(this, listing);
                }
            } else if(v == mBackContent.getCallButton()) {
                SearchListing listing = (SearchListing)mBackContent.getCallButton().getTag();
                if(mCallback != null) {
                    mCallback.onButtonClick(this, listing);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Popcat two banner view.
     */
    private static class PopcatTwoBannerView
            extends RelativeLayout
            implements Runnable, OnTouchListener {

        /**
         * Constant indicating ads in which the category label appears
         * below the description on the bottom of the ad.
         */
        public static final int CATEGORY_BOTTOM_LAYOUT = 1;

        /**
         * Constant indicating ads in which the category label appears
         * above the description on the top of the ad.
         */
        public static final int CATEGORY_TOP_LAYOUT = 2;

        /**
         * Defines the distance in miles in which if the distance of the listing
         * is less than or equal the threshold, then the distance of the listing
         * from the device will be displayed to the user.
         */
        public static float DISTANCE_THRESHOLD;

        /**
         * Creates a new Popcat two banner view.
         *
         * @param context the ad system's context
         */
        public PopcatTwoBannerView(Context context) {
            // The constructor builds the bottom-category arrangement, matching the initial
            // mCurrentAdLayout value. The category container is created first so the other
            // children can refer to its id.
            super(context);

            // Necessary padding values.
            int onePxPadding = Styler.getPixelValue(1);
            int twoPxPadding = Styler.getPixelValue(2);
            int threePxPadding = Styler.getPixelValue(3);
            mLogoWidth = Styler.getPixelValue(18);

            // Create the category container.
            createCategoryContainer();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, Styler.getPixelValue(18));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mCategoryContainer, params);

            // Create the main ad content container.
            mMainContainer = new RelativeLayout(getContext());
            params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Placing the main container above the category strip is what setAdLayout swaps for
            // the top layout. Changing this rule means changing both branches there.
            params.addRule(RelativeLayout.ABOVE, mCategoryContainer.getId());
            addView(mMainContainer, params);

            // Create the logo.
            ImageView textLabel = new ImageView(getContext());
            textLabel.setImageDrawable(ImageResources.getImage("logo"));
            textLabel.setId(mCurrId++);
            textLabel.setScaleType(ScaleType.FIT_START);
            params = new RelativeLayout.LayoutParams(mLogoWidth, LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(threePxPadding, twoPxPadding, 0, 0);
            mMainContainer.addView(textLabel, params);

            // Create the button container.
            createButtonContainer();
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT);
            // In RelativeLayout, FILL_PARENT has the same value (-1) as RelativeLayout.TRUE, so
            // these rules simply switch on alignment.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.FILL_PARENT);
            mMainContainer.addView(mButtonContainer, params);

            // Create the reviews container.
            createReviewsContainer();
            params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.LEFT_OF, mButtonContainer.getId());
            params.addRule(RelativeLayout.RIGHT_OF, textLabel.getId());
            mMainContainer.addView(mReviewsContainer, params);

            // Create the listing text.
            mListingText = new AutoscrollTextView(getContext());
            mListingText.setId(mCurrId++);
            mListingText.setGravity(Gravity.TOP);
            mListingText.setPadding(Styler.getPixelValue(1), 0, 0, 0);
            mListingText.setShadowLayer(0, onePxPadding, onePxPadding, Color.WHITE);
            mListingText.setSingleLine(true);
            mListingText.setTextSize(14);
            mListingText.setTypeface(Typeface.DEFAULT_BOLD);
            params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, mReviewsContainer.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.LEFT_OF, mButtonContainer.getId());
            params.addRule(RelativeLayout.RIGHT_OF, textLabel.getId());
            mMainContainer.addView(mListingText, params);
        }

        /**
         * Sets the ad layout to use for this banner. The layout property allows the banner
         * to place the category label either at the bottom or at the top of the ad.
         *
         * @param newLayout the new layout to use for the ads
         *
         */
        public void setAdLayout(int newLayout) {
            // This only acts when the layout actually changes. Because the field starts as
            // CATEGORY_BOTTOM_LAYOUT, the first request for the bottom layout does nothing, which
            // is fine because the constructor already built that arrangement.
            if(newLayout != mCurrentAdLayout) {
                if(newLayout == PopcatTwoBannerView.CATEGORY_TOP_LAYOUT) {
                    mCurrentAdLayout = newLayout;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMainContainer.getLayoutParams();
                    // Passing 0 as the anchor clears an existing rule. The old ABOVE rule must go,
                    // or it would conflict with the new BELOW rule.
                    params.addRule(RelativeLayout.ABOVE, 0);
                    params.addRule(RelativeLayout.BELOW, mCategoryContainer.getId());
                    params = (RelativeLayout.LayoutParams)mCategoryContainer.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mReviewsImage.setPadding(0, 0, 0, 0);

                    // These sizes are raw pixels, not scaled through Styler. In the top layout the
                    // coupon is 12 by 17, against 17 by 14 in the bottom layout.
                    params = new RelativeLayout.LayoutParams(12, 17);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(Styler.getPixelValue(2), 0, Styler.getPixelValue(2), 0);

                    // The coupon is removed and added back so the new LayoutParams take effect.
                    mReviewsContainer.removeView(mCouponImage);
                    mReviewsContainer.addView(mCouponImage, params);
                } else if(newLayout == PopcatTwoBannerView.CATEGORY_BOTTOM_LAYOUT) {
                    mCurrentAdLayout = newLayout;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMainContainer.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, mCategoryContainer.getId());
                    params.addRule(RelativeLayout.BELOW, 0);
                    params = (RelativeLayout.LayoutParams)mCategoryContainer.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    mReviewsImage.setPadding(0, 0, 0, 2);

                    // These default images are restored here because the top layout replaces them
                    // in setColorTheme with palette-specific variants.
                    mCallButton.setImageDrawable(ImageResources.getImage("callNowBtn"));
                    mCouponImage.setImageDrawable(ImageResources.getImage("couponIcon"));

                    // Re-add the coupon image with its bottom layout size.
                    params = new RelativeLayout.LayoutParams(17, 14);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(Styler.getPixelValue(2), 0, Styler.getPixelValue(2), 0);
                    mReviewsContainer.removeView(mCouponImage);
                    mReviewsContainer.addView(mCouponImage, params);
                } else {
                    // Only the two layout constants are accepted. Any other value is rejected, but
                    // an unchanged value returns early and is never checked.
                    throw new IllegalArgumentException("Invalid layout!");
                }
            }
        }

        /**
         * Sets the color theme to use with the banner. The color theme applies to all the views
         * that are part of the banner.
         *
         * @param theme the color theme to apply to the banner views
         */
        public void setColorTheme(PopcatTwoColorTheme theme) {
            // A theme whose id matches the last applied one is skipped entirely. A null theme
            // leaves the current colors in place. The -1 starting id means the first non-null
            // theme is always applied, unless its id is also -1.
            if(theme != null && theme.getId() != mColorThemeId) {
                mColorThemeId = theme.getId();
                Drawable background = theme.getBannerBackgroundDrawable();
                if(background != null) {
                    setBackgroundDrawable(background);
                } else {
                    // Fall back to the plain background color.
                    setBackgroundDrawable(null);
                    setBackgroundColor(theme.getBannerBackgroundColor());
                }

                mDistance.setTextColor(theme.getDistanceTextColor());
                mDistancePlainText.setTextColor(theme.getDistanceTextColor());
                mListingText.setTextColor(theme.getListingTextColor());
                mReviewsText.setTextColor(theme.getReviewTextColor());
                mCategoryText.setTextColor(theme.getCategoryTextColor());
                // The palette-specific call and coupon images are swapped only in the top layout.
                // The bottom layout keeps the images set in setAdLayout.
                if(mCurrentAdLayout == CATEGORY_TOP_LAYOUT ) {
                    if(theme.getPalette() == PopcatTwoColorTheme.LIGHT_PALETTE) {
                        mCallButton.setImageDrawable(ImageResources.getImage("callNowBtnAltLight"));
                        mCouponImage.setImageDrawable(ImageResources.getImage("couponIconLight"));
                    } else {
                        mCallButton.setImageDrawable(ImageResources.getImage("callNowBtnAltDark"));
                        mCouponImage.setImageDrawable(ImageResources.getImage("couponIconDark"));
                    }
                }
                int categoryBg = theme.getCategoryBackgroundColor();
                mCategoryContainer.setBackgroundColor(categoryBg);
            }
        }

        /**
         * Sets the content for the ad. The ad content is composed of the search listing
         * that is being represented and the category text.
         *
         * @param listing the search listing being represented in the banner
         * @param categoryText the category text for the banner view
         *
         */
        public void setAdContent(SearchListing listing, String categoryText) {

            // The listing is kept as this view's tag, which is where onClick in the flipper reads
            // it back from.
            setTag(listing);
            mListingText.setText(listing.getName());
            mListingText.setEllipsize(TruncateAt.END);

            // Set reviews text and image.
            int reviewCount = listing.getNumReviews();
            String altString = listing.getRatingAltString(null);
            if(altString != null) {
                altString = altString.trim();
            }
            // The rating is rounded up. For example, 2.1 becomes 3 stars and is shown, 4.2 becomes
            // 5 stars, and 1.9 becomes 2 stars, which falls back to the alternative text. Stars
            // are shown only for 3 to 5 with at least one review.
            int numberOfStars = (int)Math.ceil(listing.getRating());
            mReviewsText.setEllipsize(TruncateAt.END);
            if (reviewCount > 0 && numberOfStars >= 3 && numberOfStars <= 5) {
                if (mCurrentAdLayout == PopcatTwoBannerView.CATEGORY_TOP_LAYOUT) {
                    // The image name is built from the star count, so an image must exist for each
                    // of 3, 4 and 5 under both the "ratingAlt" and "rating" prefixes.
                    mReviewsImage.setImageDrawable(ImageResources.getImage("ratingAlt" + numberOfStars));
                    mReviewsText.setText("(" + reviewCount + ")");
                } else if (mCurrentAdLayout == PopcatTwoBannerView.CATEGORY_BOTTOM_LAYOUT) {
                    mReviewsImage.setImageDrawable(ImageResources.getImage("rating" + numberOfStars));
                    mReviewsText.setText(reviewCount + (reviewCount == 1 ? " Review": " Reviews"));
                }
                mReviewsImage.setVisibility(View.VISIBLE);
                mReviewsText.setVisibility(View.VISIBLE);
            } else if (altString != null && altString.length() > 0) {
                mReviewsText.setText(altString);
                mReviewsImage.setImageDrawable(null);
                mReviewsImage.setVisibility(View.GONE);
                mReviewsText.setVisibility(View.VISIBLE);
            } else {
                mReviewsImage.setImageDrawable(null);
                // When there is neither a rating nor alternative text, the image is made INVISIBLE
                // rather than GONE. It keeps its space, and the text is set to a single space.
                mReviewsImage.setVisibility(View.INVISIBLE);
                mReviewsText.setText(" ");
                mReviewsText.setVisibility(View.VISIBLE);
            }

            // Set the coupon info.
            if (listing.hasCoupon()) {
                mCouponImage.setVisibility(View.VISIBLE);
            } else {
                mCouponImage.setVisibility(View.GONE);
            }

            // Get the distance to the device.
            String phone = listing.getPhone();
            double distance = listing.getDistance();

            // Set the button action.
            if(phone != null && phone.length() > 0 && listing.hasLocation() &&
                    distance > DISTANCE_THRESHOLD) {
                mCallButton.setTag(listing);
                mCallButton.setVisibility(View.VISIBLE);
                mDistance.setVisibility(View.GONE);
                mDistancePlainText.setVisibility(View.GONE);
            } else if(listing.hasLocation() && distance <= DISTANCE_THRESHOLD) {
                // The bottom layout shows the distance on its background badge. The top layout
                // uses the plain text view instead.
                if (mCurrentAdLayout == PopcatTwoBannerView.CATEGORY_BOTTOM_LAYOUT) {
                    mDistance.setText(Utils.formatDistance(distance) + " mi");
                    mDistance.setVisibility(View.VISIBLE);
                    mDistancePlainText.setVisibility(View.GONE);
                } else if(mCurrentAdLayout == PopcatTwoBannerView.CATEGORY_TOP_LAYOUT) {
                    mDistancePlainText.setText(Utils.formatDistance(distance) + " mi");
                    mDistancePlainText.setVisibility(View.VISIBLE);
                    mDistance.setVisibility(View.GONE);
                }
                mCallButton.setVisibility(View.GONE);
            } else {
                mDistance.setVisibility(View.GONE);
                mDistancePlainText.setVisibility(View.GONE);
                mCallButton.setVisibility(View.GONE);
            }
            // Set the category text.
            mCategoryText.setText(categoryText);
            mCategoryText.setEllipsize(TruncateAt.END);
            // The marquee choice runs a second later, after layout, so the ellipsis counts it
            // reads reflect the new text. Each call to setAdContent posts another run.
            postDelayed(this, 1000);
        }

        /**
         * Gets the call button for the banner view.
         *
         * @return the call button for the banner view
         *
         */
        public View getCallButton() {
            return mCallButton;
        }

        /**
         * The call button and the distance badge sit in one container. The badge is anchored left
         * of the call button and the plain distance text left of the badge. Normally only one of
         * them is visible at a time.
         */
        private void createButtonContainer() {
            int twoPxPadding = Styler.getPixelValue(2);


            mButtonContainer = new RelativeLayout(getContext());
            mButtonContainer.setId(mCurrId++);

            mCallButton = new ImageView(getContext());
            mCallButton.setId(mCurrId++);
            // The touch listener only changes the button's alpha. The click itself still goes to
            // the flipper's OnClickListener.
            mCallButton.setOnTouchListener(this);
            mCallButton.setImageDrawable(ImageResources.getImage("callNowBtn"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Styler.getPixelValue(71),
                    LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.FILL_PARENT);
            params.setMargins(0, twoPxPadding, Styler.getPixelValue(10), twoPxPadding);
            mButtonContainer.addView(mCallButton, params);

            mDistance = new TextView(getContext());
            mDistance.setId(mCurrId++);
            mDistance.setBackgroundDrawable(ImageResources.getImage("distanceBg"));
            mDistance.setGravity(Gravity.CENTER);
            mDistance.setPadding(0, Styler.getPixelValue(7), Styler.getPixelValue(4), Styler.getPixelValue(3));
            mDistance.setTextColor(Color.WHITE);
            mDistance.setTextSize(14);
            mDistance.setTypeface(Typeface.DEFAULT_BOLD);
            params = new RelativeLayout.LayoutParams(Styler.getPixelValue(77), Styler.getPixelValue(44));
            params.addRule(RelativeLayout.LEFT_OF, mCallButton.getId());
            mButtonContainer.addView(mDistance, params);

            mDistancePlainText = new TextView(getContext());
            mDistancePlainText.setId(mCurrId++);
            mDistancePlainText.setGravity(Gravity.TOP);
            mDistancePlainText.setPadding(Styler.getPixelValue(4), Styler.getPixelValue(2),
                    Styler.getPixelValue(6), 0);
            mDistancePlainText.setTextColor(Color.BLACK);
            mDistancePlainText.setTextSize(12);
            mDistancePlainText.setTypeface(Typeface.DEFAULT_BOLD);
            mDistancePlainText.setVisibility(View.GONE);
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, mDistance.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mButtonContainer.addView(mDistancePlainText, params);
        }

        private void createCategoryContainer() {
            float onePxPadding = Styler.getPixelValue(1);
            float twoPxPadding = Styler.getPixelValue(2);
            mCategoryContainer = new RelativeLayout(getContext());
            mCategoryContainer.setId(mCurrId++);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            mCategoryText = new AutoscrollTextView(getContext());
            mCategoryText.setId(mCurrId++);
            mCategoryText.setEllipsize(TruncateAt.END);
            mCategoryText.setGravity(Gravity.CENTER_VERTICAL);
            mCategoryText.setShadowLayer(0, onePxPadding, onePxPadding, Color.WHITE);
            mCategoryText.setSingleLine(true);
            mCategoryText.setTextSize(12);
            params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    Styler.getPixelValue(20));
            // The category text is indented by the logo width plus 2px, so it starts in line with
            // the text to the right of the logo.
            params.setMargins(mLogoWidth + (int)twoPxPadding, 0, 0, 0);
            mCategoryContainer.addView(mCategoryText, params);
        }

        private void createReviewsContainer() {
            float onePxPadding = Styler.getPixelValue(1);
            float twoPxPadding = Styler.getPixelValue(2);
            mReviewsContainer = new RelativeLayout(getContext());
            mReviewsContainer.setId(mCurrId++);

            // Create the coupon image.
            mCouponImage = new ImageView(getContext());
            mCouponImage.setId(mCurrId++);
            mCouponImage.setImageDrawable(ImageResources.getImage("couponIcon"));
            mCouponImage.setPadding(0, 0, 0, 2);
            mCouponImage.setScaleType(ScaleType.FIT_XY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(17, 14);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins((int)twoPxPadding, 0, (int)twoPxPadding, 0);
            mReviewsContainer.addView(mCouponImage, params);

            // Create the reviews image.
            mReviewsImage = new ImageView(getContext());
            mReviewsImage.setId(mCurrId++);
            mReviewsImage.setPadding(0, 0, 0, 2);
            mReviewsImage.setScaleType(ScaleType.FIT_XY);
            // The reviews image box is 80 by 14 in raw pixels, not scaled through Styler, unlike
            // most other sizes in this view.
            params = new RelativeLayout.LayoutParams(80, 14);
            params.addRule(RelativeLayout.RIGHT_OF, mCouponImage.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, 0, (int)onePxPadding, 0);
            mReviewsContainer.addView(mReviewsImage, params);

            // Create the reviews text.
            mReviewsText = new AutoscrollTextView(getContext());
            mReviewsText.setId(mCurrId++);
            mReviewsText.setGravity(Gravity.BOTTOM);
            mReviewsText.setPadding((int)onePxPadding, 0, 0, 0);
            mReviewsText.setShadowLayer(0, onePxPadding, onePxPadding, Color.WHITE);
            mReviewsText.setSingleLine(true);
            mReviewsText.setTextSize(9);
            params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, mReviewsImage.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, mReviewsImage.getId());
            mReviewsContainer.addView(mReviewsText, params);
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Runnable Implementation
        ///////////////////////////////////////////////////////////////////////////////

        @Override
        public void run() {
            // Scroll the truncated text: reviews first, then the category, otherwise the listing.
            int ellipsisLines = Utils.getEllipsisCount(mReviewsText);
            // Only one text marquees at a time. Reviews take priority, then the category, and
            // otherwise the listing name. All the others are reset to an end ellipsis.
            if(ellipsisLines <= 0) {
                ellipsisLines = Utils.getEllipsisCount(mCategoryText);
                if(ellipsisLines <= 0) {
                    mCategoryText.setEllipsize(TruncateAt.END);
                    mListingText.setEllipsize(TruncateAt.MARQUEE);
                    mReviewsText.setEllipsize(TruncateAt.END);
                } else {
                    mCategoryText.setEllipsize(TruncateAt.MARQUEE);
                    mListingText.setEllipsize(TruncateAt.END);
                    mReviewsText.setEllipsize(TruncateAt.END);
                }
            } else {
                mCategoryText.setEllipsize(TruncateAt.END);
                mListingText.setEllipsize(TruncateAt.END);
                mReviewsText.setEllipsize(TruncateAt.MARQUEE);
            }
        }

        ///////////////////////////////////////////////////////////////////////////////
        // OnTouchListener Implementation
        ///////////////////////////////////////////////////////////////////////////////

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v == mCallButton && mCallButton.isEnabled()) {
                ImageView image = (ImageView)v;
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The button dims to 80% opacity while pressed and returns to full opacity
                        // on release. A cancelled gesture does not restore it.
                        image.setAlpha(204); // 0.8 * 255 converted to an integer.
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        image.setAlpha(255);
                        break;
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the normal click handling still
            // runs.
            return false;
        }

        ///////////////////////////////////////////////////////////////////////////////

        // Layout fields.
        private RelativeLayout mMainContainer;
        private RelativeLayout mButtonContainer;
        private RelativeLayout mReviewsContainer;
        private RelativeLayout mCategoryContainer;
        private ImageView mCouponImage;
        private ImageView mReviewsImage;
        private ImageView mCallButton;
        private TextView mDistance;
        private TextView mDistancePlainText;
        private AutoscrollTextView mListingText;
        private AutoscrollTextView mReviewsText;
        private AutoscrollTextView mCategoryText;

        /**
         * Ids are handed out sequentially from 1 and only need to be unique among this view's own
         * children, for the RelativeLayout rules.
         */
        private int mCurrId = 1;
        private int mColorThemeId = -1;
        /**
         * This must match the arrangement the constructor builds, because setAdLayout does nothing
         * when asked for the layout already recorded here.
         */
        private int mCurrentAdLayout = CATEGORY_BOTTOM_LAYOUT;
        private int mLogoWidth;
    }

    // Ad fields.
    private SearchResults mSearchResults;
    private PopcatTwoBannerView mFrontContent;
    private PopcatTwoBannerView mBackContent;
    private PopcatTwoBannerView mCurrentContent;
    private HyperLocalAdViewHelper mHelper;
    private IBannerViewCallback mCallback;

    /**
     * Set by any click and cleared only when non-null results arrive. It controls whether
     * showNextAd records impressions.
     */
    private boolean mIsBannerClicked = false;
    private Random mRandomizer;
    private int mCurrentAdIndex;
    /**
     * Chosen at random in setResults and handed to each child before its content and theme are
     * set.
     */
    private int mCurrentAdLayout;
}
