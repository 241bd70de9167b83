/*
 * Pairs a tracking URL and category name with a tracked flag, and gathers distinct listing ids
 * into one underscore-joined string.
 */
package com.mividor.mobile.hyperlocalad;

import java.util.HashSet;
import java.util.Set;

class TrackingInfo
{
    final private String mTrackingUrl;
    private boolean mTracked;
    private StringBuilder mListingIdsString;
    private Set<String> mListingIds;
    private boolean mFirstListingId = true;
    private String mCategoryName;

    public TrackingInfo(String url, String categoryName, boolean wasTracked)
    {
        mTrackingUrl = url;
        mTracked = wasTracked;
        mListingIds = new HashSet<String>();
        mListingIdsString = new StringBuilder();
        mCategoryName = categoryName;
    }

    public String getTrackingUrl()
    {
        return mTrackingUrl;
    }

    public String getListingIdsString()
    {
        return mListingIdsString.toString();
    }

    public boolean addListingId(String id)
    {
        boolean result = false;

        // HashSet.add returns false for a repeated id, so duplicates are neither appended nor
        // reported; adding "a", "b", "a" gives "a_b", and the third call returns false.
        if (mListingIds.add(id))
        {
            // Only the first accepted id goes in without a leading underscore.
            if (mFirstListingId)
            {
                mFirstListingId = false;
            }
            else
            {
                mListingIdsString.append("_");
            }

            mListingIdsString.append(id);
            result = true;
        }

        return result;
    }

    public boolean isTracked()
    {
        return mTracked;
    }

    public void setTracked(boolean tracked)
    {
        mTracked = tracked;
    }

    public String getCategoryName()
    {
        return mCategoryName;
    }
}
