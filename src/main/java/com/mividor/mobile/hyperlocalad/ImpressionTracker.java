/*
 * Collects ad impressions per tracking URL, sends them and click or call events as HTTP requests
 * on background threads, and keeps not-yet-confirmed impressions in SharedPreferences between
 * sessions. Impressions go into a shared table keyed by tracking URL through addImpression, are
 * sent by reportImpressions, and are marked tracked only when ImpressionFetcherListener gets a
 * response, which also rewrites the stored copy. Methods that walk the table copy it under its own
 * lock, drop entries already tracked, and write the pruned copy back. Click, call and detail
 * events are sent once each, with listeners that only log the result.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

class ImpressionTracker {
    /**
     * SharedPreferences key under which the pipe-separated list of pending impression records is
     * stored and read back.
     */
    private static final String PERSISTENCE_KEY = "hyperlocalad.tracking.info";

    // Used for testing only
    static final boolean ENABLE_TEST_MODE = false;
    private static final String TRACKER_TEST_URL = "http://203.0.113.34/?";

    // Singleton instance
    private static ImpressionTracker _instance = null;
    /**
     * Plain flag with no other use in this class; it is only set and read through the two
     * accessors below.
     */
    private boolean mIsSecondVisit = false;
    
    /**
     * Lazily creates the single instance; the method is synchronized so two threads calling it
     * first cannot create two trackers.
     */
    public static synchronized ImpressionTracker getInstance() {
        if (_instance == null) {
            _instance = new ImpressionTracker();
        }
        return _instance;
    }

    public void setIsSecondVisit(boolean isVisit) {
    	mIsSecondVisit = isVisit;
    }
    
    public boolean getIsSecondVisit() {
    	return mIsSecondVisit;
    }
    
	/**
	 * Pending impressions keyed by tracking URL, each holding the listing ids seen for that URL
	 * and a tracked flag. The table also serves as the lock for compound steps such as
	 * lookup-then-insert and clear-then-refill.
	 */
	private Hashtable<String, TrackingInfo> mTrackingInfo = new Hashtable<String, TrackingInfo>();
	
	/**
	 * Private so that getInstance is the only way to obtain the tracker.
	 */
	private ImpressionTracker() {
    	
    }

	/**
	 * Appends a version tag to the value of the rid parameter and leaves the rest of the URL
	 * untouched. For a query "a=1&rid=abc&b=2" the next "&" after "&rid=" starts the rest, giving
	 * "a=1&rid=abc-and-sdk-mip&b=2"; with rid last the tag is simply appended; with no rid
	 * parameter the URL comes back unchanged, and null gives null.
	 */
	public String insertVersionToUrl(String url) {
		if(url==null) {
			return null;
		} else {
			// "&rid=" is tried before "?rid=" so that rid as the first parameter is found too.
			int beforeDestIndex = url.indexOf("&rid=");
			if (beforeDestIndex == -1) {
				beforeDestIndex = url.indexOf("?rid=");
			}
			if (beforeDestIndex == -1) {
				return url;
			} else {
				// Searching from one past the match skips the "&" of "&rid=" itself, so the hit is
				// the separator of the following parameter.
				int restIndex = url.indexOf("&", beforeDestIndex + 1);
				if (restIndex == -1) {
					return url + "-and-sdk-mip";
				} else {
					String beforeRest = url.substring(0, restIndex);					
					String rest = url.substring(restIndex);
					return beforeRest+ "-and-sdk-mip"+rest;
				}
			}
		}
	}
	
    /**
     * Rebuilds pending impressions from the stored string, records joined by "|", fields by ";",
     * listing ids by "_". Four fields read as url;category;tracked;ids and three as
     * url;tracked;ids, with category left empty. Example: "u1;food;false;12_34|u2;false;56" yields
     * two records, the second with no category.
     */
    public void loadPersistedTrackingData(Context context) {
    	SharedPreferences pref = Utils.getSharedPreferences(context);
    	
    	String serializedTrackingInfo = pref.getString(PERSISTENCE_KEY, null);
    	// A missing or empty value means nothing is pending, so the table is left as it is.
    	if (serializedTrackingInfo != null && serializedTrackingInfo.length() > 0) {
    		// A record with too few fields throws and the catch ends the whole loop, so records
    		// after it are skipped while those already merged stay in the table.
    		try {
    			String[] listings = serializedTrackingInfo.split("\\|");
    			for (int i = 0; i < listings.length; i++) {
    				String [] listingTokens = listings[i].split(";");
    				String trackingURL = listingTokens[0];
    				String categoryName = "";
    				boolean isTracked;
    				String [] listingIdTokens;
    				
    				if(listingTokens.length >= 4){
    					categoryName  = listingTokens[1];
	    				isTracked = Boolean.parseBoolean(listingTokens[2]);
	    				listingIdTokens = listingTokens[3].split("_");
    				}else{
	    				isTracked = Boolean.parseBoolean(listingTokens[1]);
	    				listingIdTokens = listingTokens[2].split("_");
    				}
    				
    				TrackingInfo trackingInfo = new TrackingInfo(trackingURL, categoryName, isTracked);
    				for (int j = 0; j < listingIdTokens.length; j++) {
    					trackingInfo.addListingId(listingIdTokens[j]);
    				}
    				
    				// check if tracking data is already in the data structure
    				boolean isAlreadyReported = false; 
    				// Works on a copy so the scan below does not hold the table lock while
    				// iterating.
    				Hashtable<String, TrackingInfo> tempTrackingInfo = new Hashtable<String, TrackingInfo>();
    				synchronized(mTrackingInfo) {
    					tempTrackingInfo.putAll(mTrackingInfo);
    				}
    				
    				for (Iterator<Map.Entry<String, TrackingInfo>> trackingInfoIterator = tempTrackingInfo.entrySet().iterator(); trackingInfoIterator.hasNext();) {
        				isAlreadyReported = false;
    					TrackingInfo info = trackingInfoIterator.next().getValue();
    					String listingIds = info.getListingIdsString();
    					
    					// Records are matched by their joined listing-id string, not by URL, since
    					// two records with the same ids under different URLs still count as the
    					// same data.
    					if(listingIds.equals(trackingInfo.getListingIdsString())) {
    						isAlreadyReported = info.isTracked();
    					}
    					
    					// Entries already confirmed are dropped from the copy on every pass, so
    					// each loaded record also prunes the table.
    					if (info.isTracked()) {
    						trackingInfoIterator.remove();
    					}
					} 
    				
    				
    				// Clear and refill happen in one locked block so other threads never see the
    				// table half rebuilt.
    				synchronized(mTrackingInfo) {
    					mTrackingInfo.clear();
    					mTrackingInfo.putAll(tempTrackingInfo);
    					
    					if (!isAlreadyReported) {
    						// Keyed by the stored URL, so a record with the same URL as a live
    						// entry replaces it.
    						mTrackingInfo.put(trackingURL, trackingInfo); // add back the persisted data
    					}
    				}    				    				
    			}
				
			} catch (Exception e) {
			}

    	}
    }
    
    /**
     * Groups the listing under its tracking URL, creating an untracked entry on first sight; later
     * listings shown under the same URL join that entry, so one request can report many ids. The
     * listing must not be null.
     */
    public void addImpression(String trackingUrl, String categoryName, SearchListing listing) {
    	TrackingInfo requestInfo;
    	
    	// Lookup and insert share one lock so two threads adding to a new URL end up with a single
    	// entry.
    	synchronized(mTrackingInfo) {
    		requestInfo = mTrackingInfo.get(trackingUrl);
    		
    		if (requestInfo == null) {
    			requestInfo = new TrackingInfo(trackingUrl, categoryName, false);
    			mTrackingInfo.put(trackingUrl, requestInfo);
    		}
    	}
    	
    	requestInfo.addListingId(String.valueOf(listing.getId()));
    }
    
    /**
     * Builds one request per untracked entry as the entry's URL plus "&ypid=" and its joined
     * listing ids, and starts each on its own thread. Entries stay untracked until a response
     * marks them, so a second call before that builds their requests again.
     */
    public void reportImpressions(Context context) {
    	ArrayList<String>urlList = new ArrayList<String>();
    	// Kept in step with urlList by index so each request carries the table key its listener
    	// must mark as tracked.
    	ArrayList<String>keyList = new ArrayList<String>();
    	
    	Hashtable<String, TrackingInfo> tempTrackingInfo = new Hashtable<String, TrackingInfo>();
    	synchronized(mTrackingInfo) {
    		tempTrackingInfo.putAll(mTrackingInfo);
    	}
    	
    	for (Iterator<Map.Entry<String, TrackingInfo>> trackingInfoIterator = tempTrackingInfo.entrySet().iterator(); trackingInfoIterator.hasNext();) {
    		Map.Entry<String, TrackingInfo> trackingEntry = trackingInfoIterator.next();
			TrackingInfo info = trackingEntry.getValue();
			
			// if already tracked then remove the entry from the list
			if (info.isTracked()) {
				trackingInfoIterator.remove();
			} else {
				Utils.logDebug(null, "Reporting impressions for listings:" + info.getListingIdsString());
				
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(info.getTrackingUrl());
				strBuilder.append("&ypid=");					
				strBuilder.append(info.getListingIdsString());				    

				urlList.add(strBuilder.toString());
				keyList.add(trackingEntry.getKey());
			}
		}
    	
    	// Writing back the pruned copy removes entries already confirmed since the last pass.
    	synchronized(mTrackingInfo) {
    		mTrackingInfo.clear();
    		mTrackingInfo.putAll(tempTrackingInfo);
    	}
    	
    	int i = 0;
    	for (String url : urlList) {
			URLFetcher.URLFetcherListener listener = new ImpressionFetcherListener(context);
			String key = keyList.get(i);
			// The table key is passed as the callback object; ImpressionFetcherListener uses it to
			// find the entry when the response arrives.
			URLFetcher adFetcher = new URLFetcher(listener, url, key);
	    	new Thread(adFetcher).start();
	    	i++;
		}
    }
    
    /**
     * Saves every untracked entry as url;category;false;ids joined by "|", the four-field form
     * loadPersistedTrackingData reads, after pruning tracked entries from the table.
     */
    public void persistTrackingData(Context context) {
    	SharedPreferences pref = Utils.getSharedPreferences(context);
    	// create unique string for tracking info and persist that string
    	StringBuilder persistString = new StringBuilder();
    	boolean first = true;
    	Hashtable<String, TrackingInfo> tempTrackingInfo = new Hashtable<String, TrackingInfo>();
    	synchronized(mTrackingInfo) {
    		tempTrackingInfo.putAll(mTrackingInfo);
    	}    	
    	for (Iterator<Map.Entry<String, TrackingInfo>> trackingInfoIterator = tempTrackingInfo.entrySet().iterator(); trackingInfoIterator.hasNext();) {
    		Map.Entry<String, TrackingInfo> trackingEntry = trackingInfoIterator.next();
			TrackingInfo info = trackingEntry.getValue();
		    if(info.isTracked()) {
		    	trackingInfoIterator.remove();
		    } else {
		    	// The separator goes before every record but the first, so the string never starts
		    	// or ends with "|".
		    	if (!first) {
		    		persistString.append("|");
		    	} else {
		    		first = false;
		    	}
		    	TrackingInfo info2 = trackingEntry.getValue();
		    	persistString.append(trackingEntry.getKey());
		    	persistString.append(";");
		    	persistString.append(info2.getCategoryName());
		    	persistString.append(";");
		    	persistString.append(info2.isTracked());
		    	persistString.append(";");
		    	persistString.append(info2.getListingIdsString());
		    	
		    }
		}
    	synchronized(mTrackingInfo) {
    		mTrackingInfo.clear();
    		mTrackingInfo.putAll(tempTrackingInfo);
    	}    	
    	
    	String saveString = persistString.toString();
    	// With nothing pending null is stored, and SharedPreferences treats putString with null as
    	// removing the key, so a later load finds nothing.
    	if (saveString.length() == 0) {
    		saveString = null;
    	}
    	
    	SharedPreferences.Editor editor = pref.edit();
        editor.putString(PERSISTENCE_KEY, saveString);
        // commit writes synchronously and blocks the caller until the value is saved.
        editor.commit();
    }
    
    /**
     * Handles the reply to one impression request: on success it marks the entry tracked and saves
     * the remaining pending entries; failures only log, so the entry stays untracked and is sent
     * again on the next reportImpressions.
     */
    private class ImpressionFetcherListener implements URLFetcher.URLFetcherListener {
    	private Context mContext;
    	
    	public ImpressionFetcherListener(Context context) {
    		// Holds the application context rather than the passed one, since the callback may run
    		// long after the caller is gone.
    		mContext = context.getApplicationContext();
    	}
    	
		@Override
		public void processResponse(String url, Object callbackObject, ByteArrayOutputStream dataStream) {
			// The callback object is the table key given in reportImpressions; without it nothing
			// is marked or saved.
			if(callbackObject != null) {
				// The entry may be gone if the table was rebuilt after the request was sent, which
				// leads to the logging branch below.
				TrackingInfo info  = mTrackingInfo.get(callbackObject);
				if(info != null) {
					info.setTracked(true);
					Utils.logDebug(null, "Successfully reported impressions " + info.getListingIdsString());
				} else {
					Utils.logDebug(null, "Successfully reported impressions but info cannot be found in data structure");
				}
		    	
				// persist now 
		    	StringBuilder persistString = new StringBuilder();
		    	// Same pruning and serializing as persistTrackingData, but records are written as
		    	// url;tracked;ids without the category, which the loader reads through its
		    	// three-field branch.
		    	boolean first = true;
		    	Hashtable<String, TrackingInfo> tempTrackingInfo = new Hashtable<String, TrackingInfo>();
		    	synchronized(mTrackingInfo) {
		    		tempTrackingInfo.putAll(mTrackingInfo);
		    	}    	
		    	for (Iterator<Map.Entry<String, TrackingInfo>> trackingInfoIterator = tempTrackingInfo.entrySet().iterator(); trackingInfoIterator.hasNext();) {
		    		Map.Entry<String, TrackingInfo> trackingEntry = trackingInfoIterator.next();
					info = trackingEntry.getValue();
					Utils.logDebug(null, info.getListingIdsString() + " TRACKED? " + info.isTracked());
				    if(info.isTracked()) {
				    	trackingInfoIterator.remove();
				    } else {
				    	if (!first) {
				    		persistString.append("|");
				    	} else {
				    		first = false;
				    	}
				    	TrackingInfo info2 = trackingEntry.getValue();
				    	persistString.append(trackingEntry.getKey());
				    	persistString.append(";");
				    	persistString.append(info2.isTracked());
				    	persistString.append(";");
				    	persistString.append(info2.getListingIdsString());
				    	
				    }
				}
		    	// Prunes tracked entries from the live table in place instead of replacing it with
		    	// the copy, so entries added while the string was built are kept.
		    	synchronized(mTrackingInfo) {
		    		for (Iterator<TrackingInfo> it = mTrackingInfo.values().iterator(); it.hasNext();) {
		    			if (it.next().isTracked()) {
		    				it.remove();
		    			}
		    		}
		    	}    	
		    	
		    	String saveString = persistString.toString();
		    	// An empty result removes the stored key, as in persistTrackingData.
		    	if (saveString.length() == 0) {
		    		saveString = null;
		    	}
		    	
		    	SharedPreferences pref = Utils.getSharedPreferences(mContext);
		    	SharedPreferences.Editor editor = pref.edit();
		        editor.putString(PERSISTENCE_KEY, saveString);
		        editor.commit();
			}
		}

		@Override
		public void processFailure(String url, Object callbackObject, int responseCode) {
			// Nothing is marked, so the impressions remain pending and are retried by the next
			// report pass.
			Utils.logDebug(null, "ReportAds Failed URL=" + url + " ResponseCode=" + responseCode);
		}

		@Override
		public void processException(String url, Object callbackObject, Exception exception) {
			Utils.logDebug(null, "ReportAds Exception URL=" + url + " Exception=" + exception.getMessage());
		}
    }
    
    /**
     * Values sent as the tl parameter of click-tracking requests, one per kind of user action.
     */
    private static final int BANNER_CLICK_TYPE = 1461;
    private static final int MORE_BUSINESS_INFO_CLICK_TYPE = 7;
    private static final int PHONE_CALL_CLICK_TYPE = 82;
    private static final int LISTING_IN_SRP_CLICK_TYPE = 1600;
    private static final int PHONE_CALL_MIP_CLICK_TYPE = 1729;
    private static final int PHONE_CALL_BANNER_CLICK_TYPE = 1730;
    
    /**
     * Sends the listing's business tracking URL, with the version tag inserted, as a single
     * request whose callback object is the listing id. The trackingUrl and categoryName arguments
     * are not read. Any exception, including a null listing, is printed and not rethrown.
     */
    public void reportBusinessDetailImpression(String trackingUrl, SearchListing listing, String categoryName){
        try{  
	        URLFetcher.URLFetcherListener listener = new BusinessDetailImpressionFetcherListener();

	        String trackUrl = insertVersionToUrl(listing.getBusinessTrackUrl());
	        URLFetcher adFetcher = new URLFetcher(listener, trackUrl, listing.getId());
	    	new Thread(adFetcher).start();
	    	Utils.logDebug(null, "Reporting business detail tracking for listing:" + listing.getId());
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
    }

    /**
     * Sends a banner click for the highlighted listing, with the tag appended to its click URL
     * without the version insertion, then its business detail impression. The loop that queues
     * every listing in the results as an impression sits outside the try, so it still runs if
     * sending fails.
     */
    public void mipPageRequested(SearchResults searchResults, SearchListing highlighted, String categoryName) {
        try{  
            URLFetcher.URLFetcherListener listener = new MIPImpressionFetcherListener();
            
            Utils.logDebug(null, "Reporting click tracking for listing:" + highlighted.getId());
            String clickTrackUrl = highlighted.getClickTrackUrl();
            URLFetcher adFetcher = new URLFetcher(listener, clickTrackUrl + "&tl=" + BANNER_CLICK_TYPE, highlighted.getId());
            new Thread(adFetcher).start();

            // report business detail impression
            reportBusinessDetailImpression(searchResults.getTrackingRequestUrl(), highlighted, categoryName);
            
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Only queues the impressions; they are sent on the next reportImpressions call.
        for (SearchListing listing : searchResults.getSearchListings()) {
            addImpression(searchResults.getTrackingRequestUrl(), categoryName,listing);
        }
        
    }
    
    /**
     * Reports that the dial confirmation was shown, sending the versioned click URL with the phone
     * call type and the stripped phone number. Example: "(555) 123-4567" becomes "5551234567",
     * giving a suffix of "&tl=82&tn=5551234567".
     */
    public void phoneDialConfirmationShown(SearchListing listing, String categoryName){
    	
    	try{  
	        URLFetcher.URLFetcherListener listener = new PhoneDialImpressionFetcherListener();

	    	String listingphone = listing.getPhone();
	    	
	    	// Removes dashes, parentheses and spaces so the number is sent as digits only; other
	    	// characters are kept.
	    	listingphone = listingphone.replace("-", "");
	    	listingphone = listingphone.replace("(", "");
	    	listingphone = listingphone.replace(")", "");
	    	listingphone = listingphone.replace(" ", "");
	    	
	    	Utils.logDebug(null, "Reporting phone dial confirmation for listing:" + listing.getId() + ">>>" + listingphone);
			
	        String trackUrl = insertVersionToUrl(listing.getClickTrackUrl());
	        // A null click URL passes through insertVersionToUrl as null and makes this
	        // constructor throw, which the catch prints.
	        StringBuilder strBuilder = new StringBuilder(trackUrl);
		    strBuilder.append("&tl=");
		    strBuilder.append(PHONE_CALL_CLICK_TYPE);
		    strBuilder.append("&tn=");
		    strBuilder.append(listingphone);
		    
	        // The callback object pairs the listing id and number with ">>>" only so the
	        // listener's log names both.
	        URLFetcher adFetcher = new URLFetcher(listener, strBuilder.toString(), listing.getId()+">>>"+listingphone);
	    	new Thread(adFetcher).start();
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    /**
     * Banner call-button clicks; the work is shared with the MIP variant and differs only in the
     * tl value.
     */
    public void reportBannerCallButtonClick(SearchListing listing, String categoryName) {
    	reportCallButtonClick(listing, categoryName, PHONE_CALL_BANNER_CLICK_TYPE);
    }
    
    public void reportMIPCallButtonClick(SearchListing listing, String categoryName) {
    	reportCallButtonClick(listing, categoryName, PHONE_CALL_MIP_CLICK_TYPE);
    }

    /**
     * Same URL building as phoneDialConfirmationShown but with a caller-chosen click type and a
     * generic listener whose log prefix names that type.
     */
    private void reportCallButtonClick(SearchListing listing, String categoryName, int clickType){
    	
    	try{  
	        URLFetcher.URLFetcherListener listener = new GenericFetcherListener("ClickType: " + clickType);

	    	String listingphone = listing.getPhone();
	    	
	    	listingphone = listingphone.replace("-", "");
	    	listingphone = listingphone.replace("(", "");
	    	listingphone = listingphone.replace(")", "");
	    	listingphone = listingphone.replace(" ", "");
	    	
	    	Utils.logDebug(null, "Reporting call button for listing:" + listing.getId() + ">>>" + listingphone + ", type: " + clickType);
			
	        String trackUrl = insertVersionToUrl(listing.getClickTrackUrl());
	        StringBuilder strBuilder = new StringBuilder(trackUrl);
		    strBuilder.append("&tl=");
		    strBuilder.append(clickType);
		    strBuilder.append("&tn=");
		    strBuilder.append(listingphone);
		    
	        URLFetcher adFetcher = new URLFetcher(listener, strBuilder.toString(), listing.getId()+">>>"+listingphone);
	    	new Thread(adFetcher).start();
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    
    
    /**
     * Sends the click URL plus "&tl=7" without inserting the version tag, unlike the call and
     * listing-click reports.
     */
    public void moreBusinessInfoRequested(SearchListing listing, String categoryName) {
    	try{  
	        URLFetcher.URLFetcherListener listener = new MoreBusinessInfoFetcherListener();
	        
	        Utils.logDebug(null, "Reporting more business info requested for listing:" + listing.getId());
	        String clickTrackUrl = listing.getClickTrackUrl();
	        URLFetcher adFetcher = new URLFetcher(listener, clickTrackUrl + "&tl=" + MORE_BUSINESS_INFO_CLICK_TYPE, listing.getId());
	    	new Thread(adFetcher).start();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
    }
    
    /**
     * Sends the versioned click URL with the listing-in-results click type; the callback object is
     * the listing id.
     */
    public void listingClickedInMIP(SearchListing listing, String categoryName) {
    	 try{  
    	    URLFetcher.URLFetcherListener listener = new ListingClickInMIPFetcherListener();
    		           
    		Utils.logDebug(null, "Reporting listing clicked in MIP for listing:" + listing.getId());            
    	    String trackUrl = insertVersionToUrl(listing.getClickTrackUrl());
    	    StringBuilder strBuilder = new StringBuilder(trackUrl);
    	    strBuilder.append("&tl=");
    	    strBuilder.append(LISTING_IN_SRP_CLICK_TYPE);

    	    URLFetcher adFetcher = new URLFetcher(listener, strBuilder.toString(), listing.getId());
    	    new Thread(adFetcher).start();
    	 }catch(Exception e){
    	        e.printStackTrace();
    	 }     
    }    

    /**
     * Like the other static listeners below, this one only logs the outcome; nothing is retried or
     * stored.
     */
    private static class ListingClickInMIPFetcherListener implements URLFetcher.URLFetcherListener {
    
        @Override
        public void processResponse(String url, Object callbackObject, ByteArrayOutputStream dataStream) {
            Utils.logDebug(null, "Successfully reported listing clicked in MIP for listing:" + callbackObject);
        }

        @Override
        public void processFailure(String url, Object callbackObject, int responseCode) {
            Utils.logDebug(null, "ListingClicked Failed URL=" + url + "\n>>>ResponseCode=" + responseCode);
        }

        @Override
        public void processException(String url, Object callbackObject, Exception exception) {
            Utils.logDebug(null, "ListingClicked Exception URL=" + url + "\n>>> Exception=" + exception.getMessage());
        }
    }

    private static class MoreBusinessInfoFetcherListener implements URLFetcher.URLFetcherListener {
        
        @Override
        public void processResponse(String url, Object callbackObject, ByteArrayOutputStream dataStream) {
            Utils.logDebug(null, "Successfully reported more business info requested for listing:" + callbackObject);
        }

        @Override
        public void processFailure(String url, Object callbackObject, int responseCode) {
            Utils.logDebug(null, "MoreInfo Failed URL=" + url + "\n>>>ResponseCode=" + responseCode);
        }

        @Override
        public void processException(String url, Object callbackObject, Exception exception) {
            Utils.logDebug(null, "MoreInfo Exception URL=" + url + "\n>>> Exception=" + exception.getMessage());
        }
    }
	
    private static class BusinessDetailImpressionFetcherListener implements URLFetcher.URLFetcherListener {
        
        @Override
        public void processResponse(String url, Object callbackObject, ByteArrayOutputStream dataStream) {
            Utils.logDebug(null, "Successfully reported business detail tracking for listing:" + callbackObject);
        }

        @Override
        public void processFailure(String url, Object callbackObject, int responseCode) {
            Utils.logDebug(null, "BusinessDetail Failed URL=" + url + "\n>>>ResponseCode=" + responseCode);
        }

        @Override
        public void processException(String url, Object callbackObject, Exception exception) {
            Utils.logDebug(null, "BusinessDetail Exception URL=" + url + "\n>>> Exception=" + exception.getMessage());
        }
    }
	
    private static class PhoneDialImpressionFetcherListener implements URLFetcher.URLFetcherListener {
    
	    @Override
	    public void processResponse(String url, Object callbackObject, ByteArrayOutputStream dataStream) {
	        Utils.logDebug(null, "Successfully reported phone dial confirmation for listing:" + callbackObject);
	        
	    }
	
	    @Override
	    public void processFailure(String url, Object callbackObject, int responseCode) {
	        Utils.logDebug(null, "PhoneDialConfirm Failed URL=" + url + "\n>>>ResponseCode=" + responseCode);
	    }
	
	    @Override
	    public void processException(String url, Object callbackObject, Exception exception) {
	        Utils.logDebug(null, "PhoneDialConfirm Exception URL=" + url + "\n>>> Exception=" + exception.getMessage());
	    }
	}
	  	
    private static class MIPImpressionFetcherListener implements URLFetcher.URLFetcherListener {
    
        @Override
        public void processResponse(String url, Object callbackObject, ByteArrayOutputStream dataStream) {
            Utils.logDebug(null, "Successfully reported click tracking for listing:" + callbackObject);
        
        }

        @Override
        public void processFailure(String url, Object callbackObject, int responseCode) {
            Utils.logDebug(null, "ClickTracking Failed URL=" + url + "\n>>>ResponseCode=" + responseCode);
        }

        @Override
        public void processException(String url, Object callbackObject, Exception exception) {
            Utils.logDebug(null, "ClickTracking Exception URL=" + url + "\n>>> Exception=" + exception.getMessage());
        }
    }
 
    
    /**
     * Logging listener shared by the call-button reports, with the click type carried in the
     * prefix so one class serves both kinds.
     */
    private static class GenericFetcherListener implements URLFetcher.URLFetcherListener {
    	private String mPrefix;
    	
    	/**
    	 * The prefix is placed at the front of each log line this listener writes.
    	 */
    	public GenericFetcherListener(String prefix) {
    		mPrefix = prefix;
    	}
        @Override
        public void processResponse(String url, Object callbackObject, ByteArrayOutputStream dataStream) {
            Utils.logDebug(null, mPrefix + " successful: " + url + ", " + callbackObject);
        }

        @Override
        public void processFailure(String url, Object callbackObject, int responseCode) {
            Utils.logDebug(null, mPrefix + " fail: " + url + ", code: " + responseCode + ", " + callbackObject);
        }

        @Override
        public void processException(String url, Object callbackObject, Exception exception) {
            // Logs the exception object itself, so its class name appears along with its message.
            Utils.logDebug(null, mPrefix + "exception thrown for url: " + url + ", exception: " + exception);
        }
    }
}
