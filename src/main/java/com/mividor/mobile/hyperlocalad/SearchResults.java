/*
 * Parses an ad response JSON string into its meta properties, category, request id, tracking URL
 * and a list of SearchListing objects built from the "searchListings" array, and keeps the palette
 * color the caller passes in. Each SearchListing built here may start its own banner download
 * thread. A missing "metaProperties", "searchListings", "inputParams" or "trackingRequestURL"
 * makes the constructor throw JSONException, while a single bad listing is only skipped.
 */
package com.mividor.mobile.hyperlocalad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResults
{
	private JSONObject mMetaPropertiesJSON;
	private JSONArray mSearchListingJSON;
	private AdCategory mCategory;
	private String mRequestId;
	private String mTrackingRequestUrl;
	private ArrayList<SearchListing> mListings;
	private String mPaletteColor;
	
	public SearchResults(String adString, Context context, HyperLocalAdViewHelper adHelper, String paletteColor) throws JSONException
	{
		JSONObject jsonObj = new JSONObject(adString);
		
		mMetaPropertiesJSON = jsonObj.getJSONObject("metaProperties");
		mSearchListingJSON = jsonObj.getJSONArray("searchListings");
		
		String searchKey = mMetaPropertiesJSON.optString("category", null);

    	// The meta category fills both of the first two arguments; a missing category or slogan
    	// passes null.
    	mCategory = new AdCategory(searchKey, searchKey,  
    			mMetaPropertiesJSON.optString("slogan",null), "100");
		
		JSONObject inputParams = mMetaPropertiesJSON.getJSONObject("inputParams");
		if (null != inputParams)
		{
			mRequestId = inputParams.optString("requestId", null);
		}
		
		mTrackingRequestUrl = mMetaPropertiesJSON.getString("trackingRequestURL");
		
		mListings = new ArrayList<SearchListing>();

		JSONObject info;
		
		int index;
		int max = mSearchListingJSON.length();
		for (index = 0; index < max; index++)
		{
			try
			{
				info = mSearchListingJSON.getJSONObject(index);
				mListings.add(new SearchListing(info, context, adHelper));
			}
			catch (JSONException e)
			{
				// A listing that fails to parse is dropped. After a skip, the indexes of mListings
				// no longer match those of the raw JSON array.
				continue;
			}
		}
		
		mPaletteColor = paletteColor;
	}
	
	public JSONObject getMetaPropertiesJSON()
	{
		return mMetaPropertiesJSON;
	}
	
	public JSONArray getSearchListingJSON()
	{
		return mSearchListingJSON;
	}
	
	public AdCategory getCategory()
	{
		return mCategory;
	}
	
	public String getRequestId()
	{
		return mRequestId;
	}
	
	public String getTrackingRequestUrl()
	{
		return mTrackingRequestUrl;
	}
	
	public List<SearchListing> getSearchListings()
	{
		return Collections.unmodifiableList(mListings);
	}
	
	public int getListingCount()
	{
		return (mListings == null) ? 0 : mListings.size();
	}
	
	public SearchListing getListingAtIndex(int index)
	{
		int count = getListingCount();
		// Only the empty case returns null; any other out-of-range index throws
		// IndexOutOfBoundsException.
		return (count == 0) ? null : mListings.get(index);
	}
	
	public int getIndexOfListing(SearchListing listing)
	{
		int result = -1;
		if (mListings != null && mListings.contains(listing))
		{
			// SearchListing does not override equals, so this finds the same instance, not an
			// equal copy.
			result = mListings.indexOf(listing);
		}
		return result;
	}
	
	public String getPaletteColor()
	{
		return mPaletteColor;
	}
}
