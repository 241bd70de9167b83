/*
 * A RelativeLayout that wraps one PublisherAdView from Google Mobile Ads, created and added as its
 * only child by either constructor. setupAd loads the entry animation, builds a PublisherAdRequest
 * with an optional location and targeting extras, installs a new BannerAdListener and starts the
 * load. That listener reads the package-private fields animationEnabled, loadAnimation and
 * listener on this view, so they should be set before a load completes. pauseAd, resumeAd and
 * destroyAd forward to the wrapped view's matching methods.
 */
package com.daltetec.lib.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.util.TravelersLog;

import java.util.Calendar;
import java.util.Date;

public final class AdBannerView extends RelativeLayout {

    /**
     * Assigned once in initAdView from either constructor; setAdListener calls it without a null
     * check and relies on that.
     */
    private PublisherAdView adView;
    /**
     * Read only when setupAd runs, so a change made afterwards takes effect on the next setupAd
     * call.
     */
    private int loadAnimationResource = AnimIds.slide_up;
    
    /**
     * Read by BannerAdListener.onAdLoaded on each successful load to decide whether to animate.
     */
    boolean animationEnabled = true;
    /**
     * Assigned by setupAd before the request starts; onAdLoaded passes it to startAnimation.
     */
    Animation loadAnimation;

    private String adUnitId = null;
    private AdSize[] adSizes = null;

    /**
     * Notified by BannerAdListener on success or failure; may be null, which that listener checks
     * before calling it.
     */
    BannerAdCallback listener;
    
    public AdBannerView(Context context, String adUnitId) {
        super(context);

        TravelersLog.info("ad unit id 1:" + adUnitId);

        this.adUnitId = adUnitId;
        // Default size list: the standard 320x50 banner plus an explicit 300x50 size.
        this.adSizes = new AdSize[] {AdSize.BANNER, new AdSize(300,50)};

        // initAdView reads adUnitId and adSizes, so both must be assigned before this call.
        initAdView();
    }

    public AdBannerView(Context context, AdSize[] adSizes, String adUnitId) {
        super(context);

        TravelersLog.info("ad unit id 2:" + adUnitId);

        this.adUnitId = adUnitId;
        // Stored as given and handed to setAdSizes in initAdView.
        this.adSizes = adSizes;

        initAdView();
    }

    private void initAdView() {
        adView = new PublisherAdView(getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdSizes(adSizes);
        addView(adView);
    }

    public final void setupAd(Location location) {
        // Loaded before the request starts so loadAnimation is ready by the time onAdLoaded runs.
        loadAnimation = AnimationUtils.loadAnimation(getContext(), loadAnimationResource);

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

        Bundle extras = new Bundle();

        // With a null location the request simply carries no location.
        if (location != null) {
            adRequestBuilder.setLocation(location);
        }

        // Partner builds send their getAwsPath value as travelers_platform; all others send the
        // fixed value shown.
        if(AppConfig2.getInstance().getPartner())
            extras.putString("travelers_platform", AppConfig2.getInstance().getAwsPath());
        else
            extras.putString("travelers_platform", "btt");

        // targeting extras: "g" is the gender (1 = "M", otherwise 2), "b" the age in years
        if (UserDefaultsHelper.getInstance().getTokenEntity() != null && UserDefaultsHelper.getInstance().getTokenEntity().getUser() != null) {
            if (UserDefaultsHelper.getInstance().getTokenEntity().getUser().getGender() != null) {
                // Any non-null gender other than exactly "M", including "m" or an empty string,
                // maps to 2.
                if(UserDefaultsHelper.getInstance().getTokenEntity().getUser().getGender().equals("M"))
                    extras.putInt("g", 1);
                else
                    extras.putInt("g", 2);
            }

            if (UserDefaultsHelper.getInstance().getTokenEntity().getUser().getBirthday() != null) {
                Date day = UserDefaultsHelper.getInstance().getTokenEntity().getUser().getBirthday();

                Calendar toDayDate = Calendar.getInstance();
                Calendar birthDayDate = Calendar.getInstance();
                birthDayDate.setTime(day);

                // Calendar-year difference only, ignoring month and day: someone born in December
                // of year Y and checked in January of year Y+30 gets 30 while still 29.
                int age = toDayDate.get(Calendar.YEAR) - birthDayDate.get(Calendar.YEAR);
                extras.putInt("b", age);
            }
        }

        // Logs every extra key and value before they are attached.
        for (String key : extras.keySet())
        {
            TravelersLog.info("Bundle Debug:" + key + " = \"" + extras.get(key) + "\"");
        }

        // All extras travel as one AdMobExtras bundle attached to the request.
        adRequestBuilder.addNetworkExtras(new AdMobExtras(extras));

        // Each setupAd call installs a fresh listener, replacing any listener set earlier through
        // setAdListener.
        setAdListener(new BannerAdListener(this));
        TravelersLog.info("ad unit request starting:" + adView.getAdUnitId());
        // The load is asynchronous; its outcome arrives through BannerAdListener.
        adView.loadAd(adRequestBuilder.build());
    }

    public final void destroyAd() {
        if(adView != null)
        {
        	adView.destroy();
        }
    }
    
    public final void pauseAd() {
        if(adView != null)
        {
            adView.pause();
        }
    }

    public final void resumeAd() {
        if (adView != null)
        {
            adView.resume();
        }
    }
    
    public final void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }
    
    public final void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }
    
    public final void setLoadAnimationResource(int loadAnimationResource) {
        this.loadAnimationResource = loadAnimationResource;
    }

    /**
     * Returns the callback BannerAdListener notifies; null until setTNAdListener is called.
     */
    public final BannerAdCallback getTNAdListener() {
        return listener;
    }

    public final void setTNAdListener(BannerAdCallback adListener) {
        listener = adListener;
    }
}
