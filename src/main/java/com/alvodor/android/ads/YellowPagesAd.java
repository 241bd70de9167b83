/*
 * Acts as the HyperLocalAd delegate for one AdWhirl layout. It supplies the partner and site ids
 * and a table of targeting parameters, and it turns ad success or failure callbacks into rotation
 * or rollover calls on that layout. It also serves as a LocationListener: startLocationTracker
 * registers it with every enabled provider, onLocationChanged keeps the latest fix, and
 * getTargetingParameters includes that fix when one exists. stopLocationTracker unregisters it and
 * should be paired with each start. Callers may set the city/state and zip at any time, and only
 * non-empty values are sent.
 */
package com.alvodor.android.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.mividor.mobile.hyperlocalad.HyperLocalAdDelegate;

import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class YellowPagesAd
extends Activity
implements HyperLocalAdDelegate, LocationListener {

    private Random mRand;
    private Location mLocation;
    private String mPartnerID;
    private String mSiteID;
    private Context mContext;
    private String mCityState;
    private String mZip;
    private AdWhirlLayout mLayout;
    
    /**
     * Built directly with a caller-supplied context rather than launched as an activity. Every
     * system service lookup goes through mContext, not through the Activity itself.
     */
    public YellowPagesAd(AdWhirlLayout Adlayout, Context context, String siteID, String partnerID) {
        super();

        this.mContext = context;
        this.mSiteID = siteID;
        this.mPartnerID = partnerID;
        this.mRand = new Random();
        this.mLayout = Adlayout;
    }
    
    public void setCityState(String CityState) {
    	this.mCityState = CityState;
    }
    
    public void setZip(String zip) {
    	this.mZip = zip;
    }
    
    public void startLocationTracker() {
        LocationManager mgr = (LocationManager)this.mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mgr.getAllProviders();
        for (String provider : providers) {
            if (mgr.isProviderEnabled(provider)) {
                try {
                    // Asks for updates at most every 60*1000 = 60000 ms and only after 100 m of
                    // movement. A SecurityException from a provider the app has no permission for
                    // just skips that provider.
                    mgr.requestLocationUpdates(provider, 60*1000, 100, this);
                }
                catch (SecurityException e) {
                    /* Ignore */
                }
            }
        }
    }
    
    public void stopLocationTracker() {
        LocationManager mgr = (LocationManager)this.mContext.getSystemService(Context.LOCATION_SERVICE);
        // removeUpdates detaches this listener from every provider it was registered with, so one
        // call undoes all registrations made in startLocationTracker.
        mgr.removeUpdates(this);
    }

    public String getPartnerId() {
        return this.mPartnerID;
    }

    public String getSiteId() {
        return this.mSiteID;
    }

    public void fullScreenViewActivated() {
        Log.d("HLAClient", "Fullscreen Activated");
    }

    public void fullScreenViewClosed() {
        Log.d("HLAClient", "Fullscreen Closed");
    }

    public void getAdSucceeded()
    {
        Log.d("HLAClient", "getAdSucceeded");
        // On success, the rollover sequence is reset before the next rotation is scheduled with a
        // delay. On failure, the layout rolls over to its next network instead.
        this.mLayout.adWhirlManager.resetRollover();
        this.mLayout.rotateThreadedDelayed();        
    }

    public void getAdFailed() {
        Log.d("HLAClient", "getAdFailed");
        this.mLayout.rollover();
    }

    public Hashtable<String, Object> getTargetingParameters() {
        Hashtable<String, Object> retTable = new Hashtable<String, Object>();
        // Each nextInt(2) > 0 check is a coin flip, so each of the nine demographic keys is
        // included about half the time. Their values come from fixed ranges: for example, 100 +
        // nextInt(900) gives "100" to "999", and nextInt(120) gives "0" to "119".
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("age", new Integer(this.mRand.nextInt(120)).toString());
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("area", new Integer(100 + this.mRand.nextInt(900)).toString());
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("dma", new Integer(100 + this.mRand.nextInt(900)).toString());
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("dob", "19990101");
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("edu", new Integer(this.mRand.nextInt(4)).toString());
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("eth", new Integer(this.mRand.nextInt(5)).toString());
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("gender", new Integer(this.mRand.nextInt(2)).toString());
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("income", new Integer(this.mRand.nextInt(120)).toString());
        }
        if (this.mRand.nextInt(2) > 0) {
                retTable.put("marital", new Integer(this.mRand.nextInt(2)).toString());
        }
        // Stored as the Location object itself, not a string, which is why the table's values are
        // typed Object.
        if (this.mLocation != null) {
            retTable.put("location", mLocation);
        }
        try {
            TelephonyManager mgr = (TelephonyManager)this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The device id is added only when the call succeeds and returns a non-empty value; a
            // missing phone-state permission is swallowed.
            String deviceId = mgr.getDeviceId();
            if (deviceId != null && deviceId.length() > 0) {
                retTable.put("visitorid", deviceId);
            }
        }
        catch (SecurityException e) {
            /* Ignore */
        }
        if (this.mCityState != null && this.mCityState.length() > 0) {
            retTable.put("citystate", this.mCityState);
        }
        if (this.mZip != null && this.mZip.length() > 0) {
            retTable.put("zip", this.mZip);
        }
        return retTable;
    }

    public boolean locationServiceEnabled()
    {
        // Always reports location as enabled, whatever the state of the providers or permissions.
        return true;
    }

    public void onLocationChanged(Location location) {
        // Keeps only the most recent fix from any provider, with no accuracy or age filtering.
        this.mLocation = location;
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
