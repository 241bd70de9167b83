package com.mividor.mobile.hyperlocalad;

import android.app.Activity;
import android.os.Bundle;

/** 
 * More Info Page Activity
 */
public final class HyperLocalAdActivity extends Activity {

    private HyperLocalAdViewHelper mHyperLocalAdViewHelper;

    private int mHyperLocalAdViewHelperId;

    private PopcatTwoMIPView mPopcatTwo;

    static final int POPCAT_ONE = 1;
    static final int POPCAT_TWO = 2;
    static final int POPCAT_TWO_WEB = 3;
    
    static final String HELPER_ID = "helper_id";
    static final String AD_TYPE = "ad_type";
    static final String URL_STRING = "url_string";
    
    private int mAdType;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // See if we were brought back from an orientation change.
        mHyperLocalAdViewHelper = (HyperLocalAdViewHelper) getLastNonConfigurationInstance();
        if (mHyperLocalAdViewHelper != null) {
            // The id is restored so that onDestroy removes the right map entry.
            mHyperLocalAdViewHelperId = mHyperLocalAdViewHelper.getInstanceNumber();
        } else {
            // Retrieve the view helper id that was passed by the banner view.
            mHyperLocalAdViewHelperId = getIntent().getIntExtra(HELPER_ID, -1);

            // Rethrieve the search results.
            mHyperLocalAdViewHelper = HyperLocalAdViewHelper.getInstance(mHyperLocalAdViewHelperId);

            // Remove this view helper from the static instance map.
            HyperLocalAdViewHelper.removeInstance(mHyperLocalAdViewHelperId);
        }
        
        // When no extra is present, this defaults to POPCAT_ONE, the more info page.
        mAdType = getIntent().getIntExtra(AD_TYPE, 1);
        
        // See if this is the tap to MIP or mail to MIP experience.
        if (mAdType == HyperLocalAdActivity.POPCAT_TWO) {
            if (mHyperLocalAdViewHelper == null) {
                finish();
                return;
            }

            String uid = mHyperLocalAdViewHelper.getVisitorId();
            mPopcatTwo = new PopcatTwoMIPView(this);
            setContentView(mPopcatTwo);

            SearchResults results = mHyperLocalAdViewHelper.getCurrentSearchResults();
            // Passing the banner's index opens the web view at the listing the user tapped.
            int currentIndex = mHyperLocalAdViewHelper.getCurrentBanner().getCurrentAdIndex();

            mPopcatTwo.setHelper(mHyperLocalAdViewHelper);
            mPopcatTwo.loadWebView(uid, results, currentIndex);
        } else if (mAdType == HyperLocalAdActivity.POPCAT_TWO_WEB){
            // This is the web version of the MIP
            
            mPopcatTwo = new PopcatTwoMIPView(this);
            setContentView(mPopcatTwo);
            
            // No need to check for helper object validity.
            
            // Get the string out of the intent
            String url = (String) getIntent().getStringExtra(URL_STRING);
            
            // This mode needs no helper, so it works even when the lookup above returned null.
            mPopcatTwo.loadWebView(url);
            
        } else {

            // Make sure we've got back a valid view helper instance.
            if (mHyperLocalAdViewHelper == null) {
                // If we get to this place, this activity was launched badly (i.e. view helper
                // instance was not set when attempting to bring up this view).
                finish();
                return;
            }

            // Create a more info page view in order to show the current search results.
            MoreInfoPageView infoPageView = new MoreInfoPageView(this,
                    mHyperLocalAdViewHelper.getCurrentSearchResults(),
                    mHyperLocalAdViewHelper.getCurrentBanner(), mHyperLocalAdViewHelper);
            setContentView(infoPageView);
        }
    }

    @Override
    public void onResume() {
        // Notify our delegate that we're coming up.
        if (mHyperLocalAdViewHelper != null)
            mHyperLocalAdViewHelper.getHyperLocalAdDelegate().fullScreenViewActivated();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Notify our delegate that we're going down.
        if (mHyperLocalAdViewHelper != null)
            mHyperLocalAdViewHelper.getHyperLocalAdDelegate().fullScreenViewClosed();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        
        // Clean up our webview, if any.
        if(mPopcatTwo != null){
            mPopcatTwo.cleanup();
            mPopcatTwo = null;
        }
        
        // Removal repeats here for the rotation path, where the id came from the retained helper.
        HyperLocalAdViewHelper.removeInstance(mHyperLocalAdViewHelperId);
        
        //App has now gone full screen. So the current banner used in FS view will now dismiss.
        //Banner is disabled after pressing Back. The flip timer is still going. This makes sure
        //that the flip happens and the view helper is awakened with ability to move on to next banner.
        if (mHyperLocalAdViewHelper != null) {
            // Start the flip timer so that a new ad will
            // automatically be presented on the timer.
            mHyperLocalAdViewHelper.startFlipTimer();
            mHyperLocalAdViewHelper = null;
        }
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRetainNonConfigurationInstance()
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // The helper is handed to the activity that replaces this one after a configuration
        // change.
        return mHyperLocalAdViewHelper;
    }

}
