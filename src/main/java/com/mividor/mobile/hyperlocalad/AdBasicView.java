package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * This view displays an ad snippet with the name, distance, rating, and number of reviews.
 */
class AdBasicView extends RelativeLayout {
        
    /**
     * One decimal place, with the leading zero dropped: 0.45 prints as ".5" and 12.0 as "12.0".
     */
    private static final DecimalFormat sDistanceFormatter = new DecimalFormat("#.0");
    private String mContainer;
    
    private View mContentBottomBorder;
    private View mMIPBasicBottomBorder;

    private TextView mName;
    private TextView mDistance;
    private ImageView mRating;
    private TextView mNumReviews;
    private TextView mAltRatingString;
    private int viewIdCurrIndex = 1;
    
    /*
     * This case arises when creating an AdView with a unique container name prefix. The first view 
     * that makes up an AdView should be AdBasicView. The BasicView needs an ID prefix and each of 
     * the children inside the AdBasicView must have an ID derived from the parent ID.
     */
    public AdBasicView(Context context, String containerName, int idSeedValue) {
        super(context);

        mContainer = containerName;
        // Add the listing name.
        mName = new TextView(context);
        mName.setId(viewIdCurrIndex + idSeedValue);
        addView(mName);
        
        // Add the distance.
        mDistance = new TextView(context);
        // The post-increment adds 1, then 2, 3 and 4 on the later lines, so the children get
        // consecutive ids after mName.
        mDistance.setId(mName.getId() + viewIdCurrIndex++);
        addView(mDistance);
        
        // Add the rating
        mRating = new ImageView(context);
        mRating.setId(mName.getId() + viewIdCurrIndex++);
        addView(mRating);
        
        // Add number of reviews.
        mNumReviews = new TextView(context);
        mNumReviews.setId(mName.getId() + viewIdCurrIndex++);
        addView(mNumReviews);

        // Add alt rating string
        mAltRatingString = new TextView(context);
        mAltRatingString.setId(mName.getId() + viewIdCurrIndex++);
        addView(mAltRatingString);
        
        // Add a bottom border for our list.
        mContentBottomBorder = new View(context);
        addView(mContentBottomBorder);
        
        // Add a bottom border for our list when used inside MIP.
        mMIPBasicBottomBorder = new View(context);
        addView(mMIPBasicBottomBorder);
        
        // Finally set our id.
        setId(viewIdCurrIndex);

        // Style it.
        if(mContainer == "banner"){
            Styler.styleBasicViewForBanner(this);
        } else if (mContainer == "mip") {
            Styler.styleBasicViewForMIP(this);
        }
    }

    /*
     * This is the case arises when creating standard AdView without unique container name prefix.
     */
    public AdBasicView(Context context, String containerName) {
    	this(context, containerName, (int)(Math.random() * Integer.MAX_VALUE) + 100);
    }
    
    public TextView getName() {
        return mName;
    }
    
    public TextView getDistance() {
        return mDistance;
    }
    
    public ImageView getRating() {
        return mRating;
    }
    
    public TextView getNumReviews() {
        return mNumReviews;
    }
    
    public TextView getAltRatingString() {
        return mAltRatingString;
    }
    
    public View getMIPBasicBottomBorder() {
        return mMIPBasicBottomBorder;
    }
    
    public View getBannerBottomBorder() {
        return mContentBottomBorder;
    }
    
    /**
     * Set the contents of this basic content view based on the listing passed.
     * @param listing
     */
    public void setAdContent(SearchListing listing) {
        mName.setText(listing.getName());
        // Distance is shown only for listings that have a location; otherwise the field is left
        // empty.
        mDistance.setText(listing.hasLocation() ? sDistanceFormatter.format(listing.getDistance()) + "mi" : "");
       
        int numReviews = listing.getNumReviews();
        if (listing.getNumReviews() > 0) { // Star images
            // The rating is rounded up to pick a star image: 3.2 selects "rating4".
            mRating.setImageDrawable(ImageResources.getImage("rating" + (int) Math.ceil(listing.getRating())));
            mNumReviews.setText("  " + listing.getNumReviews() 
                    + (numReviews == 1 ? " Review" : " Reviews"));
            mRating.setVisibility(View.VISIBLE);
            mNumReviews.setVisibility(View.VISIBLE);
            mAltRatingString.setVisibility(View.INVISIBLE);
        } else { //Alt Strings
            String ratingAltString = listing.getRatingAltString(mContainer);
            
            mRating.setVisibility(View.INVISIBLE);
            mNumReviews.setVisibility(View.INVISIBLE);
            
            // This is a reference comparison. If no alt text is shown, the view keeps the
            // visibility it had from a previous listing.
            if(ratingAltString!= ""){
                mAltRatingString.setText(ratingAltString);
                mAltRatingString.setVisibility(View.VISIBLE);
            }
        }
    }
}
