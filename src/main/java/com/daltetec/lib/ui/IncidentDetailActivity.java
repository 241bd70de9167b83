package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.DeleteIncidentCommentLoader;
import com.daltetec.lib.loaders.IncidentByIdRequest;
import com.daltetec.lib.loaders.IncidentCommentTextLoader;
import com.daltetec.lib.loaders.IncidentExtendedCacheLoader;
import com.daltetec.lib.loaders.requests.retry.ServerErrorRetryPolicy;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.StringUtils;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Detail screen for one incident, opened either with a full incident in EXTRA_INCIDENT or with
 * only EXTRA_INCIDENT_ID. With the id alone the incident is fetched in onResume, and the map and
 * header are not built by this class afterwards.
 */
public class IncidentDetailActivity extends ToolbarActivity implements CommentsAdapter.Host {

    //The incident extra
    public static String EXTRA_INCIDENT = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.incident";

    public static String EXTRA_INCIDENT_ID = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.incidentID";

    //The route id and name
    public static String EXTRA_ROUTE_ID = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.routeID";

    public static String EXTRA_ROUTE_NAME = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.routeName";

    Integer routeId;

    String routeName;

    private Integer incidentId;

    //Incident
    IncidentExtended incident;

    //The adapter
    private CommentsAdapter adapter;

    //The ad view
    private AdBannerView adView;

    //Ad container
    private FrameLayout adContainer;

    //The comments list
    private ListView commentsList;

    //Request stuff
    private SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

    //Map
    private GoogleMap map;

    private TextView trafficImpactLabel;

    private TextView userConfirmationLabel;

    private ImageView iconView;

    private TextView titleView2;

    private TextView descriptionView;

    private TextView trafficImpactView;

    private TextView asOfView;

    private TextView reportedByView;

    private TextView userConfirmedView;

    private TextView userFlaggedView;

    private ImageButton addCommentButton;

    private Button deleteButton;

    private Button readMoreButton;

    List<IncidentComment> comments;

    @Override
    public List<IncidentComment> getComments() {
        return comments;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Super
        super.onCreate(savedInstanceState);

        //App config
        AppStartupHelper.getInstance().initialize(this, true);

        //Set view
        setContentView(LayoutIds.activity_incident_detail);

        //Back button finishes the activity
        showDefaultBackButton();

        setTitleResource(AppResourceIds.title_activity_incident_detail);

        //View trip report button
        if(getIntent().hasExtra(EXTRA_ROUTE_ID)) {
            // getInt returns 0 if the extra is present but is not an int.
            routeId = getIntent().getExtras().getInt(EXTRA_ROUTE_ID);

            //Get the name as well
            if(getIntent().hasExtra(EXTRA_ROUTE_NAME)) {
                routeName = getIntent().getExtras().getString(EXTRA_ROUTE_NAME);
            }

            //Set the  text
            setRightButton(AppResourceIds.title_activity_trip_report, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Track the link
                    Analytics.trackDefaultLink(AnalyticsEvents.pushViewInTripReport);

                    // Create the intent
                    Intent intent = new Intent(IncidentDetailActivity.this, TripReportActivity.class);

                    // clear the stack
                    TripState.clearInstance();
                    // set the route id
                    TripState.getInstance().setIndex(routeId);
                    // reportviewed
                    TripState.getInstance().setReviewed(true);
                    // clear top
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        //no route
        else {
            hideRightButton();
        }

        //Refresh button
        hideRefreshButton();

        // get a reference to the ad container,
        adContainer = (FrameLayout) findViewById(ViewIds.adViewWarpper);


        // get a reference to comment list
        commentsList = (ListView) findViewById(ViewIds.listViewComments);

        //If we have a incident
        if(getIntent().hasExtra(EXTRA_INCIDENT) && (incident = (IncidentExtended) getIntent().getExtras().getSerializable(EXTRA_INCIDENT)) != null) {
            //Set the details
            TravelersLog.debug("Incident : " + incident.toString());

            // Remove any local comments
            deleteLocalComments();

            //Show the map
            showMap();

            buildHeader();
        }
        //If we have the incident id
        else if(getIntent().hasExtra(EXTRA_INCIDENT_ID)) {
            incidentId = getIntent().getExtras().getInt(EXTRA_INCIDENT_ID);
        }
        //We have nothing to show
        else {
            // finish() does not return from onCreate. The ad setup below still runs.
            finish();
        }

        Analytics.configureTracking(this);

        //If the add view is there
        if(adView != null) {
            // adView is always null at this point in a fresh onCreate. The check only protects
            // against a repeated call.
            adView.destroyAd();
        }

        //Remove all the views
        adContainer.removeAllViews();

        //Set the ad up
        this.adView = new AdBannerView(this, AdPaths.buildAdUnitPath(AdPaths.incidentsNearbyDetailsScreen));

        //If no location tracker
        if(LocationTracker.getInstance() == null || LocationTracker.getInstance().getBestLocation() == null) {
            // A missing tracker or missing fix both give an ad with no location.
            adView.setupAd(null);
        }
        //We have the location
        else {
            adView.setupAd(LocationTracker.getInstance().getBestLocation());
        }

        //Add the view
        adContainer.addView(adView);
    }

    @Override
    protected void onStart() {
        //Super
        super.onStart();

        //App config
        AppStartupHelper.getInstance().initialize(this, true);

        //The spice manager
        spiceManager.start(this);
    }

    @Override
    protected void onResume() {
        //Super
        super.onResume();

        //If the add view is there
        if(adView != null) {
            adView.resumeAd();
        }

        //If we need to load
        if(incident == null && incidentId != null) {
            //Start loading
            showLoading();
            //Create the loader
            IncidentByIdRequest request = new IncidentByIdRequest(incidentId);
            // Both the request and the cache loader get their own retry policy.
            request.setRetryPolicy(new ServerErrorRetryPolicy((byte) 0));
            //Create the loader
            IncidentExtendedCacheLoader loader = new IncidentExtendedCacheLoader(request);
            loader.setRetryPolicy(new ServerErrorRetryPolicy((byte) 0));
            //Execute
            spiceManager.execute(loader, new IncidentLoadCallback(this));
        }
        //We have went back from some where else
        else {
            // This also runs when the activity finished for lack of extras. loadComments would
            // then hit a null incident.
            loadDetails();
        }
    }

    @Override
    protected void onPause() {
        //If the add view is there
        if(adView != null) {
            // The ad is paused before super.onPause, which is the reverse of the order used in
            // onResume.
            adView.pauseAd();
        }

        //Super
        super.onPause();

        //Stop tracking
        Analytics.stopTracking();
    }

    @Override
    protected void onStop() {
        //If the spice manager is there
        if(spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }

        //Super
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //If the add view is there
        if(adView != null) {
            adView.destroyAd();
        }

        //Super
        super.onDestroy();
    }

    /**
     * Load the details from the incident.
     */
    final void loadDetails() {

        // Track the page
        Analytics.startTracking(this);

        if(incident != null && incident.getType() != null){
            // The incident type is lowercased with the device locale to build the page name.
            // Incidents without a type are not tracked.
            Analytics.trackPageLink(String.format(AnalyticsEvents.incidentsDetail, incident.getType().toLowerCase(Locale.getDefault())), AnalyticsEvents.incidents, AnalyticsEvents.incidentsSection);
        }

        //Load the local comments
        loadComments();

        //Load the comments
        refreshComments();
    }

    /**
     * For showing the map.
     */
    final void showMap() {
        //If the map isnt' there
        if(map == null) {
            //Set it
            map = ((TNSupportMapFragment)getSupportFragmentManager().findFragmentById(ViewIds.incidentMap)).getMap();

            //If the map is there.
            if(map != null) {
                // UI stuff
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
            }
            //If the map isn't there, there is nothing to draw on
            else {
                return;
            }

            // Get the traffic tile overlay
            TileProvider provider = new UrlTileProvider(256, 256) {
                    @Override
                    public synchronized URL getTileUrl(int x, int y, int zoom) {
                    URL tile = null;
                    try {
                            String baseUrl = "";
                            // Only low, medium and high density get their own tile layer. Every
                            // other density, including xxhdpi and tvdpi, falls to the xhdpi URL.
                            switch (getResources().getDisplayMetrics().densityDpi) {
                            case DisplayMetrics.DENSITY_LOW:
                                    baseUrl = AppConfig.getInstance().getString(AppConfig.trafficLayerLdpiUrlKey);
                                    break;
                            case DisplayMetrics.DENSITY_MEDIUM:
                                    baseUrl = AppConfig.getInstance().getString(AppConfig.trafficLayerMdpiUrlKey);
                                    break;
                            case DisplayMetrics.DENSITY_HIGH:
                                    baseUrl = AppConfig.getInstance().getString(AppConfig.trafficLayerHdpiUrlKey);
                                    break;
                            default:
                                    baseUrl = AppConfig.getInstance().getString(AppConfig.trafficLayerXhdpiUrlKey);
                                    break;
                            }

                            // Tile path is base URL, then zoom/x/y.png, so zoom 12, x 5, y 9 gives
                            // base + "12/5/9.png". The "md" query parameter is the current time in
                            // milliseconds, so every tile request has a unique URL.
                            String url = baseUrl + 
                                                zoom +
                                                "/" +
                                                x +
                                                "/" +
                                                y +
                                                ".png" +
                                                "?md=" + System.currentTimeMillis();
                            TravelersLog.info("TILE REQUEST::" + url);

                            tile = new URL(url);
                    } catch (MalformedURLException e) {
                            e.printStackTrace();
                    }
                    // Stays null when the URL is malformed. For UrlTileProvider a null URL means
                    // no tile is shown for that square.
                    return tile;
                    }
            };
            // This call is reached only when getMap() returned a map. The tile overlay is added
            // only when the map is first obtained, so
            // calling showMap again does not stack a second overlay.
            map.addTileOverlay(new TileOverlayOptions()
                            .tileProvider(provider)
                            .zIndex(50)
                            .visible(true)
            );

        }

        //The severity
        Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());
        LatLng latLng = new LatLng(incident.getLocation().getLatitude(), incident.getLocation().getLongitude());

        MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(IncidentIcons.mappinIconFor(incident.getType(), severity, incident.getIsUserReported())));
        // Unlike the overlay, a marker is added on every call.
        map.addMarker(options);


        //Keep the center on the location
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
    }

    /**
     * Build the header .
     */
    final void buildHeader() {
        ViewGroup header = (ViewGroup)getLayoutInflater().inflate(LayoutIds.incidents_details_general_row, null);

        //Get the severity
        Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());

        //Icon
        iconView = (ImageView)header.findViewById(ViewIds.imageViewIncidentIcon);
        iconView.setImageResource(IncidentIcons.iconFor(incident.getType(), severity, incident.getIsUserReported()));
        //Title
        titleView2 = (TextView)header.findViewById(ViewIds.textViewIncidentTitle);
        titleView2.setText(IncidentIcons.incidentTitle(incident));

        //The description
        descriptionView = (TextView)header.findViewById(ViewIds.textViewIncidentDescription);
        //If we dont' have a desription
        if(incident.getDescription().trim().isEmpty()) {
            descriptionView.setVisibility(View.GONE);
        }
        else {
            descriptionView.setText(StringUtils.capitalize(incident.getDescription().trim()));
        }
        //Get the resources
        Resources resources = getResources();
        //Label
        trafficImpactView = (TextView)header.findViewById(ViewIds.textViewIncidentTrafficImpact);
        //If the severity is major
        if(severity == Severity.MAJOR) {
            trafficImpactView.setTextColor(resources.getColor(ColorIds.severity_high));

            trafficImpactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MAJOR);
        }
        //Otherwise if the expected is moderate
        else if(severity == Severity.MODERATE) {
            trafficImpactView.setTextColor(resources.getColor(ColorIds.severity_moderate));

            trafficImpactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_MODERATE);
        }
        //Anything else
        else {
            trafficImpactView.setTextColor(resources.getColor(ColorIds.severity_low));

            trafficImpactView.setText(AppResourceIds.TRAFFIC_IMPACT_SEVERITY_LOW);
        }

        //As of
        asOfView = (TextView)header.findViewById(ViewIds.textViewIncidentAsOf);
        // All five specifiers read the same start time, giving for example "Mar 05, 02:07PM". %Tp
        // prints the AM/PM marker in upper case.
        asOfView.setText(String.format(resources.getString(AppResourceIds.incident_asof_format), String.format("%tb %td, %tI:%tM%Tp", incident.getStarted(),incident.getStarted(), incident.getStarted(), incident.getStarted(),  incident.getStarted())));

        //Reported by
        reportedByView = (TextView)header.findViewById(ViewIds.textViewIncidentReportedBy);

        //If the incident was created by a user
        if(incident.getIsUserReported()) {

            String nickName = incident.getNickname() ;
            if(UserDefaultsHelper.getInstance().isLoggedIn()){
                // When the signed-in user is the reporter, their current nickname replaces the one
                // stored on the incident.
                if(UserDefaultsHelper.getInstance().getUser().getBuuId().equalsIgnoreCase(incident.getBuuId())){
                    nickName = UserDefaultsHelper.getInstance().getUser().getNickname();
                }
            }

            // A null or empty nickname becomes the anonymous label. Whitespace-only names pass
            // this check and are trimmed to empty afterwards.
            if(nickName == null || nickName.isEmpty() || nickName == ""){
                nickName = resources.getString(AppResourceIds.anonymous);
            }
            nickName = nickName.trim();
            reportedByView.setText(String.format(resources.getString(AppResourceIds.incident_reportedby_format), nickName ));
            reportedByView.setVisibility(View.VISIBLE);
        }
        //If it was a traffic service
        else {
            reportedByView.setVisibility(View.GONE);
        }


        LinearLayout llUserConfirmationConteiner = (LinearLayout)header.findViewById(ViewIds.llUserConfirmation);

        //User confirmed
        userConfirmedView = (TextView)header.findViewById(ViewIds.textViewIncidentNumUserConfirmed);

        //User flagged
        userFlaggedView = (TextView)header.findViewById(ViewIds.textViewIncidentNumUserFlaged);

        //Get the flagged number
        Integer positiveRating = incident.getPositiveRating() ;
        Integer negativeRating = incident.getNegativeRating();

        userFlaggedView.setText(negativeRating + "");
        userConfirmedView.setText(positiveRating + "");

        // Auto-unboxing means a null rating throws here, and also makes setText show "null" above.
        // The row is shown only when there is at least one vote.
        if(positiveRating + negativeRating > 0 )
        {
            llUserConfirmationConteiner.setVisibility(View.VISIBLE);
        }
        else
        {
            llUserConfirmationConteiner.setVisibility(View.GONE);
        }

        //Set the comment button
        addCommentButton = (ImageButton)header.findViewById(ViewIds.imageButtonAddComment);
        //If they are logged in
        if(UserDefaultsHelper.getInstance().isLoggedIn()) {
            //View the button
            addCommentButton.setVisibility(View.VISIBLE);
            //Set the tag
            addCommentButton.setTag(incident.getId());
            //Set the action
            addCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newComment = new Intent(IncidentDetailActivity.this, AddIncidentCommentDialog.class);
                    newComment.putExtra(AddIncidentCommentDialog.EXTRA_INCIDENT_ID, (Integer)view.getTag());
                    startActivity(newComment);
                }
            });
        }
        //If they are not logged in
        else {
            //Hide it
            addCommentButton.setVisibility(View.GONE);
        }

        //Label

        trafficImpactLabel = (TextView)header.findViewById(ViewIds.textViewIncidentTrafficImpactLabel);

        userConfirmationLabel = (TextView)header.findViewById(ViewIds.textViewIncidentUserConfirmationLabel);

        // Set typeface for textview
        titleView2.setTypeface(boldTypeface);
        descriptionView.setTypeface(lightTypeface);
        trafficImpactLabel.setTypeface(lightTypeface);
        trafficImpactView.setTypeface(boldTypeface);
        userConfirmationLabel.setTypeface(regularTypeface);
        userConfirmedView.setTypeface(regularTypeface);
        userFlaggedView.setTypeface(regularTypeface);
        asOfView.setTypeface(lightTypeface);
        reportedByView.setTypeface(lightTypeface);

        //Deletebutton
        deleteButton = (Button)header.findViewById(ViewIds.buttonDeleteIncident);
        // Delete is always hidden here.
        deleteButton.setVisibility(View.GONE);

        //Read more button
        readMoreButton = (Button) findViewById(ViewIds.buttonReadMore);
        readMoreButton.setTypeface(regularTypeface);
        //if article url exist then display it
        if(incident.getArticle_url() != null && !incident.getArticle_url().isEmpty()) {
            readMoreButton.setVisibility(View.VISIBLE);
            findViewById(ViewIds.viewNavBarBottom).setVisibility(View.VISIBLE);


            //Track
            com.daltetec.lib.helpers.Analytics.trackEvent(this, ScreenName.INCIDENT_DETAIL_DIALOG, EventAction.DISPLAY, ActionLabel.READ_MORE);

            //read more button listener
            readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Read more button
                    Intent readMore = new Intent(IncidentDetailActivity.this, WebViewActivity.class);
                    // The extra key is a string resource, so WebViewActivity must read the URL
                    // with the same key.
                    readMore.putExtra(getString(AppResourceIds.report_available), incident.getArticle_url());

                    startActivity(readMore);

                    //Track
                    com.daltetec.lib.helpers.Analytics.trackEvent(IncidentDetailActivity.this, ScreenName.INCIDENT_DETAIL_DIALOG, EventAction.CLICK, ActionLabel.READ_MORE);
                }
            });
        }
        else {
            readMoreButton.setVisibility(View.GONE);
            findViewById(ViewIds.viewNavBarBottom).setVisibility(View.GONE);
        }

        //Add the header
        this.commentsList.addHeaderView(header);
    }

    /**
     * For updating the comments list
     *
     */
    final void refreshComments() {
        //if no adapter then set it
        if(adapter == null)
        {
            // The activity is passed twice, presumably as context and as owner of the delete and
            // report actions.
            adapter = new CommentsAdapter(this, this);
            commentsList.setAdapter(adapter);
        }

        // The adapter is created once. Later refreshes only notify it, so it has to read the
        // comments field, which loadComments replaces with a new list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes all the local comments from the incident.
     */
    final void deleteLocalComments() {
        // Every server comment id is deleted from the local table. A missing server comment list
        // leaves the table untouched.
        if(incident.getIncidentCommentsList() == null) {
            return;
        }
        for(IncidentComment comment : incident.getIncidentCommentsList()) {
            try {
                // Remove the comment from the DB
                TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().deleteById(comment.getId());
            } catch (Exception e) {
                TravelersLog.info("Unable to delete local comment");
            }
        }
    }

    final void loadComments(){

        comments = new ArrayList<IncidentComment>();

        // get the comments from local
        try {
            // Get all the local comments
            List<MyIncidentComment> myIncidentComments = TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().queryBuilder().where().eq("incidentid", incident.getId()).query();

            // Add the local comments
            for(MyIncidentComment myIncidentComment : myIncidentComments) {
                // Update list
                comments.add(new IncidentComment(myIncidentComment));
            }
        } catch (Exception e) {
            TravelersLog.info("Unable to get local comments");
        }

        // Get the comments
        if(incident.getIncidentCommentsList() != null){

            List<IncidentComment> aComment = incident.getIncidentCommentsList();

            // Double safety check
            if(aComment != null){
                // Update list
                try {
                    // If addAll throws, items may already have been added before the one-by-one
                    // loop adds them again.
                    comments.addAll(aComment);
                } catch (Exception e) {
                    // Loop through the comments.
                    for (IncidentComment comment : aComment) {
                        comments.add(comment);
                    }
                }
            }

        }

    }

    /**
     * Delete the incident comment.
     *
     * @param IncidentcChomment The comment.
     */
    public final void deleteComment(final IncidentComment IncidentcChomment) {
        // Both comment actions show the loading state and run through the same spice manager. Each
        // one's callback is expected to end that state.
        showLoading();
        //Create the request
        DeleteIncidentCommentLoader loader = new DeleteIncidentCommentLoader(IncidentcChomment);
        //Execute the request
        spiceManager.execute(loader, new CommentDeleteCallback(this));
    }

    /**
     * Report a comment.
     *
     * @param comment The comment.
     */
    public final void flagComment(final IncidentComment comment) {
        showLoading();
        //Create the request
        IncidentCommentTextLoader loader = new IncidentCommentTextLoader(comment);
        //Execute the request
        spiceManager.execute(loader, new CommentPostCallback(this));
    }
}
