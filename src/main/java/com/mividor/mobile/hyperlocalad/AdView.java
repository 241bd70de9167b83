/*
 * Builds the detailed view for one business listing. It stacks, in order, a top border, an
 * AdBasicView in "mip" mode, call and web buttons, the address, the open hours, the description, a
 * banner image and a bottom border, then hands the whole view to Styler. Each child gets an id
 * derived from one random base plus a running counter, which keeps the ids distinct within the
 * view. Clicking the call button logs a dial confirmation and asks the user before dialing.
 * Clicking the web button opens the listing's URL after the tracker adds a version to it.
 */
package com.mividor.mobile.hyperlocalad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Defines a view for displaying a specific business listing.
 */
class AdView extends RelativeLayout implements View.OnClickListener {

    private HyperLocalAdViewHelper mHelper;

    private AdBasicView mBasicView;

    private TextView mAddress;
    private Button mWebButton;
    private Button mCallButton;
    private TextView mOpenHours;
    private TextView mDescription;
    private ImageView mBannerImage;
    private View mBannerTBorder;
    private SearchListing mListing;
    private View mDetailedBottomBorder;
    /**
     * Running offset for child ids. It is read and then incremented each time an id is assigned.
     */
    private int viewIDCurrIndex = 0;

    public AdView(HyperLocalAdActivity act, SearchListing listing, HyperLocalAdViewHelper helper) {
        super(act);

        mHelper = helper;

        // Setup top border for banner
        mBannerTBorder = new View(act);
        // The random base plus counter 0 becomes this border's id, and the counter moves to 1. The
        // basic view then receives this id as its seed.
        mBannerTBorder.setId((int) (Math.random() * Integer.MAX_VALUE) + 100 + viewIDCurrIndex++);
        addView(mBannerTBorder);

        mListing = listing;

        // Add the basic view.
        mBasicView = new AdBasicView(act, "mip", mBannerTBorder.getId());
        // The basic view shows the name, distance and rating, in its "mip" styling, filled at once
        // from the same listing.
        mBasicView.setAdContent(listing);
        addView(mBasicView);

        // Add the call button.
        mCallButton = new Button(act);
        // Later children use the basic view's id plus the counter. That gives the call button +1,
        // web +2, address +3, hours +4, description +5, banner image +6 and bottom border +7.
        mCallButton.setId(mBasicView.getId() + viewIDCurrIndex++);
        mCallButton.setOnClickListener(this);

        // There are three cases. A phone with showPhone set shows the number, and a phone without
        // it shows "Call Now". A null phone gives a greyed, disabled "No Phone" button, so a
        // disabled button never reaches onClick.
        if (listing.getPhone() != null) {
            if (listing.showPhone()) {
                // Show the phone number
                mCallButton.setText(listing.getPhone());
                mCallButton.setTextColor(0xFF0077BB);
            } else {
                // Dont show the phone number
                mCallButton.setText("Call Now");
                mCallButton.setTextColor(0xFF0077BB);
            }
        } else {
            mCallButton.setText("No Phone");
            mCallButton.setTextColor(0xFFDDDDDD);
            mCallButton.setShadowLayer(0.01f, 1, 1, 0xFFFFFFFF);
            mCallButton.setEnabled(false);
        }

        addView(mCallButton);

        // Add the website button
        mWebButton = new Button(act);
        mWebButton.setId(mBasicView.getId() + viewIDCurrIndex++);
        mWebButton.setOnClickListener(this);
        addView(mWebButton);

        // Add the address next to the call button.
        mAddress = new TextView(act);
        mAddress.setId(mBasicView.getId() + viewIDCurrIndex++);
        // The street, if present, becomes the first line followed by a newline. City, state and
        // zip follow when a city exists. For example, "1 Main St", "Springfield", "IL" and "62701"
        // give "1 Main St\nSpringfield, IL, 62701".
        StringBuilder addressString = new StringBuilder();
        if (listing.getStreet() != null) {
            String street = listing.getStreet();
            if (street != null)
                addressString.append(listing.getStreet());
            addressString.append("\n");
        }

        if (listing.getCity() != null) {
            addressString.append(listing.getCity());
            addressString.append(", ");
            addressString.append(listing.getState());
            addressString.append(", ");
            addressString.append(listing.getZip());
        }

        // The builder is empty only when both street and city are null.
        if (addressString.toString().length() > 0) {
            mAddress.setText(addressString.toString());
        } else {
            mAddress.setText("Address Unknown");
        }

        addView(mAddress);

        // Add the open hours.
        mOpenHours = new TextView(act);
        mOpenHours.setId(mBasicView.getId() + viewIDCurrIndex++);
        mOpenHours.setTextColor(0xFF333333);
        mOpenHours.setTextSize(12);
        mOpenHours.setPadding(10, 0, 0, 5);
        mOpenHours.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        mOpenHours.setShadowLayer(0.1f, 1, 1, 0xFFFFFFFF);
        String openHours = listing.getOpenHours();
        // With no hours the view is set to GONE, so it takes no space in the layout.
        if (openHours != null) {
            mOpenHours.setText(openHours);
        } else {
            mOpenHours.setVisibility(View.GONE);
        }

        addView(mOpenHours);

        // Add the detailed description.
        mDescription = new TextView(act);
        mDescription.setId(mBasicView.getId() + viewIDCurrIndex++);

        String description = listing.getDescription();
        // A missing description is hidden the same way as missing hours.
        if (description != null) {
            mDescription.setText(listing.getDescription());
        } else {
            mDescription.setVisibility(View.GONE);
        }

        addView(mDescription);

        // Add the detailed banner image.
        BitmapDrawable bannerImage = listing.getBannerImage();
        // The image view is added even without a drawable, so its id always exists among the
        // children.
        mBannerImage = new ImageView(act);
        mBannerImage.setId(mBasicView.getId() + viewIDCurrIndex++);
        if (bannerImage != null) {
            mBannerImage.setImageDrawable(bannerImage);
        }
        addView(mBannerImage);

        // Set the bottom border for mip view
        mDetailedBottomBorder = new View(act);
        mDetailedBottomBorder.setId(mBasicView.getId() + viewIDCurrIndex++);
        addView(mDetailedBottomBorder);

        // Styling runs last, after every child has been created and added.
        Styler.styleDetailedView(this, act);
    }

    public View getBannerBorder() {
        return mBannerTBorder;
    }

    public AdBasicView getBasicView() {
        return mBasicView;
    }

    public Button getCallButton() {
        return mCallButton;
    }

    public Button getMoreInfoButton() {
        return mWebButton;
    }

    public TextView getAddress() {
        return mAddress;
    }

    public TextView getOpenHours() {
        return mOpenHours;
    }

    public TextView getDescription() {
        return mDescription;
    }

    public ImageView getBannerImage() {
        return mBannerImage;
    }

    public View getDetailedBottomBorder() {
        return mDetailedBottomBorder;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Passes straight through to the superclass.
        super.onDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes straight through to the superclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public SearchListing getListing() {
        return mListing;
    }

    @Override
    public void onClick(View v) {
        // The two buttons share this listener, so the clicked view decides the action.
        if (v == mCallButton) {
            ImpressionTracker tracker = ImpressionTracker.getInstance();
            // The category name comes from the helper's current search results, not from this
            // listing. It is logged with the listing before the dialog appears, whether or not the
            // user then calls.
            String categoryName = mHelper.getCurrentSearchResults().getCategory().getName();
            tracker.phoneDialConfirmationShown(mListing, categoryName);

            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle("Confirm Call");
            alert.setMessage("Place call?");
            // Only the positive button dials. ACTION_CALL with a tel: URI places the call directly
            // instead of opening the dialer, while "Cancel" with a null listener just dismisses
            // the dialog.
            alert.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + mListing.getPhone()));
                    getContext().startActivity(callIntent);
                }
            });
            
            alert.setNegativeButton("Cancel",null);
            alert.show();

        } else if (v == mWebButton) {
            // Open the listing's web page
            ImpressionTracker tracker = ImpressionTracker.getInstance();
            // The tracker rewrites the listing URL to carry a version before ACTION_VIEW opens it.
            String url = tracker.insertVersionToUrl(mListing.getUrl());
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(webIntent);
        }
    }
}
