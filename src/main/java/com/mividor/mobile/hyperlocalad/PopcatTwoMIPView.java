/*
 * Shows a listings page in a full-size WebView, either by loading a given URL or by reading a
 * bundled HTML template from the class path, filling its placeholders with the visitor id and the
 * search results as JSON, and loading it under a built query-string URL. A nested WebViewClient
 * ties page events to a progress dialog and a timeout: each page start shows the dialog and posts
 * this view as a Runnable 60 seconds later, while page finish or a load error cancels it and
 * dismisses the dialog. If the timeout fires first, run stops loading and may show an error alert.
 * Links clicked in the page are handed to other apps through intents, and tel: clicks are matched
 * to a listing for impression reporting. setHelper should be called before the three-argument
 * loadWebView so impressions are tracked and the real app id is sent.
 */
package com.mividor.mobile.hyperlocalad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PopcatTwoMIPView extends RelativeLayout implements DialogInterface.OnKeyListener, Runnable
{
    /**
     * Page load timeout in seconds
     */
    private static final int WEBVIEW_TIMEOUT = 60;

    /**
     * Prefix of the URL built in loadWebView; onPageStarted and onPageFinished test URLs against
     * it with startsWith to recognise the listings page.
     */
    private static final String POPCAT_URL = "file:///popcat2.html?mode=listings";

    private WebViewClient mWebViewClient;

    private WebView mWebView;

    private ProgressDialog mProgressDialog;

    /**
     * Last URL handed to the WebView; onPageStarted compares against it to keep zoom controls off
     * for that page.
     */
    private String mOriginalUrl;

    /**
     * Null until setHelper is called; while null, no MIP impressions are reported and the app id
     * falls back to ADTEST.
     */
    private HyperLocalAdViewHelper mHelper = null; 
    
    /**
     * Set only by the three-argument loadWebView and cleared by the single-argument one; the tel:
     * handler reads it, and while it is null no call click is reported.
     */
    private SearchResults mSearchResults = null;

    /**
     * Every constructor runs init, so the WebView exists before any load or cleanup call uses it.
     */
    public PopcatTwoMIPView(Context context)
    {
        super(context);
        init();
    }

    public PopcatTwoMIPView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PopcatTwoMIPView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    public void setHelper(HyperLocalAdViewHelper helper)
    {
        mHelper = helper;
    }

    /**
     * Explicit cleanup for removing any runnables from the WebView Queue
     */
    public void cleanup()
    {
        // Removes the pending timeout posted in onPageStarted, so run does not fire later and show
        // a dialog.
        mWebView.removeCallbacks(this);
    }

    private void init()
    {
        mWebViewClient = new PopcatTwoWebViewClient();

        mWebView = new WebView(getContext());
        mWebView.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setWebViewClient(mWebViewClient);
        // disable the zoom buttons
        // enable JavaScript in the webview settings
        WebSettings webSettings = mWebView.getSettings();
        // The template sets JavaScript variables that loadWebView fills in, so the page depends on
        // JavaScript being on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        addView(mWebView, layoutParams);
    }

    /**
     * Method that dismisses the progress dialogue when the page is loaded or an error occurred
     *
     */
    private void dismissProgressDialog()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Method that displays the progress dialogue when the page starts to load
     *
     */
    private void showProgressDialog()
    {
        // Any open dialog is closed first, so at most one is shown and the field never loses track
        // of a visible dialog.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading");
        // Lets onKey close the dialog when Back is pressed.
        mProgressDialog.setOnKeyListener( this );
        mProgressDialog.show();
    }

    public void loadWebView(String url)
    {
        // The stored URL matches the loaded one exactly, so onPageStarted recognises it and keeps
        // zoom controls off; clearing mSearchResults means tel: clicks on this page report
        // nothing.
        mOriginalUrl = url + "&androidSDK=true";
        mSearchResults = null;
        mWebView.loadUrl(url + "&androidSDK=true");
    }

    public void loadWebView(String uid, SearchResults api, int index)
    {
        try
        {
            // Impressions are reported only on the first visit, and the flag is then set so later
            // loads skip reporting.
            if (mHelper != null)
            {
            	ImpressionTracker tracker = ImpressionTracker.getInstance(); 
            	if(!tracker.getIsSecondVisit())
            	{
            		String categoryName = mHelper.getCurrentSearchResults().getCategory().getName();
                	tracker.mipPageRequested(api, api.getSearchListings().get(index), categoryName);
                    tracker.reportImpressions(getContext());
                    tracker.setIsSecondVisit(true);
            	}
            }
            this.mSearchResults = api;
            InputStream in = null;
            in = PopcatTwoMIPView.class.getClassLoader().getResourceAsStream("com/mividor/mobile/hyperlocalad/ui/popcat2.html");
            byte buff[] = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int amt;
            do
            {
                amt = in.read(buff);
                if (amt == -1)
                    break;
                baos.write(buff, 0, amt);
            }
            while (true);

            // Bytes are decoded with the platform default charset.
            String content = new String(baos.toByteArray());
            in.close();
            baos.close();

            // JSONObject.quote turns the uid into a valid JavaScript string literal; the
            // placeholder text must match exactly, or the replace changes nothing.
            content = content.replace("var _global_uuid = \"\";", "var _global_uuid =" + JSONObject.quote(uid) + ";");
            // On API level 7 only, one box-shadow style rule is removed from the template.
            if (Build.VERSION.SDK_INT == 7)
                content = content.replace(";-webkit-box-shadow:0 -2px 5px rgba(0,0,0,0.7)", "");

            JSONObject meta = api.getMetaPropertiesJSON();
            JSONArray listings = api.getSearchListingJSON();

            // The injected literal is an object with searchListings and metaProperties, the same
            // shape the page reads from its global variable.
            JSONObject resp = new JSONObject();
            resp.put("searchListings", listings);
            resp.put("metaProperties", meta);
            content = content.replace("var _global_pubAPIResponse = \"\";", "var _global_pubAPIResponse = " + resp.toString() + ";");

            StringBuilder url = new StringBuilder(POPCAT_URL);

            url.append("&androidSDK=true");
            if (mHelper != null)
                url.append("&appid=" + mHelper.getSiteId());
            else
                url.append("&appid=ADTEST");
            url.append("&category=").append(api.getCategory().getName());
            // These lookups require searchCity, searchLat, searchLon and inputParams.requestId in
            // the meta object; a missing key throws JSONException, caught below, and the page is
            // then not loaded.
            url.append("&city=").append(meta.getString("searchCity"));
            url.append("&numListings=").append(api.getListingCount());
            url.append("&product=POPCAT_V2");
            url.append("&requestid=").append(meta.getJSONObject("inputParams").getString("requestId"));
            url.append("&searchLat=").append(meta.getString("searchLat"));
            url.append("&searchLon=").append(meta.getString("searchLon"));
            url.append("&selected=").append(index);
            url.append("&visitorid=").append(uid);
            // The listing at index supplies the selected coordinates, matching the selected
            // parameter appended just above.
            SearchListing l = api.getListingAtIndex(index);
            url.append("&selectedLat=").append(l.getLatitude());
            url.append("&selectedLon=").append(l.getLongitude());

            List<SearchListing> list = api.getSearchListings();
            StringBuilder idBuilder = new StringBuilder();
            StringBuilder distanceBuilder = new StringBuilder();

            // Each listing adds its id plus an underscore to listings, and id, colon, formatted
            // distance, underscore to distance; ids 12 and 34 give "12_34_" and "12:d1_34:d2_",
            // keeping the trailing underscore.
            for (SearchListing item : list)
            {
                idBuilder.append(item.getId()).append("_");
                distanceBuilder.append(item.getId()).append(":").append(Utils.formatDistance(item.getDistance())).append("_");
            }

            url.append("&listings=").append(idBuilder.toString());
            url.append("&distance=").append(distanceBuilder.toString());

            mOriginalUrl = url.toString();
            // The built URL serves as both base URL and history URL, so page events report a URL
            // starting with POPCAT_URL and the listings page gets its history cleared and zoom
            // disabled.
            mWebView.loadDataWithBaseURL(mOriginalUrl, content, "text/html", "utf-8", mOriginalUrl);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void run()
    {
        // Progress is read before stopLoading; anything short of 100 counts as a failed load and
        // brings up the alert, and the dialog is dismissed either way.
        int progress = mWebView.getProgress();
        mWebView.stopLoading();
        mWebView.removeCallbacks(this);
        if (progress != 100)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Error");
            builder.setMessage("Page failed to load.");
            builder.setPositiveButton("OK", null);
            builder.show();
        }
        dismissProgressDialog();
    }

    /**
     * Handles the Back button for the progress dialog
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Only Back is consumed; it closes the dialog but does not stop the load or cancel the
        // pending timeout.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            dismissProgressDialog();
            handled = true;
        }
        return handled;
    }

    private class PopcatTwoWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Clearing history when the listings page finishes leaves no earlier pages to go back
            // to.
            if (url.startsWith(POPCAT_URL))
                mWebView.clearHistory();
            // The page loaded in time, so the pending timeout is cancelled.
            mWebView.removeCallbacks(PopcatTwoMIPView.this);
            dismissProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Zoom controls stay off for the listings page and are turned on for any other page
            // opened in the view.
            if (url.equals(mOriginalUrl) || url.startsWith(POPCAT_URL))
                mWebView.getSettings().setBuiltInZoomControls(false);
            else
                mWebView.getSettings().setBuiltInZoomControls(true);
            // timeout to show the reload
            mWebView.postDelayed(PopcatTwoMIPView.this, WEBVIEW_TIMEOUT * 1000);
            // Each page start posts a fresh timeout and replaces the progress dialog.
            showProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error path cancels the timeout and closes the dialog without showing an alert.
            mWebView.removeCallbacks(PopcatTwoMIPView.this);
            dismissProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // if it is a phone number, let it call
            if (url.startsWith("tel:"))
            {
                //fire impression for phone click on top of MIP listing
            	if(PopcatTwoMIPView.this.mSearchResults != null)
            	{
            		AdCategory category = PopcatTwoMIPView.this.mSearchResults.getCategory(); 
            		String categoryName = category.getName();
            		// Numbers are compared as digits only: "tel:(555) 123-4567" becomes
            		// "5551234567" and is checked against each listing phone stripped the same
            		// way; the first match is reported and the search stops.
            		String listingNumber = url.replaceAll("[^0-9]", ""); 
            		List<SearchListing> listings = PopcatTwoMIPView.this.mSearchResults.getSearchListings();
            		if(listings != null && listings.size() > 0)
            		{
            			Iterator<SearchListing> iter  = listings.iterator();
            			while(iter.hasNext())
            			{
            				SearchListing listing = iter.next();
            				String listingPhone = listing.getPhone();
            				if(listingPhone != null)
            				{
            					listingPhone = listingPhone.replaceAll("[^0-9]", "");
            					if(listingPhone.equals(listingNumber))
            					{
            						ImpressionTracker.getInstance().reportMIPCallButtonClick(listing, categoryName);
            						break;
            					}
            				}
            			}
            			
            		}
            	}
                // The intent URI is rebuilt from digits only; a missing handler is caught and
                // printed.
                StringBuilder sb = new StringBuilder("tel:");
                sb.append(url.replaceAll("[^0-9]", ""));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                try
                {
                    mWebView.getContext().startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            // if it is a email, get the information and activate the mailer
            else if (url.startsWith("mailto:"))
            {
                try
                {
                    // Recipient strings are split on commas into arrays, as the EXTRA_CC and
                    // EXTRA_EMAIL extras expect.
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // set the cc email
                    String cc = mailTo.getCc();
                    if (cc != null)
                    {
                        String[] emails = cc.trim().split(",");
                        if (emails.length > 0)
                            i.putExtra(Intent.EXTRA_CC, emails);
                    }
                    // set the to email
                    String to = mailTo.getTo();
                    if (to != null)
                    {
                        String[] emails = to.trim().split(",");
                        if (emails.length > 0)
                            i.putExtra(Intent.EXTRA_EMAIL, emails);
                    }
                    // set the subject
                    String subject = mailTo.getSubject();
                    if (subject != null)
                        i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // set the body
                    String body = mailTo.getBody();
                    // Also this passed URL contains the Listing URL too, so we
                    // need to extract the Message only and pass as body copy
                    if (body != null)
                    {
                        if(url.contains("http"))
                        {
                            int beginIndex = url.indexOf("body=");
                            if(beginIndex != -1)
                            {
                                beginIndex = beginIndex + 5;
                                int endIndex = url.indexOf("&subject=");
                                if(endIndex == -1)
                                {
                                    body = URLDecoder.decode(url.substring(beginIndex));
                                }
                                else
                                    body = URLDecoder.decode(url.substring(beginIndex, endIndex));
                                
                            }
                            
                        }
                        // The body is rendered from HTML, and one host name in it is rewritten to
                        // another before it is sent.
                        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.replace("m.yp.com", "www.yellowpages.com")));
                    }

                    i.setType("text/html");
                    mWebView.getContext().startActivity(i);
                }
                catch (Exception e)
                {
                    // Any failure while building or sending the send intent falls back to viewing
                    // the raw mailto URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try
                    {
                        mWebView.getContext().startActivity(intent);
                    }
                    catch (ActivityNotFoundException e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
            else
            {
                // call the action to activate the webview
                // if there are specific schemes (e.g., fb://, twitter:,...)
                // issue the default handler
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try
                {
                    mWebView.getContext().startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            // Returning true for every URL means the WebView never follows a clicked link itself;
            // even plain web links go to an outside app.
            return true;
        }
    }

}
