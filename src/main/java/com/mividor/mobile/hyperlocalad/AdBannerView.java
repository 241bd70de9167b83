package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Defines the view for the banner containing two add elements that flip up and down, and the attribution logo.
 */
class AdBannerView extends RelativeLayout implements IBannerView, View.OnClickListener {

    private IBannerViewCallback mCallback;
    private HyperLocalAdViewHelper mHelper;
    private ImageView mLogo;
    private TextView mCategoryCaption;
    private AdBasicView mFrontContent;
    private AdBasicView mBackContent;
    private AdBasicView mCurrentContent;
    private ViewFlipper mFlipper;
    private String mTitleText;
    private View mBannerTBorder;
    private int mCurrentAdIndex;
    private SearchResults mSearchResults;
    private boolean mIsBannerClicked = false;
    
    /**
     * Create a new banner view to be nested within another view.
     * @param context The context creating this ad banner view. 
     * @param helper The HyperLocalAdViewHelper that provides access to the core of the ad system.
     */
    public AdBannerView(Context context, HyperLocalAdViewHelper helper) {
        super(context);
        mHelper = helper;
        
        mLogo = new ImageView(context);
        // The random id plus 100 stays positive; the caption and flipper take the next two ids so
        // the styler can lay them out relative to the logo.
        mLogo.setId((int)(Math.random() * Integer.MAX_VALUE) + 100);
        mLogo.setImageDrawable(ImageResources.getImage("logo"));
        addView(mLogo);
        
        mCategoryCaption = new TextView(context);
        mCategoryCaption.setId(mLogo.getId() + 1);
        addView(mCategoryCaption);
        
        mFrontContent = new AdBasicView(context, "banner");
        mBackContent = new AdBasicView(context, "banner");
        mCurrentContent = mFrontContent;
        
        mFlipper = new ViewFlipper(context);
        mFlipper.setId(mLogo.getId() + 2);
        Animation pushUpIn = AnimationFactory.pushUpIn();
        Animation pushUpOut = AnimationFactory.pushUpOut();
        pushUpIn.setDuration(800);
        pushUpOut.setDuration(800);
        mFlipper.setInAnimation(pushUpIn);
        mFlipper.setOutAnimation(pushUpOut);
        // The front view is added first, so it is the one the flipper shows before any animated
        // flip.
        mFlipper.addView(mFrontContent);
        mFlipper.addView(mBackContent);
        addView(mFlipper);

        
        mTitleText = null;
        mIsBannerClicked = false;
        
        // bind a click listener to the root of the view.
        setOnClickListener(this);
        
        Styler.styleBanner(this);
    }
    
    
    public void setHelper(HyperLocalAdViewHelper helper) {
        mHelper = helper;
    }
    
    public ImageView getLogo() {
        return mLogo;
    }
    
    public TextView getCategoryCaption() {
        return mCategoryCaption;
    }
    
    public ViewFlipper getFlipper() {
        return mFlipper;
    }
    
    public View getBannerBorder() {
        return mBannerTBorder;
    }
    
    public int getCurrentAdIndex() {
        return mCurrentAdIndex;
    }


    /**
     * Return the current SearchResults.
     */
    public SearchResults getResults() {
        return mSearchResults;
    }
    
    /**
     * Set the search results for this banner
     * @param results The banner's new search results
     */
    public void setResults(SearchResults results) {
        mSearchResults = results;
        // Reset to -1 so the next showNextAd call advances to index 0, the first listing.
        mCurrentAdIndex = -1;
        if (results != null) {
            if (mHelper.getCurrentCity() != null) {
                // With a known city the title reads, for example, "Pizza Near Dallas"; otherwise
                // the category slogan is used.
                mTitleText = mSearchResults.getCategory().getName() + " Near " + mHelper.getCurrentCity();
            } else {
                mTitleText = mSearchResults.getCategory().getSlogan();
            }
            // A new result set re-enables impression tracking after an earlier click.
            mIsBannerClicked = false;
        }
    }
    
    
    /**
     * Show the next ad with optional animation
     * @param animated
     */
    public void showNextAd(boolean animated) {
        
        AdBasicView nextAdContent = null;
        // This method throws if setResults was never called with non-null results.
        mCurrentAdIndex++;

        mCategoryCaption.setText(mTitleText);
        
        List<SearchListing> listings = mSearchResults.getSearchListings();       
        // Wraps to the first listing after the last one; with three listings the index runs 0, 1,
        // 2, 0. An empty list still fails on the get below.
        if (mCurrentAdIndex + 1 > listings.size()) {
            mCurrentAdIndex = 0;
        }
        SearchListing nextAd = listings.get(mCurrentAdIndex);
         
        if (animated) {
            // Determine the next view to animate in.
            nextAdContent = mCurrentContent == mFrontContent ? mBackContent : mFrontContent;

            // Set the contents of the next view.
            nextAdContent.setAdContent(nextAd);
            // The tag carries the listing so onClick can find the ad that is currently on screen.
            nextAdContent.setTag(nextAd);

            // Flip it!
            mFlipper.showNext();
            // Tracks which of the two views is visible, so the next flip loads the other one.
            mCurrentContent = nextAdContent;
        } else {
            // Set the ad content on the current content.
            mCurrentContent.setAdContent(nextAd);
            mCurrentContent.setTag(nextAd);
        }
        
        
        
        // Once the banner has been clicked, further rotations log no impressions until setResults
        // is called again.
        if(!mIsBannerClicked) {
            ImpressionTracker tracker = ImpressionTracker.getInstance();
            tracker.addImpression(mSearchResults.getTrackingRequestUrl(), mSearchResults.getCategory().getName(), nextAd);
        }
        
    }
    
    
    /**
     * Set the callback on the AdView that we will call once the banner is clicked.
     * @param callback
     */
    public void setCallback(IBannerViewCallback callback) {
        mCallback = callback;
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            mIsBannerClicked = true;
            // Reads the flipper's visible child, which has always been tagged by an earlier
            // showNextAd, so the listing matches the ad the user saw.
            SearchListing listing = (SearchListing)(mFlipper.getCurrentView().getTag());
            if (mCallback != null) {
                mCallback.onBannerClick(this, listing);
            }
        }
    }
}
