package com.mividor.mobile.hyperlocalad;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * The view that represents the More Information Page (MIP): a header with the listings below it.
 */
class MoreInfoPageView extends RelativeLayout implements View.OnClickListener
{
    private LinearLayout listingsLayout;
    private ScrollView scroller;
    private int currentIdIndex = 0;
    private SearchResults mSearchResults;// Model object for tracking the search results
    private IBannerView mPeerBanner;   // The banner to use for getting ad state updates
    private HyperLocalAdViewHelper mHelper; // API helper
    private int currentExpandedViewIndex;
    private Animation scaleInDown,scaleInUp;

    /**
     * Constructor that takes the SearchResults as input to extract and render the features..
     *
     * @param act the activity hosting this view
     * @param searchResults the details of the Listings returned by the calling the API
     * @param peerBanner the banner whose current ad is shown expanded
     * @param helper the API helper
     */
    public MoreInfoPageView(HyperLocalAdActivity act, SearchResults searchResults, IBannerView peerBanner, HyperLocalAdViewHelper helper)
    {
        super(act);
        mSearchResults = searchResults;
        mPeerBanner = peerBanner;
        setBackgroundColor(Color.WHITE);
        mHelper = helper;
        /**
         * Record the impressions only when the MIP page is loaded first time, if the user goes to the business details and again comes back to the MIP, 
         * the impressions must not be recorded again.
         */
        ImpressionTracker tracker = ImpressionTracker.getInstance();
        // The second-visit flag lives on the shared tracker, so returning to the page from
        // business details skips these reports; it is set only after reporting, so a failure
        // before line 59 leaves it unset.
        if(!tracker.getIsSecondVisit())
        {
        	String categoryName = mHelper.getCurrentSearchResults().getCategory().getName();
        	// The listing at the banner's current ad index must exist in the search listings, or
        	// get throws IndexOutOfBoundsException.
        	tracker.mipPageRequested(searchResults, mSearchResults.getSearchListings().get(peerBanner.getCurrentAdIndex()), categoryName);
            tracker.reportImpressions(act);
            tracker.setIsSecondVisit(true);
        }
        /**
         * Background rectangle
         */
        View mHeader = new View(getContext());
        mHeader.setBackgroundDrawable(ImageResources.getImage("bannerBg"));
        RelativeLayout.LayoutParams layoutHParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Styler.getPixelValue(50));
        addView(mHeader, layoutHParams);

        /**
         * The logo in the top-left portion of the header
         */
        ImageView logo = new ImageView(getContext());
        // Gives the logo an id from 1000 to 1999 plus the running counter. For example, a random
        // 0.42 gives 1420, and the title then takes 1420 + 1 = 1421 at line 85.
        logo.setId((int) ((1 + Math.random()) * 1000) + currentIdIndex++);
        logo.setImageDrawable(ImageResources.getImage("logoHead"));
        LayoutParams layoutParams = new LayoutParams(Styler.getPixelValue(105),Styler.getPixelValue(40));
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.setMargins(Styler.getPixelValue(2),
        		Styler.getPixelValue(2),
        		Styler.getPixelValue(0),
        		Styler.getPixelValue(-1));
        addView(logo, layoutParams);

        // The header title
        TextView title = new TextView(getContext());
        // The title id is derived from the logo id so it differs from it; the title is positioned
        // BELOW the logo through that id.
        title.setId(logo.getId() + currentIdIndex++);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        String titleText;
        if (helper.getCurrentCity() != null)
        {
            titleText = searchResults.getCategory().getName() + " Near " + helper.getCurrentCity();
        }
        else
        {
            titleText = searchResults.getCategory().getSlogan();
        }
        title.setText(titleText);

        title.setTextColor(Color.WHITE);
        title.setTextSize(13);
        title.setPadding(Styler.getPixelValue(5), Styler.getPixelValue(-2), Styler.getPixelValue(0), Styler.getPixelValue(0));
        // This value is the ARGB 0xFF002629, an opaque rgb(0, 38, 41).
        title.setBackgroundColor(-0xffd9d7);// Color.rgb(0, 38, 41)
        title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        title.setShadowLayer(0.01f, 1, 1, 0x66000000);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.FILL_PARENT,Styler.getPixelValue(16));

        layoutParams1.addRule(BELOW, logo.getId());
        addView(title, layoutParams1);

        /**
         * Layout parameters for the MoreInfoPageView, set to FILL_PARENT
         */
        LayoutParams rl = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(rl);
        
        // Now add all the listings to the MIP screen
        AddListings(act,title.getId());

    }

    /**
    * The method that adds the listings to the MIP
    *
     */
    private void AddListings(HyperLocalAdActivity act,int headerId) 
    {
    	 // Putting all listings inside a ScrollView and place it below the header
        scroller = new ScrollView(act);
        RelativeLayout.LayoutParams scrollerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        scrollerLayoutParams.addRule(BELOW, headerId);
        
        listingsLayout = new LinearLayout(act);
        listingsLayout.setBackgroundColor(Color.WHITE);
        listingsLayout.setOrientation(LinearLayout.VERTICAL);
        
        scroller.addView(listingsLayout);

        addView(scroller, scrollerLayoutParams);
        
        // This local counter shadows the field. Listing ids start right after the title id, so
        // every basic view gets an odd offset and its detailed view the next id. onClick depends
        // on that pairing of basic id + 1 = detailed id.
        int currentIdIndex = headerId+1;
        
        // animations for listing expansion/shrinkage
        scaleInDown = AnimationFactory.verticalFlipIn(0.0f, 0.0f);
        // Both animations flip in vertically; the second argument picks the pivot, top (0.0) or
        // bottom (1.0). onClick chooses between them by click direction.
        scaleInUp = AnimationFactory.verticalFlipIn(0.0f, 1.0f);
        
        List<SearchListing> searchResults = mSearchResults.getSearchListings();
        for (int k = 0; k< searchResults.size(); k++)
        {
        	SearchListing thisListing = searchResults.get(k);
        	AdBasicView basicView = new AdBasicView(act,"mip");
        	//Add generated id for the Ad basic view to add the below border
        	basicView.setId(currentIdIndex++);
        	basicView.setAdContent(thisListing);
        	TextView topBorder = new TextView(getContext());
        	topBorder.setBackgroundColor(Color.WHITE);
        	LayoutParams layoutParamsBorder = new LayoutParams(LayoutParams.FILL_PARENT, Styler.getPixelValue(1));
        	layoutParamsBorder.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	basicView.addView(topBorder, layoutParamsBorder);
            // Set the background of each listing to be a gradient which copies the background color of the banner
            GradientDrawable listItemBgGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
            { -0x0f0f10, -0x282829 });
            listItemBgGradient.setGradientCenter(0f, 0.25f);
            LayerDrawable ld2 = new LayerDrawable(new Drawable[]
            { listItemBgGradient });
            basicView.setBackgroundDrawable(ld2);
            View MIPBasicBottomBorder = new View(act);
            MIPBasicBottomBorder.setBackgroundColor(0xFF62A2A5);
            LayoutParams layoutParamsBottomB = new LayoutParams(LayoutParams.FILL_PARENT, Styler.getPixelValue(1));
            layoutParamsBottomB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsBottomB.addRule(RelativeLayout.BELOW,basicView.getId());
            MIPBasicBottomBorder.setLayoutParams(layoutParamsBottomB);
            // The margins are set after setLayoutParams, but on the same params object, so they
            // still take effect when addView applies it.
            layoutParamsBottomB.setMargins(Styler.getPixelValue(0), Styler.getPixelValue(49), Styler.getPixelValue(0), Styler.getPixelValue(0));
            basicView.addView(MIPBasicBottomBorder,layoutParamsBottomB);
            basicView.setOnClickListener(this);
            
            // Set the basic view visible by default and detailed view as invisible unless marked as selected
            if(k == mPeerBanner.getCurrentAdIndex())
            {
            	basicView.setVisibility(View.GONE);
            }
            listingsLayout.addView(basicView);
            
            AdView detailedView = new AdView(act,thisListing, mHelper);
            //add generated id for embedded detailed view
            detailedView.setId(currentIdIndex++);
            listingsLayout.addView(detailedView);
            // Set the detailed view as gone
            detailedView.setVisibility(View.GONE);
            
            if(k == mPeerBanner.getCurrentAdIndex())
            {
            	// Stores the id of the expanded detailed view, not a list position. For k = 0 with
            	// headerId 1421 it is 1423.
            	currentExpandedViewIndex = currentIdIndex-1;
            	detailedView.setVisibility(View.VISIBLE);
            }
            
        }//for
    }

    /**
     * Returns the SearchResults data that this view uses internally to represent the listings
     *
     * @return currently set SearchResults
     */
   public SearchResults getSearchResults()
    {
        return mSearchResults;
    }

    /**
     * Returns the peer banner
     *
     * @return the banner that this view is associated with
     */
    public IBannerView getPeerBanner()
    {
        return mPeerBanner;
    }

    /**
     * onClick implementation for MIP listing selection. On a click, the currently expanded listing collapses
     * and the chosen listing is expanded with an animation.
     *
     * @param clicked View the view that was clicked
     */
	@Override
    public void onClick(View clicked) 
	{
		// Clicks come only from basic views, whose paired detailed view has the next id.
		int viewToExpand = clicked.getId()+1;
		AdView currentExpandedView = (AdView) listingsLayout.findViewById(currentExpandedViewIndex);
		// The collapsed row of the expanded listing is its detailed id - 1, by the pairing made in
		// AddListings.
		AdBasicView currBaseView = (AdBasicView) listingsLayout.findViewById(currentExpandedViewIndex -1);
		AdView nextView = (AdView) listingsLayout.findViewById(viewToExpand);
		// A lower id means the clicked listing sits above the current one, so it flips in from the
		// top pivot; otherwise it uses the bottom pivot.
		if(viewToExpand < currentExpandedViewIndex)
		{
			currentExpandedView.setVisibility(View.GONE);
			currBaseView.setVisibility(View.VISIBLE);
			clicked.setVisibility(View.GONE);
			nextView.setVisibility(View.VISIBLE);
			scaleInDown.setDuration(600);
			nextView.startAnimation(scaleInDown);
		}
		else{
			currentExpandedView.setVisibility(View.GONE);
			currBaseView.setVisibility(View.VISIBLE);
			clicked.setVisibility(View.GONE);
			nextView.setVisibility(View.VISIBLE);
			scaleInUp.setDuration(600);
			nextView.startAnimation(scaleInUp);
		}
		String categoryName = this.mHelper.getCurrentSearchResults().getCategory().getName();
		ImpressionTracker tracker = ImpressionTracker.getInstance();
		tracker.listingClickedInMIP(nextView.getListing(), categoryName);
		tracker.reportBusinessDetailImpression(mSearchResults.getTrackingRequestUrl(), nextView.getListing(), categoryName);
		
		// Keeps the detailed-view id so the next click can collapse this listing and restore its
		// row.
		currentExpandedViewIndex = viewToExpand;
	}

}
