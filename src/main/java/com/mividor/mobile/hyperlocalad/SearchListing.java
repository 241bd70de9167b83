package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one listing from the display API and, when a banner image URL is present, downloads that
 * image on a background thread.
 */
class SearchListing implements URLFetcher.URLFetcherListener
{
	private String mId;
	private String mName;
	private String mPhone;
	private boolean mOmitPhone;
	
	private String mStreet;
	private String mCity;
	private String mZip;
	private String mState;
	
	private String mUrl;
	
	private double mRating;
	private int mNumReviews;
	
	private double mDistance;
	private double mLatitude;
	private double mLongitude;
	private boolean mHasLocation;
	
	private boolean mHasCoupon;
	
	private String m_openHours;

	private String mDescription;
	
	/** The string to use as alternative text when the rating is not set. */
	private String mRatingAltString;
	/**
	 * Order matters: the first of these fields with non-blank text becomes the rating alternative.
	 */
	private static String[] sRatingAlternatives = { "slogan", "description1",
			"additionalText" };
	// ------------------------------ For Banners
	
	private String mBannerUrl;
	private BitmapDrawable mBannerImage;
	
	private String mClickTrackingUrl;
	private String mBusinessTrackingUrl;
	
	private static final String MOBWEB_PARAM_AND_VALUE = "%26partnerid%3DMOBWEB-26";
	
	/**
	 * Initializes the {@link SearchListing}.
	 * 
	 * @param listingJSON The JSONObject of a search listing item from display API response.
	 * @throws JSONException
	 */
	public SearchListing(JSONObject listingJSON, Context context, HyperLocalAdViewHelper adHelper) throws JSONException
	{
		// mRating, mNumReviews and the coordinates stay 0 when their fields are absent, so a 0
		// rating cannot be told apart from a missing one.
		mHasLocation = false;
		mHasCoupon = false;
		
		this.mId = listingJSON.getString("listingId");
		
		this.mName = getListingElement("businessName", listingJSON);
		
		this.mPhone = optListingElement("phone", listingJSON);
		
		this.mOmitPhone = listingJSON.optBoolean("omitPhone", false);
		
		// The URL field is required: getListingElement throws JSONException when the key is
		// absent, which makes SearchResults skip the whole listing.
		this.mUrl = insertMobWebPartnerIDIntoMoreInfoURL(getListingElement("moreInfoURL",
				listingJSON));
		
		this.mStreet = optListingElement("street", listingJSON);
		
		this.mCity = optListingElement("city", listingJSON);
		
		this.mZip = optListingElement("zip", listingJSON);
		
		mState = optListingElement("state", listingJSON);
		
		mClickTrackingUrl = getListingElement("baseClickURL", listingJSON);
		// The business tracking URL is derived from the click URL, e.g. "x/c/y" becomes "x/d/y";
		// every "/c/" occurrence is replaced.
		mBusinessTrackingUrl = (null != mClickTrackingUrl) ? mClickTrackingUrl.replace("/c/", "/d/") : null;
		
		String ratingCount = optListingElement("ratingCount", listingJSON);
		if (null != ratingCount)
		{
			// A non-numeric count throws NumberFormatException, which is not a JSONException and
			// so is not caught by the per-listing skip in SearchResults.
			this.mNumReviews = Integer.parseInt(ratingCount);
		}
		
		String averageRating = optListingElement("averageRating", listingJSON);
		if (null != averageRating)
		{
			this.mRating = Double.parseDouble(averageRating);
		}
		
		String latitude = optListingElement("latitude", listingJSON);
		String longitude = optListingElement("longitude", listingJSON);
		// The location is only taken when both coordinates are present and non-blank; otherwise
		// hasLocation stays false.
		if (null != latitude && latitude.length() > 0 && null != longitude && longitude.length() > 0)
		{
			mLatitude = Double.parseDouble(latitude);
			mLongitude = Double.parseDouble(longitude);
			mHasLocation = true;
		}
		
		mDistance = listingJSON.optDouble("distance", 0.0);
		
		String couponUrl = listingJSON.optString("couponURL", "").trim();
		mHasCoupon = false;
		if (couponUrl.length() > 0)
		{
			mHasCoupon = true;
		}
		
		m_openHours = optListingElement("openHours", listingJSON);
		
		mDescription = optListingElement("description1", listingJSON);
		
		// Find the appropriate text to display in place of the rating.
		mRatingAltString = "";
		for (int idx = 0; idx < sRatingAlternatives.length; idx++)
		{
			String altRatingString = optListingElement(sRatingAlternatives[idx], listingJSON);
			if (null != altRatingString && altRatingString.length() > 0)
			{
				// HTML markup and entities in the field are stripped to plain text before it is
				// shown.
				mRatingAltString = Html.fromHtml(altRatingString).toString();
				break;
			}
		}
		
		// If additional text block present, add that for general info.
		String additionalText = listingJSON.optString("additionalText", "").trim();
		// This writes into the caller's JSON object, so the listing array kept by SearchResults
		// gains a generalInfo key, set to "" when there is no additional text.
		listingJSON.put("generalInfo", additionalText);
		
		mBannerUrl = optListingElement("distribAdImage", listingJSON);
		if (mBannerUrl != null)
		{
			try
			{
				// The constructor returns before the download finishes, so getBannerImage stays
				// null until processResponse runs on the fetch thread.
				URLFetcher getBannerFetcher = new URLFetcher(this, mBannerUrl, null);
				Thread getAdThread = new Thread(getBannerFetcher);
				getAdThread.start();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public static String insertMobWebPartnerIDIntoMoreInfoURL(String moreInfoURL)
	{
		String localMoreInfoURL = null;
		
		if (null != moreInfoURL)
		{
			// Example: for "a?dest=x&y=1" the parameter is inserted before "&y=1"; with no "&"
			// after "dest" it is appended at the end. When "dest" is missing, the search starts at
			// index 0.
			int destOffset = moreInfoURL.indexOf("dest");
			int ampOffset = moreInfoURL.indexOf("&", destOffset);
			
			if (-1 == ampOffset)
			{
				// & not found.
				localMoreInfoURL = moreInfoURL + MOBWEB_PARAM_AND_VALUE;
			}
			else
			{
				String urlWithoutParam = moreInfoURL.substring(0, ampOffset);
				String param = moreInfoURL.substring(ampOffset);
				localMoreInfoURL = urlWithoutParam + MOBWEB_PARAM_AND_VALUE + param;
			}
			
		}
		// Returns null only when the input is null.
		return localMoreInfoURL;
	}
	
	/**
	 * Returns the unique ID of the search item.
	 */
	public String getId()
	{
		return mId;
	}
	
	/**
	 * Returns the name of the search item.
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * Returns the phone number.
	 */
	public String getPhone()
	{
		return mPhone;
	}
	
	public boolean showPhone()
	{
		return !mOmitPhone;
	}
	
	/**
	 * Returns the street address of the search item.
	 */
	public String getStreet()
	{
		return mStreet;
	}
	
	/**
	 * Returns the city of the search item.
	 */
	public String getCity()
	{
		return mCity;
	}
	
	/**
	 * Returns the state of the search item.
	 */
	public String getState()
	{
		return mState;
	}
	
	/**
	 * Returns the zip code of the search item.
	 */
	public String getZip()
	{
		return mZip;
	}
	
	/**
	 * Returns the URL for more information about the search item.
	 */
	public String getUrl()
	{
		return mUrl;
	}
	
	/**
	 * Returns the average rating.
	 */
	public double getRating()
	{
		return mRating;
	}
	
	/**
	 * Returns the number of reviews.
	 */
	public int getNumReviews()
	{
		return mNumReviews;
	}
	
	/**
	 * Returns the distance.
	 */
	public double getDistance()
	{
		return mDistance;
	}
	
	public double getLatitude()
	{
		return mLatitude;
	}
	
	public double getLongitude()
	{
		return mLongitude;
	}
	
	public boolean hasLocation()
	{
		return mHasLocation;
	}
	
	public boolean hasCoupon()
	{
		return mHasCoupon;
	}
	
	public String getOpenHours()
	{
		return m_openHours;
	}
	
	/**
	 * Returns the description of the listing.
	 */
	public String getDescription()
	{
		return mDescription;
	}
	
	/**
	 * Returns the alternative string to use in lieu of the rating.
	 * 
	 * @param commaText
	 *            Unused.
	 * @return The alternative string to be used if the rating is missing, or "" if no alternatives
	 *         are provided.
	 */
	public String getRatingAltString(String commaText)
	{
		return mRatingAltString;
	}
	
	public String getBannerUrl()
	{
		return mBannerUrl;
	}
	
	public BitmapDrawable getBannerImage()
	{
		return mBannerImage;
	}
	
	@Override
	public String toString()
	{
		return "Name=" + mName + "\n" + "Phone=" + mPhone + "\n" + "Street=" + mStreet + "\n"
				+ "Rating=" + mRating + "mDistance=" + mDistance;
	}
	
	/**
	 * Throws JSONException when the key is missing; returns null when the value is blank after
	 * trimming.
	 */
	private static String getListingElement(String element, JSONObject listingJSON) throws JSONException
	{
		String field = listingJSON.getString(element);
		if (null != field)
		{
			field = field.trim();
			if (field.length() > 0)
			{
				return field;
			}
		}
		return null;
	}
	
	private static String optListingElement(String element, JSONObject listingJSON)
	{
		// optString gives "" for a missing key, so a missing field and a blank one both end up as
		// null.
		String field = listingJSON.optString(element);
		if (null != field)
		{
			field = field.trim();
			if (field.length() > 0)
			{
				return field;
			}
		}
		return null;
	}
	
	public String getClickTrackUrl()
	{
		return mClickTrackingUrl;
	}
	
	public String getBusinessTrackUrl()
	{
		return mBusinessTrackingUrl;
	}
	
	@Override
	public void processResponse(final String urlString, Object callbackObject, final ByteArrayOutputStream outputStream)
	{
		
		try
		{
			ByteArrayInputStream imageStream = new ByteArrayInputStream(outputStream.toByteArray());
			// This runs on the download thread; a stream that cannot be decoded leaves
			// mBannerImage as it was.
			final Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
			if (bitmap != null)
			{
				// The deprecated constructor does not take display density into account when
				// scaling the image.
				mBannerImage = new BitmapDrawable(bitmap);
			}
			imageStream.close();
		}
		catch (IOException e)
		{
			
		}

		
	}
	
	@Override
	public void processFailure(final String urlString, Object callbackObject, int responseCode)
	{
		Utils.logDebug(null, ">>> GetBanner Failed URL=" + urlString + "\n>>> ResponseCode=" + responseCode);
	}
	
	@Override
	public void processException(final String urlString, Object callbackObject, Exception ex)
	{
		Utils.logDebug(null, ">>> GetBanner Exception URL=" + urlString + "\n>>> Exception=" + ex.getMessage());
	}
}
