/*
 * Runs the home map screen: a Google map with camera, incident and weather layers, the user's
 * location marker, a place search with a preview card, an incident panel and an ad banner.
 * onCreate registers broadcasts and the shake detector, onViewCreated restores saved layer flags
 * and binds views, onStart sets up the map, its listeners, location updates and two timers, and
 * onStop undoes onStart. Layer data comes back from SpiceManager requests, and Handlers run marker
 * and view updates on their looper. Shared state includes the layer flags, the cameras and
 * incidents lists indexed by marker snippets, the search fields and splitLayout.
 */
package com.daltetec.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.daltetec.lib.AnimIds;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.ColorIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.ads.BannerAdCallback;
import com.daltetec.lib.analytics.Analytics;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.config.Flags;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.ActionLabel;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.AppConfig2;
import com.daltetec.lib.helpers.EventAction;
import com.daltetec.lib.helpers.ScreenName;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.ScreenKeys;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.TripState;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.loaders.CamerasLoader;
import com.daltetec.lib.loaders.IncidentsInBoundsRequest;
import com.daltetec.lib.loaders.MyCamerasRequest;
import com.daltetec.lib.loaders.MyLocationsRequest;
import com.daltetec.lib.loaders.PlaceDetailRequest;
import com.daltetec.lib.loaders.SearchWeatherRequest;
import com.daltetec.lib.sensor.ShakeDetector;
import com.daltetec.lib.sensor.ShakeListener;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.listeners.ActivityResultListener;
import com.daltetec.lib.ui.dialogs.CameraDialog;
import com.daltetec.lib.util.DistanceUtils;
import com.daltetec.lib.util.ImagePathBuilder;
import com.daltetec.lib.util.IncidentIcons;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.Severity;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.util.UnitPreferences;
import com.daltetec.lib.widgets.GooglePlacesAutoCompleteTextView;
import com.daltetec.lib.widgets.PlaceSearchToggleListener;
import com.daltetec.lib.widgets.PlaceSelectEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public final class HomeFragment extends Fragment implements LocationListener, ShakeListener,
        BackPressHandler, Validatable, OnLoadingChangedListener, OnDialogActionListener,
        ActivityResultListener, PlaceSelectListener, PlaceSearchToggleListener {

    /**
     * Action name of a local broadcast that mPreviewReceiver also listens for, so sending it hides
     * the place preview card and forgets selectedPlace.
     */
    static String EVENT_ACTIONED = "HomeFragment.pending.action";

    /**
     * Request code used when mapHandler's dialog opens the system location settings;
     * onActivityResult matches it to switch follow-me on.
     */
    static int FOLLOW_ME_ENABLED_REQ_CODE = 100;

    /**
     * Cell divisor for camera decluttering: a camera is hidden when an already shown one lies
     * within 1/15 of the visible latitude span and within 1/15 of the longitude span.
     */
    private static int GRID_DECLUTTER_DIVISOR = 15;

    /**
     * Lowest map zoom at which cameras are loaded; showCameras and the periodic reload in
     * cameraHandler both compare the current zoom against it.
     */
    static float mapCameraTileStart = 9f;

    /**
     * Lowest map zoom at which incidents are loaded; showIncidents and cameraHandler compare
     * against it.
     */
    static float mapIncidentTileStart = 9f;

    /**
     * Distance in metres (the unit of Location.distanceTo) the map centre may move away from the
     * last weather report's centre before refreshWeatherIfNeeded fetches again.
     */
    private static float weatherFetchSearchRange = 8000;

    /**
     * Marker titles route clicks: onMarkerClick tells camera markers from incident markers by
     * comparing titles, so each marker must be created with the matching title.
     */
    static String cameraMarkerTitle = "CAMERA";

    static String incidentMarkerTitle = "INCIDENT";

    /**
     * Title of the dropped search pin; onMarkerClick matches neither layer title for it and
     * returns false, leaving the map's default handling.
     */
    static String placeMarkerTitle = "PLACE";

    /**
     * Last fragment created; set in onCreate and handed out by getInstance to code that needs this
     * screen without holding a reference.
     */
    private static HomeFragment instance = null;

    public static HomeFragment getInstance() {
        return instance;
    }

    /**
     * Packs the place under "my_place"; onResume opens it through onPlaceSelected the first time
     * this instance resumes, guarded by argsHandled.
     */
    public static HomeFragment newInstance(PlaceDetail place) {
        HomeFragment result = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("my_place", place);
        result.setArguments(args);
        return result;
    }

    // Map-data

    TileOverlay tileOverlay;

    /**
     * Source of accelerometer events; orientationListener is registered with it in onResume and
     * removed in onPause.
     */
    private SensorManager sensorManager;

    /**
     * Shake detector whose listener is this fragment, so a detected shake reaches onShake.
     */
    private ShakeDetector orientationListener;

    /**
     * Map taken from the child map fragment in onStart; null until then, and most map methods
     * below assume it is set.
     */
    GoogleMap map;

    ImageButton incidentsButton;

    ImageButton camerasButton;

    ImageButton weatherButton;

    /**
     * Header search field, inflated once and placed in the activity's header; because the instance
     * is retained, the null check in onViewCreated keeps it from being inflated again.
     */
    GooglePlacesAutoCompleteTextView searchField;

    /**
     * Search pin created by dropPlaceMarker and removed by clearSearchClick; showPlacePreview may
     * move it onto the selected place.
     */
    Marker placeMarker;

    /**
     * Full-screen overlay shown while the search field has focus; a tap on it or on the map hides
     * the keyboard and the overlay through isValid.
     */
    FrameLayout keyboardOverlay;

    SmartImageView weatherIcon;

    LinearLayout temperatureWrapper;

    private TextView temperatureText;

    private TextView temperatureUnitText;

    ProgressBar weatherProgress;

    View horizontalLayerButtons;

    View verticalLayerButtons;

    /**
     * Cleared on the next message-loop turn after the stacked layout is entered.
     */
    Intent pendingIntent;

    /**
     * Reset to -1 whenever the incident panel closes.
     */
    int selectedIndex;

    /**
     * Point chosen by a long press or by dragging the pin; showPlacePreview compares the selected
     * place with it and recentres the map on it. Cleared by clearSearchClick.
     */
    LatLng searchLatLng;

    private Polyline polyLineOne;

    /**
     * Place shown in the preview card; kept so layout switches and programmatic map moves can show
     * its preview again.
     */
    PlaceDetail selectedPlace;

    LinearLayout weatherOverlayWrapper;

    LinearLayout myLocationWrapper;

    /**
     * Current banner; replaced by each loadAd, paused and resumed with the fragment and destroyed
     * in onDestroy.
     */
    private AdBannerView adView;

    /**
     * Slot holding the loading spinner, the banner and the fallback image; loadAd empties it
     * before each load.
     */
    FrameLayout adViewWarpper;

    RelativeLayout searchResultContainer;

    FrameLayout incidentContainer;

    FrameLayout previewContainer;

    private ListView resultList;

    private PlaceSuggestionAdapter<PlaceSelectEvent> searchResultsAdapter;

    private TextView resultCount;

    /**
     * Right-hand floating bar that hideLayerButtons slides off to the right and showLayerButtons
     * brings back.
     */
    LinearLayout linearLayoutFloatingBarRight;

    ImageButton followMeButton;

    /**
     * Spinner shown in the ad slot until the banner reports loaded or failed; both callbacks hide
     * it.
     */
    ProgressBar adProgress;

    /**
     * Image shown in the ad slot when the banner fails; its tap opens a web page whose address
     * comes from config.
     */
    private ImageView failbackAd;

    private Typeface mediumTypefac;

    Typeface boldTypeface;

    Typeface regularTypeface;

    /**
     * Makes onResume apply the "my_place" argument once per fragment instance, even when the
     * retained instance resumes again.
     */
    private boolean argsHandled;

    /**
     * Location marker and accuracy circle are created on the first fix and moved on every later
     * one.
     */
    private Marker myLocationMarker;

    private Circle circleMyLoc;

    /**
     * Most recent location from the tracker or onLocationChanged; null before the first fix.
     */
    Location lastLocation;

    /**
     * Latest weather report; refreshWeatherIfNeeded compares its centre point with the map centre,
     * and updateWeather reads the observation and city code from it.
     */
    TnWeatherDto weather;

    /**
     * Cameras in view; each camera marker's snippet starts with its position in this list, which
     * showCameraDialog uses to look the camera up.
     */
    List<Camera> cameras;

    /**
     * Incidents in view; each incident marker's snippet starts with its position in this list,
     * which onMarkerClick uses to open the dialog.
     */
    List<IncidentExtended> incidents;

    /**
     * Timer running RefreshTimerTask every 2 s from onStart; cancelled and nulled in onStop so the
     * next onStart schedules a fresh one.
     */
    private Timer pollTimer;

    /**
     * Timer running PollTimerTask first after 60 s and then every 3 min; same start and stop as
     * pollTimer.
     */
    private Timer weatherTimer;

    /**
     * Runs the layer, weather, place and saved-data requests; started in onStart, and in onStop
     * its pending requests are cancelled before it is told to stop.
     */
    com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

    /**
     * Stamped on every map camera change in onCameraChange; cameraHandler compares it with
     * lastCameraQueryTime to learn whether the map moved since the last reload.
     */
    long lastIncidentQueryTime = 0;

    /**
     * Time of the last layer reload run by cameraHandler.
     */
    long lastCameraQueryTime = 0;

    /**
     * Time the last weather request was sent, not answered; once it is more than 3 min old,
     * refreshWeatherIfNeeded fetches again.
     */
    private long lastWeatherRequestTime = 0;

    /**
     * Markers of the incident layer, added in the same order as incidents.
     */
    List<Marker> incidentMarkers = new ArrayList<Marker>();

    /**
     * All camera markers, hidden or shown by refreshCameraMarkerVisibility.
     */
    List<Marker> cameraMarkers = new ArrayList<Marker>();

    /**
     * Subset of cameraMarkers left visible by the last declutter pass.
     */
    List<Marker> visibleCameraMarkers = new ArrayList<Marker>();

    /**
     * These three flags record which layers hideIncidentContainer(true) switched off, so
     * hideIncidentContainer(false) turns exactly those back on.
     */
    boolean camsBlockIncidents = false;

    boolean incidentsBlockCams = false;

    boolean weatherBlockedIncidents = false;

    /**
     * Layer on/off flags; they choose the button icons, gate the periodic reloads and are saved in
     * onSaveInstanceState.
     */
    boolean cameraLayerVisible = true;

    boolean incidentLayerVisible = false;

    /**
     * True while the map follows each location update.
     */
    boolean followMeLayerEnabled = false;

    /**
     * False while the layer buttons are slid away after the idle delay.
     */
    boolean layersVisible = true;

    boolean weatherLayerVisible = true;

    /**
     * Camera position restored from saved state; onStart animates to it once, in place of centring
     * on the user, and then clears it.
     */
    private CameraPosition mPendingCamera = null;

    /**
     * Set once the map has been centred on the user, so later starts of this instance do not
     * recentre.
     */
    private boolean _mapCenteredOnGps = false;

    /**
     * Saved and restored together with the layer flags.
     */
    boolean layersToggledOffline = false;

    /**
     * How the current search point was chosen; long press and drag keep onSearchStarted from
     * opening the results list, and showPlacePreview resets them to None.
     */
    MapTouchType _mapTouchType = MapTouchType.None;

    /**
     * Set by animateToLatLng; the next camera change clears it and shows the preview of
     * selectedPlace, so the card appears once the map has arrived.
     */
    boolean programaticMove = false;

    /**
     * True in the arrangement that uses the vertical button strip; set by onLoadingChanged.
     */
    boolean splitLayout = false;

    /**
     * Registered on the activity in onStart and removed in onStop.
     */
    private IntentFilter mConfirmIncidentFilter = new IntentFilter(
            "com.daltetec.lib.ui.action.ConfirmIncident");

    /**
     * Ids of cached incidents already announced; incidentIdHandler plays the sound only for ids
     * not yet in this list.
     */
    ArrayList<Integer> pendingIncidentIds = new ArrayList<Integer>();

    /**
     * Reloads the incidents in view when an incident confirmation broadcast arrives while the
     * incident layer is on.
     */
    private BroadcastReceiver mConfirmIncidentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (incidentLayerVisible) {
                showIncidents();
            }
        }
    };

    /**
     * Notification received when an incident has been reported
     */
    private BroadcastReceiver mIncidentLaunchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The panel opens only when the intent carries an incident under "incident".
            IncidentExtended incident = (IncidentExtended) intent.getSerializableExtra("incident");
            if (incident != null) {
                showIncidentPanel(incident);
            }
        }
    };

    /**
     * These Handlers are built with the fragment, so they belong to the looper of the constructing
     * thread; whatever thread sends them a message, the marker and view work inside runs on that
     * looper.
     */
    Handler camerasHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Turns the cameras list into markers; see declutterCameraMarkers.
            declutterCameraMarkers();
            return true;
        }
    });

    final Handler incidentsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            addIncidentMarkers();
            return true;
        }
    });

    final Handler weatherHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updateWeather();
            return true;
        }
    });

    // RefreshTimerTask (every 2 s) and PollTimerTask (every 3 min) post here from their timer
    // threads. The layers that are on are loaded again for the region in view once the map has
    // moved since the last load (onCameraChange stamps lastIncidentQueryTime), else once a minute.
    final Handler cameraHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            long now = new Date().getTime();
            // Example: last reload at 0 s and no map move since, so every tick before 60 s returns
            // here and the one at 60 s reloads; a map move at 10 s makes lastIncidentQueryTime
            // newer, so the next 2 s tick reloads.
            if (map == null || isNotAdded()
                    || lastIncidentQueryTime < lastCameraQueryTime && now - lastCameraQueryTime < 60000) {
                return true;
            }
            // Stamped before the requests go out, so following ticks wait for a new move or
            // another minute.
            lastCameraQueryTime = now;
            // Each layer checks the zoom here as well, because showCameras and showIncidents would
            // otherwise show a zoom-in toast on every tick below zoom 9.
            if (cameraLayerVisible && map.getCameraPosition().zoom >= mapCameraTileStart) {
                showCameras();
            }
            if (incidentLayerVisible && map.getCameraPosition().zoom >= mapIncidentTileStart) {
                showIncidents();
            }
            if (weatherLayerVisible) {
                refreshWeatherIfNeeded();
            }
            return true;
        }
    });

    /** Asks for the location settings when follow-me finds no location yet; onActivityResult turns it on. */
    final Handler mapHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The dialog is built on getActivity(), so a message must only arrive while the
            // fragment is attached.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(AppResourceIds.check_location_settings)).setCancelable(false)
                    .setNegativeButton(getString(AppResourceIds.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Analytics.trackEventValue(AnalyticsEvents.sessionSlot, AnalyticsEvents.locationNo);
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getString(AppResourceIds.settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Analytics.trackEventValue(AnalyticsEvents.sessionSlot, AnalyticsEvents.locationYes);
                            dialog.dismiss();
                            // The result comes back to onActivityResult with
                            // FOLLOW_ME_ENABLED_REQ_CODE, which turns follow-me on only if a
                            // location is known by then.
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    FOLLOW_ME_ENABLED_REQ_CODE);
                        }
                    });
            builder.create().show();
            // Returning false lets the Handler's own handleMessage run too, which for this plain
            // Handler adds nothing.
            return false;
        }
    });

    /**
     * Carries the delayed hiding of the layer buttons after 30 s without a reset.
     */
    private Handler idleHandler = new Handler();

    /**
     * Registered for both "clear_preview" and EVENT_ACTIONED; either broadcast hides the preview
     * card and forgets the selected place.
     */
    private BroadcastReceiver mPreviewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hidePreview();
            selectedPlace = null;
        }
    };

    /**
     * Keeps the keyboard overlay in step with the search field's focus; attached whenever the
     * search text is cleared by back press or the split layout.
     */
    View.OnFocusChangeListener searchFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            keyboardOverlay.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Right header button action while no place is selected; setSearchMode swaps it with
     * clearSearchClick.
     */
    View.OnClickListener drawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).openTripDrawer();
        }
    };

    /**
     * A long press drops the search pin there and remembers the point; the touch type makes
     * showPlacePreview and onSearchStarted treat the search as started from the map.
     */
    private GoogleMap.OnMapLongClickListener mapLongClickListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            _mapTouchType = MapTouchType.MapLongClick;
            searchLatLng = latLng;
            dropPlaceMarker(latLng, null);
        }
    };

    private GoogleMap.OnMarkerDragListener markerDragListener = new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        @Override
        public void onMarkerDrag(Marker marker) {
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            // Only the end of a drag matters: the pin's final position becomes the search point.
            _mapTouchType = MapTouchType.MarkerDragEnd;
            searchLatLng = marker.getPosition();
        }
    };

    // hides the layer buttons once the map has been idle for a while
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            hideLayerButtons();
        }
    };

    // receives ids of cached incidents lying ahead of the driver
    private final Handler incidentIdHandler = new Handler() {
        // Runs on the looper of the thread that built the fragment; onLocationChanged sends one
        // message per cached incident found in the area ahead.
        @Override
        public void handleMessage(Message msg) {
            int incidentId = msg.getData().getInt("incident_id");
            // Ids already seen are dropped, so each incident sounds once however many fixes find
            // it again.
            if (!pendingIncidentIds.contains(incidentId)) {
                pendingIncidentIds.add(incidentId);
                playNotificationSound();
            }
        }
    };

    /**
     * Filter settings refreshed from preferences by loadPreferences before each incident request;
     * incidentSeverity holds the parsed "pref_incidents_severity" value and is 20 until read.
     */
    boolean showConstructions = true;

    Integer incidentSeverity = 20;

    /**
     * False from the start of a preview until dropPlaceMarker's drop animation finishes.
     */
    boolean placeMarkerDropped = false;

    /**
     * Recentres on the search point at the current zoom; isProgramatic is false so this move does
     * not trigger the preview again through onCameraChange.
     */
    Handler.Callback placeMoveCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            animateToLatLng(searchLatLng, map.getCameraPosition().zoom, false);
            return true;
        }
    };

    /**
     * Tapping the overlay only hides the keyboard and the overlay; isValid's result is ignored.
     */
    private View.OnClickListener keyboardOverlayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isValid();
        }
    };

    /**
     * Resets all search state in one go: place, point, touch type, preview, pin and text, then
     * restores the trip drawer button in the header.
     */
    View.OnClickListener clearSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPlace = null;
            searchLatLng = null;
            _mapTouchType = MapTouchType.None;
            hidePreview();
            if (placeMarker != null) {
                placeMarker.remove();
                placeMarker = null;
            }
            searchField.setText("");
            setSearchMode(false);
        }
    };

    /**
     * Shared by every image button that bindImageButtons finds; a button whose id is none of the
     * three layer ids does nothing when clicked.
     */
    private View.OnClickListener overlayButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.imageButtonIncidents) {
                toggleIncidents();
            } else if (id == ViewIds.imageButtonCameras) {
                toggleCameras();
            } else if (id == ViewIds.imageButtonWeather) {
                toggleWeather();
            }
        }
    };

    /**
     * Runs once per retained instance. The local receivers registered here are removed in
     * onDestroy, and the soft input mode set here is changed back there.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment object and its fields (map, timers, search field, markers) alive when
        // the activity is recreated, which is why later setup checks what already exists.
        setRetainInstance(true);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientationListener = new ShakeDetector();
        orientationListener.setListener(this);
        instance = this;
        // Other screens open the incident panel through this local broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mIncidentLaunchReceiver,
                new IntentFilter(IncidentDetailFragment.ACTION_SHOW_INCIDENT));
        // The same receiver is registered under two actions; the single unregister in onDestroy
        // removes it for both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPreviewReceiver, new IntentFilter("clear_preview"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPreviewReceiver, new IntentFilter(EVENT_ACTIONED));
        // Resize lets the layout shrink above the keyboard; the keyboard starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Inflates the layout and, on API 11 and up, pads the map frame 55 dp from the top so the map
     * starts below the header.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_home1, container, false);
        if (Build.VERSION.SDK_INT > 10) {
            int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
                    getResources().getDisplayMetrics());
            v.findViewById(ViewIds.map_frame).setPadding(0, marginTop, 0, 0);
        }
        return v;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the sticky preferences
        if (savedInstanceState != null && savedInstanceState.getBoolean("trafficCamsVisible")) {
            // Each flag is copied only when it was saved as true, because getBoolean returns false
            // both for a saved false and for a missing key; otherwise the field keeps its initial
            // value.
            cameraLayerVisible = savedInstanceState.getBoolean("trafficCamsVisible");
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("weatherVisible")) {
            weatherLayerVisible = savedInstanceState.getBoolean("weatherVisible");
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("incidentsVisible")) {
            incidentLayerVisible = savedInstanceState.getBoolean("incidentsVisible");
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("defaultLayersToggled")) {
            layersToggledOffline = savedInstanceState.getBoolean("defaultLayersToggled");
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("followMeEnabled")) {
            followMeLayerEnabled = savedInstanceState.getBoolean("followMeEnabled");
        }
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("centeredMapToGPSPreviously")) {
            _mapCenteredOnGps = savedInstanceState.getBoolean("centeredMapToGPSPreviously");
        }

        // A saved camera is only stored here and applied in onStart, once the map exists.
        if (savedInstanceState != null
                && savedInstanceState.getParcelable("mapCameraPosition") != null) {
            mPendingCamera = savedInstanceState.getParcelable("mapCameraPosition");
        }

        // when action bar is hidden set padding
        if (Build.VERSION.SDK_INT < 11) {
            // Below API 11 the map frame gets no top padding.
            findView(ViewIds.map_frame).setPadding(0, 0, 0, 0);
        }

        // google map v2 binding
        TNSupportMapFragment frag = (TNSupportMapFragment) getChildFragmentManager().findFragmentById(
                ViewIds.map_frame);
        // The map fragment is added only when the container holds none yet; onStart reads the map
        // from whichever fragment is there.
        if (frag == null) {
            TNSupportMapFragment fragment = new TNSupportMapFragment();
            getChildFragmentManager().beginTransaction().add(ViewIds.map_frame, fragment).commit();
        }

        // The three fonts are loaded from assets each time the view is created.
        mediumTypefac = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/dinotmedium.ttf");

        // dino bold font
        boldTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/dinotbold.ttf");

        // dino regular font
        regularTypeface = Typeface.createFromAsset(getActivity().getApplicationContext()
                .getAssets(), "fonts/dinot.ttf");

        // Map Controls
        adViewWarpper = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);

        incidentsButton = (ImageButton) findView(ViewIds.imageButtonIncidents);
        camerasButton = (ImageButton) findView(ViewIds.imageButtonCameras);
        weatherButton = (ImageButton) findView(ViewIds.imageButtonWeather);
        incidentContainer = (FrameLayout) findView(ViewIds.incidentContainer);
        previewContainer = (FrameLayout) findView(ViewIds.previewContainer);

        weatherOverlayWrapper = (LinearLayout) findView(ViewIds.linearLayoutWeatherOverlayWrapper);
        myLocationWrapper = (LinearLayout) findView(ViewIds.linearLayoutMyLocationWrapper);
        weatherProgress = (ProgressBar) findView(ViewIds.progressBarWeather);
        weatherIcon = (SmartImageView) findView(ViewIds.imageViewWeatherIcon);
        temperatureWrapper = (LinearLayout) findView(ViewIds.linearLayoutTempratureWrapper);
        temperatureText = (TextView) findView(ViewIds.textViewTemprature);
        temperatureUnitText = (TextView) findView(ViewIds.textViewTemratureUnit);

        horizontalLayerButtons = findView(ViewIds.horizontalScrollViewLayerButtons);
        horizontalLayerButtons.setHorizontalScrollBarEnabled(false);
        verticalLayerButtons = findView(ViewIds.verticalScrollViewLayerButtons);

        followMeButton = (ImageButton) findView(ViewIds.imageButtonFollowMe);

        linearLayoutFloatingBarRight = (LinearLayout) findView(ViewIds.linearLayoutFloatingBarRight);

        keyboardOverlay = (FrameLayout) findView(ViewIds.frameLayoutKeyboardOverlay);
        keyboardOverlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardOverlayClick.onClick(v);
            }
        });

        // When enabled in config, tapping the weather overlay opens the flyout for the city code
        // that updateWeather stored in the wrapper's tag.
        if (AppConfig2.getInstance().getWeatherClickable()) {
            weatherOverlayWrapper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), TWNInterstitialFlyOutActivity.class);
                    i.putExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode", (String) weatherOverlayWrapper.getTag());
                    startActivityForResult(i, 2002);
                }
            });
        }

        searchResultContainer = (RelativeLayout) findView(ViewIds.searchResultContainer);
        resultCount = (TextView) findView(ViewIds.searchHeader);
        resultCount.setPadding(20, 15, 20, 15);
        resultList = (ListView) findView(ViewIds.listSearchResults);

        // The adapter gets this fragment as its first argument and starts empty; onSearchResults
        // fills it.
        searchResultsAdapter = new PlaceSuggestionAdapter<PlaceSelectEvent>(this, getActivity(),
                new ArrayList<PlaceSelectEvent>());

        resultList.setAdapter(searchResultsAdapter);

        // The empty view shows until results arrive; onSearchResults detaches and reattaches it as
        // results come and go.
        resultList.setEmptyView(findView(ViewIds.emptyView));

        resultList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaceSelectEvent addr = (PlaceSelectEvent) parent.getAdapter().getItem(position);
                onPlaceSelected(addr);
            }
        });

        resultCount.setTypeface(boldTypeface);
        temperatureText.setTypeface(boldTypeface);
        temperatureUnitText.setTypeface(regularTypeface);

        // 65 dp is the weather overlay's top margin for the horizontal strip; the vertical strip
        // uses 5 dp.
        setWeatherTopMargin(65);

        // The starting arrangement follows orientation, landscape split and portrait stacked, with
        // isLoading true so the strip being left is not animated away.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalLayerButtons.setVisibility(View.GONE);
            enterSplitLayout(true);
        } else {
            verticalLayerButtons.setVisibility(View.GONE);
            enterStackedLayout(true);
        }

        // Saved locations are fetched only for a signed-in user and served from cache within the
        // configured duration.
        if (UserDefaultsHelper.getInstance().isLoggedIn()) {
            MyLocationsRequest request = new MyLocationsRequest();
            spiceManager.execute(request, MyLocationsRequest.cacheKey(),
                    AppConfig.getInstance().getLong(AppConfig.mylocationsCacheDuration),
                    new MyLocationsRequestListener(this));
        }

        // Layers that are on get the highlighted icon; the others keep the icon the layout gives
        // them.
        if (incidentLayerVisible) {
            incidentsButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
        }
        if (weatherLayerVisible) {
            weatherButton.setImageResource(DrawableResources.ic_bottom_nav_weather_over);
        }
        if (cameraLayerVisible) {
            camerasButton.setImageResource(DrawableResources.ic_bottom_nav_camera_over);
        }
        if (followMeLayerEnabled) {
            followMeButton.setImageResource(DrawableResources.follow_me_over);
        }

        // This first hide uses its own Runnable, so removeCallbacks(idleRunnable) elsewhere does
        // not cancel it.
        idleHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideLayerButtons();
            }
        }, 30000);

        // Configure search
        if (searchField == null) {
            // Reached only once per retained instance; on recreation the existing field is kept
            // and this setup (header view, touch handler, hidden action bar) is not repeated.
            searchField = (GooglePlacesAutoCompleteTextView) LayoutInflater.from(getActivity())
                    .inflate(LayoutIds.search_header_view, null);
            ((MainActivity) getActivity()).showCustomHeaderView(searchField);

            searchField.setTypeface(mediumTypefac);
            searchField.setOnToggleSearchResultListener(this);
            searchField.setEnabled(true);
            searchField.setAvoidAutocomplete(true);
            // TYPE_NULL keeps the soft keyboard from opening for typing in the field.
            searchField.setInputType(InputType.TYPE_NULL);

            searchField.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The field takes no typing: a tap opens the place search.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Every finger lift opens the search dialog, even when the field also
                        // takes focus just below.
                        onShowDialog(true);
                    }
                    // A tag is set while a place still waits for its details (see
                    // onPlaceSelected); then the tap also moves focus to the field. Returning
                    // false lets the field handle the touch as usual.
                    if (searchField.getTag() != null && event.getAction() == MotionEvent.ACTION_UP
                            && !searchField.hasFocus()) {
                        searchField.requestFocus();
                        return false;
                    }
                    return false;
                }
            });

            // hide action bar
            ((MainActivity) getActivity()).hideActionBar();

            // The header comes back once the fragment is laid out, following the place Home shows.
            new Handler().post(new Runnable() {
                public void run() {
                    setSearchMode(selectedPlace != null);
                }
            });
        }

        // Runs before the three setOnClickListener calls below, which replace the listener it
        // gives those buttons; it walks the whole window from its root, not only this fragment's
        // views.
        bindImageButtons((ViewGroup) keyboardOverlay.getRootView());
        // Follow-me, report-incident and my-location have their own handler.
        View.OnClickListener mapButtonClick = new MapButtonClickListener(this);
        followMeButton.setOnClickListener(mapButtonClick);
        findView(ViewIds.imageButtonReportIncident).setOnClickListener(mapButtonClick);
        findView(ViewIds.imageButtonMyLocation).setOnClickListener(mapButtonClick);

        // The ad is loaded anew every time the view is created.
        loadAd();

    }

    /**
     * Map properties and the empty tile overlay are set only while map is still null, that is on
     * the first start of this instance; listeners, location updates and timers are set on every
     * start that has a map.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // Registered on the activity rather than locally, so broadcasts of this action from
        // outside the app's local manager reach it too; onStop removes it.
        getActivity().registerReceiver(mConfirmIncidentReceiver, mConfirmIncidentFilter);
        spiceManager.start(getActivity());
        if (map == null) {
            map = ((TNSupportMapFragment) getChildFragmentManager()
                    .findFragmentById(ViewIds.map_frame)).getMap();
            if (map != null) {
                // Set map properties
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setCompassEnabled(true);
                map.setMyLocationEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.setBuildingsEnabled(false);
                map.setIndoorEnabled(false);

                // 55 dp of bottom padding moves the map's own controls up by that much.
                int marginBottom = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
                map.setPadding(0, 0, 0, marginBottom);

                // An existing overlay has its visibility flipped and its cache cleared; otherwise
                // a new one is added at zIndex 50, above lower overlays.
                if (tileOverlay != null) {
                    if (tileOverlay.isVisible()) {
                        tileOverlay.setVisible(false);
                        tileOverlay.clearTileCache();
                    } else {
                        tileOverlay.clearTileCache();
                        tileOverlay.setVisible(true);
                    }
                } else {
                    // Every tile is NO_TILE, so the overlay draws nothing.
                    TileProvider tileProvider = new TileProvider() {

                        @Override
                        public Tile getTile(int x, int y, int zoom) {
                            return NO_TILE;
                        }
                    };

                    tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(
                            tileProvider).zIndex(50).visible(true));
                }
            }
        }

        if (map != null) {
            // Both methods return null, so the map falls back to its default info window.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
            // Each move stamps the time cameraHandler checks, updates the centre-on-me button,
            // re-declutters cameras for the new span and, after a programmatic move, shows the
            // selected place's preview.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    lastIncidentQueryTime = new Date().getTime();
                    updateMyLocationButton(map.getProjection().getVisibleRegion().latLngBounds);
                    if (cameraLayerVisible && !cameraMarkers.isEmpty()) {
                        refreshCameraMarkerVisibility();
                    }
                    if (programaticMove) {
                        programaticMove = false;
                        if (selectedPlace != null) {
                            showPlacePreview(selectedPlace);
                        }
                    }
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Camera marker clicks are consumed here; the snippet's leading index picks
                    // the camera.
                    if (cameraMarkerTitle.equals(marker.getTitle())) {
                        showCameraDialog(marker);
                        return true;
                    } else if (incidentMarkerTitle.equals(marker.getTitle())
                            && marker.getSnippet() != null) {

                        // Example: a snippet "4-9031" splits into "4" and "9031"; the 4 is the
                        // incident's position in incidents.
                        showIncidentDialog(incidents.get(Integer.parseInt(marker.getSnippet()
                                .split("-")[0].trim())));
                        return true;

                    }
                    // Other markers, such as the search pin and the location marker, get the map's
                    // default handling.
                    return false;
                }
            });

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap on the map while the overlay shows acts like tapping the overlay.
                    if (keyboardOverlay.isShown()) {
                        keyboardOverlayClick.onClick(null);
                    }
                }
            });

            // Drag and long press are later switched off by the incident panel and the split
            // layout and switched on again by hideIncidentPanel and the stacked layout.
            map.setOnMarkerDragListener(markerDragListener);

            map.setOnMapLongClickListener(mapLongClickListener);

            // get location for the map
            try {
                // Registered under the tag "home"; onStop removes the request by the same tag.
                LocationTracker.getInstance().requestUpdates(500, 1,
                        LocationTracker.getBatteryCriteria(), this, "home");
                // With no fix yet lastLocation is null and the calls below throw on it; the catch
                // shows the waiting toast, and _mapCenteredOnGps stays false so a later start
                // tries centring again.
                lastLocation = LocationTracker.getInstance().getBestLocation();
                // A restored camera wins; only without one is the map centred on the user, and
                // only once per instance.
                if (mPendingCamera != null) {
                    // reset the camera position
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(mPendingCamera), 500,
                            null);
                    mPendingCamera = null;
                }

                // move the map to the users current location
                else if (!_mapCenteredOnGps) {
                    // Keeps tilt and bearing but sets zoom to the default 13.
                    moveCamera(lastLocation, false, true, true);
                    _mapCenteredOnGps = true;
                }
                updateLocationMarker(lastLocation);
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(AppResourceIds.waiting_for_location),
                        Toast.LENGTH_SHORT).show();
            }

            // Timer tasks

            if (pollTimer == null) {
                pollTimer = new Timer();
                // Starts now and repeats every 2000 ms.
                pollTimer.schedule(new RefreshTimerTask(this), new Date(), 2000);
            }

            if (weatherTimer == null) {
                weatherTimer = new Timer();
                // First run after 60 s, then every 180 s.
                weatherTimer.schedule(new PollTimerTask(this), 60000, 180000);
            }

        }

        // Saved cameras are fetched only for a signed-in user and cached for the configured
        // duration.
        if (UserDefaultsHelper.getInstance().isLoggedIn()) {
            MyCamerasRequest request = new MyCamerasRequest();
            spiceManager.execute(request, MyCamerasRequest.cacheKey(),
                    AppConfig.getInstance().getLong(AppConfig.mycamerasCacheDuration),
                    new MyCamerasRequestListener(this));
        }

        com.daltetec.lib.helpers.Analytics.trackScreen(getActivity(), AppResourceIds.home);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onResume() {
        super.onResume();

        // Allows every orientation the sensor reports.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        if (adView != null) {
            adView.resumeAd();
        }

        // Hides the keyboard and overlay when the screen comes back; failures are ignored.
        try {
            isValid();
        } catch (Exception e) {
        }

        // register the sensor listener
        sensorManager.registerListener(orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        /************** Wireless analytics ********************/
        Analytics.trackPageLink(AnalyticsEvents.homeSection,
                AnalyticsEvents.homeScreen, AnalyticsEvents.homeLandingPage);
        /************** Wireless analytics ********************/

        if (UserDefaultsHelper.getInstance().getFirstLaunch()
                && !UserDefaultsHelper.getInstance().getPendingSync()) {
            /************** Wireless analytics ********************/
            Analytics.trackTwoEvents(AnalyticsEvents.languageSlot,
                    AnalyticsEvents.maxEventSlots, AnalyticsEvents.homeNewTripDisplayCount);
            /************** Wireless analytics ********************/

            // animate new trip icon
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    AppTutorial.popCheckList(getActivity().findViewById(ViewIds.imageButtonMenuHandle));
                }
            });
        }

        com.google.a.a.a_2.a(getActivity().getApplicationContext(),
                getString(AppResourceIds.conversion_tracking_id),
                getString(AppResourceIds.conversion_tracking_label), ScreenKeys.mapHomePage);

        // Applied once, on the first resume, since the argument bundle stays attached to the
        // fragment.
        if (!argsHandled) {
            if (getArguments() != null && getArguments().containsKey("my_place")) {
                onPlaceSelected((PlaceDetail) getArguments().getSerializable("my_place"));
            }
            argsHandled = true;
        }

    }

    /**
     * Only the follow-me request is handled: follow-me is turned on when the tracker has a
     * location after the settings screen, and the map moves to lastLocation at zoom 13, tilt 45,
     * bearing 0. If lastLocation is still null the move throws and the waiting toast shows, with
     * follow-me left on.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FOLLOW_ME_ENABLED_REQ_CODE
                && LocationTracker.getInstance().getBestLocation() != null) {
            followMeButton.setImageResource(DrawableResources.follow_me_over);
            followMeLayerEnabled = true;
            try {
                moveCamera(lastLocation, false, false, false);
                Toast.makeText(getActivity(), AppResourceIds.followme_enabled, Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                Toast.makeText(getActivity(), AppResourceIds.waiting_for_location,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Follow-me's button tells its state here: on at this location, or off (null). */
    final void onFollowMeEnabled(Location location) {
        followMeLayerEnabled = location != null;
    }

    /**
     * The shake sensor and the ad run only between onResume and onPause.
     */
    @Override
    public final void onPause() {
        sensorManager.unregisterListener(orientationListener);
        if (adView != null) {
            adView.pauseAd();
        }
        super.onPause();
    }

    /**
     * Undoes onStart group by group; the timers are nulled so the next onStart schedules new ones.
     */
    @Override
    public final void onStop() {
        getActivity().unregisterReceiver(mConfirmIncidentReceiver);
        LocationTracker.getInstance().removeRequest("home");
        // Pending requests are cancelled before the manager is told to stop.
        if (spiceManager.isStarted()) {
            spiceManager.cancelAllRequests();
            spiceManager.shouldStop();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (weatherTimer != null) {
            weatherTimer.cancel();
            weatherTimer = null;
        }
        super.onStop();
    }

    /**
     * Saves the layer flags and the camera; onViewCreated reads them back, where only true flag
     * values take effect.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the toggleable preferences
        outState.putBoolean("trafficCamsVisible", cameraLayerVisible);
        outState.putBoolean("weatherVisible", weatherLayerVisible);
        outState.putBoolean("incidentsVisible", incidentLayerVisible);
        outState.putBoolean("defaultLayersToggled", layersToggledOffline);
        outState.putBoolean("followMeEnabled", followMeLayerEnabled);
        outState.putBoolean("centeredMapToGPSPreviously", _mapCenteredOnGps);
        // The camera is saved only when the map exists; onStart restores it through
        // mPendingCamera.
        if (map != null) {
            outState.putParcelable("mapCameraPosition", map.getCameraPosition());
        }
    }

    /**
     * Removes what onCreate registered and sets the soft input mode to ADJUST_NOTHING.
     */
    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroyAd();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mIncidentLaunchReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPreviewReceiver);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Always returns true; it serves to hide the soft keyboard and the overlay. Before the view or
     * the search field exist the call throws and only a log line is written.
     */
    @Override
    public final boolean isValid() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            keyboardOverlay.setVisibility(View.GONE);
        } catch (Exception ex) {
            TravelersLog.info("Unable to hide keyboard");
        }
        return true;
    }

    /**
     * A shake opens the report-incident screen sliding up; the listener is registered only between
     * onResume and onPause.
     */
    @Override
    public final void onShake() {
        // Launch report incident
        Intent intent = new Intent(getActivity(), ReportIncidentFlyOutActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(AnimIds.flyout_slide_up, 0);
    }

    /**
     * A positive dialog answer hides the banner and any fallback image; a negative one reloads the
     * ad.
     */
    @Override
    public final void onPositive() {
        // Hide ad
        if (adView != null) {
            adView.setVisibility(View.GONE);
            if (failbackAd != null) {
                failbackAd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onNegative() {
        // Reload ad
        if (adView != null) {
            loadAd();
        }
    }

    /**
     * Ad-free users get nothing. Otherwise the previous banner is destroyed, the slot emptied and
     * a 30 dp spinner shown until the banner reports back; failure swaps the spinner for the
     * fallback image. The best known location, if any, goes to the banner setup.
     */
    private void loadAd() {
        if (getActivity() instanceof MainActivity) {
            MainActivity childAct = (MainActivity) getActivity();
            if (childAct.getBillingHelper().isAdFree()) {
                return;
            }
        }

        if (adView != null) {
            adView.destroyAd();
        }

        adViewWarpper.removeAllViews();
        adProgress = new ProgressBar(getActivity());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                .getDisplayMetrics());
        FrameLayout.LayoutParams loaderParam = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        adProgress.setLayoutParams(loaderParam);
        adViewWarpper.addView(adProgress);

        // Instantiate a new AdBannerView object
        adView = new AdBannerView(getActivity(), AdPaths.buildAdUnitPath(AdPaths.homeScreenMap));
        // Add fade in animation upon ad load
        adView.setLoadAnimationResource(AnimIds.fade_in);
        adView.setTNAdListener(new BannerAdCallback() {

            @Override
            public void onBannerLoaded() {
                // The spinner is hidden and the slot background set only while the spinner is
                // still showing.
                if (adProgress.isShown()) {
                    adProgress.setVisibility(View.GONE);
                    adView.setBackgroundColor(getResources().getColor(
                            ColorIds.activity_background_color));
                }
            }

            @Override
            public void onBannerFailed() {
                showFailbackAd();
            }
        });

        // Setup and add the ad banner view to the wrapper
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        // Report the position to the ad manager for contextual targeting
        if (LocationTracker.getInstance() != null
                && LocationTracker.getInstance().getBestLocation() != null) {

            adView.setupAd(LocationTracker.getInstance().getBestLocation());

        } else {
            adView.setupAd(null);
        }

        adViewWarpper.addView(adView);
    }

    /**
     * Adds a fading-in image to the ad slot; its tap opens WebViewActivity at the address stored
     * in config under failbackAdUrlKey. Each call adds a new image, and loadAd's removeAllViews
     * clears them.
     */
    @SuppressWarnings("deprecation")
    protected final void showFailbackAd() {

        adProgress.setVisibility(View.GONE);

        try {
            failbackAd = new ImageView(getActivity());
            Animation ani = AnimationUtils.loadAnimation(getActivity(), AnimIds.fade_in);
            failbackAd.setImageResource(DrawableResources.failback_ad);
            FrameLayout.LayoutParams loaderParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            failbackAd.setLayoutParams(loaderParam);
            adViewWarpper.addView(failbackAd);
            failbackAd.startAnimation(ani);
            failbackAd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrlKey)));
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            TravelersLog.info("Unable to create failback ad");
        }

    }

    /**
     * Needs the fragment's view to exist; calls before onViewCreated or after the view is gone
     * fail.
     */
    private View findView(int id) {
        return getView().findViewById(id);
    }

    /**
     * Converts dp to pixels for the weather overlay's top margin; below API 11 the layout's margin
     * stays as it is. Example: 65 dp at density 2.0 gives 130 px.
     */
    private void setWeatherTopMargin(int marginDips) {
        if (Build.VERSION.SDK_INT > 10) {
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) weatherOverlayWrapper.getLayoutParams();
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    marginDips, getResources().getDisplayMetrics());
            weatherOverlayWrapper.setLayoutParams(params);
        }
    }

    /**
     * Shows the "center map" button when the user's location is outside the visible bounds
     */
    private void updateMyLocationButton(LatLngBounds bounds) {
        // A null bounds or an unknown location hides the button; while the user is out of view,
        // the display is tracked for analytics on every camera change.
        if (bounds != null) {
            Location location = LocationTracker.getInstance().getBestLocation();
            if (location != null
                    && !bounds.contains(new LatLng(location.getLatitude(), location.getLongitude()))) {
                myLocationWrapper.setVisibility(View.VISIBLE);
                com.daltetec.lib.helpers.Analytics.trackEvent(getActivity(), ScreenName.HOME_CENTERMAP,
                        EventAction.DISPLAY, ActionLabel.CENTER_MAP);
            } else {
                myLocationWrapper.setVisibility(View.GONE);
            }
        } else {
            myLocationWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the incident as a dialog fragment tagged "incident_dialog", separate from the
     * slide-down incident panel.
     */
    protected final void showIncidentDialog(IncidentExtended incident) {
        IncidentDetailFragment fragment = IncidentDetailFragment.newInstance(incident);

        fragment.show(getFragmentManager().beginTransaction(), "incident_dialog");
    }

    /**
     * Shows the currently selected camera dialog
     */
    protected final void showCameraDialog(Marker marker) {
        // The number before "-" in the snippet picks the camera, so cameras must still hold the
        // list the markers were built from.
        int startIndex = 0;
        String snippet = marker.getSnippet();
        String[] tmp = snippet.split("-");
        startIndex = Integer.parseInt(tmp[0].trim());

        Camera camera = cameras.get(startIndex);

        // The camera's description fills the analytics format string.
        Analytics.trackEventValue(AnalyticsEvents.cameraSlot,
                String.format(AnalyticsEvents.cameraViewCamera, camera.getDescription()));

        CameraDialog fragment = CameraDialog.newInstance(camera);
        fragment.show(getFragmentManager().beginTransaction(), "camera_dialog");
    }

    /**
     * This method toggles weather on or off
     */
    protected final void toggleWeather() {
        // Turning off hides the overlay with INVISIBLE, so its space is kept; turning on shows it
        // and fetches only when the last report is stale or far from the map centre.
        if (weatherLayerVisible) {
            weatherOverlayWrapper.setVisibility(View.INVISIBLE);
            weatherButton.setImageResource(DrawableResources.ic_bottom_nav_weather);
            weatherLayerVisible = false;
        } else {
            weatherOverlayWrapper.setVisibility(View.VISIBLE);
            weatherButton.setImageResource(DrawableResources.ic_bottom_nav_weather_over);
            weatherLayerVisible = true;
            refreshWeatherIfNeeded();
        }
    }

    /**
     * This method is used to make the weather icon visible after loading has finished using the
     * (weather) preference
     */
    protected final void updateWeather() {
        // With the layer on this needs weather to be set; the overlay is shown and filled from
        // weather's observation.
        if (!weatherLayerVisible) {
            weatherOverlayWrapper.setVisibility(View.INVISIBLE);
        } else {
            if (weatherOverlayWrapper.getVisibility() != View.VISIBLE) {
                weatherOverlayWrapper.setVisibility(View.VISIBLE);
            }
            DisplayMetrics metrics;
            metrics = getResources().getDisplayMetrics();
            int dpi = metrics.densityDpi;
            // The icon path is built for the screen density; a failure only logs, and the
            // temperature below is still filled in.
            try {
                String path = ImagePathBuilder.buildImagePath(
                        weather.getObservation().getIcon(), dpi, true);

                weatherIcon.a(path, new SmartImageTask.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        weatherProgress.setVisibility(View.GONE);
                        temperatureWrapper.setVisibility(View.VISIBLE);
                        weatherIcon.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                TravelersLog.info("Unable to download weather icon");
            }
            // The default unit choice "0" is the imperial one, which isMetricUnits tests for, as
            // the trip screens read it.
            if (UnitPreferences.isMetricUnits(getActivity())) {
                temperatureText.setText(weather.getObservation().getTemperatureFarenheit());
                temperatureUnitText.setText(AppResourceIds.unit_fahrenheit);
            } else {
                temperatureText.setText(weather.getObservation().getTemperatureCelsius());
                temperatureUnitText.setText(AppResourceIds.unit_celsius);
            }

            // The city code kept in the tag is what the weather overlay click passes to the
            // flyout.
            weatherOverlayWrapper.setTag(weather.getCityCode());

            temperatureText.setTypeface(boldTypeface);
            temperatureUnitText.setTypeface(regularTypeface);
        }
    }

    /**
     * This method toggles the cameras visibility depending on whether it is on or off currently
     */
    protected final void toggleCameras() {
        // Turning on can fail below zoom 9, in which case showCameras only shows a hint and the
        // layer stays off.
        if (!cameraLayerVisible) {
            showCameras();
        } else {
            hideCameras();
        }
    }

    /**
     * This method is used to hide the traffic cameras from the map view.
     */
    final void hideCameras() {
        // Removes every camera marker from the map and empties both marker lists and cameras, so
        // the next build starts again at index 0 in snippets.
        if (cameraMarkers != null) {
            for (Marker marker : cameraMarkers) {
                marker.remove();
            }
            cameraMarkers.clear();
        }
        if (visibleCameraMarkers != null) {
            visibleCameraMarkers.clear();
        }
        if (cameras != null) {
            cameras.clear();
        }

        cameraLayerVisible = false;
        camerasButton.setImageResource(DrawableResources.ic_bottom_nav_camera);
    }

    /**
     * This method is used to show the traffic cameras to the map view.
     */
    final void showCameras() {
        // Below zoom 9 nothing is requested and a hint toast appears. Otherwise cameras in the
        // visible bounds are requested and the layer is marked on at once, before the answer
        // arrives; CamerasRequestListener receives it.
        if (map.getCameraPosition().zoom >= mapCameraTileStart) {

            VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
            // Map bounds are converted to the app's own LatLngBounds type for the loader.
            CamerasLoader loader = new CamerasLoader(new com.daltetec.lib.mytraffic.entity.LatLngBounds(
                    LatLngUtils.fromGoogleLatLng(visibleRegion.latLngBounds.southwest),
                    LatLngUtils.fromGoogleLatLng(visibleRegion.latLngBounds.northeast)));
            spiceManager.execute(loader, new CamerasRequestListener(this));

            cameraLayerVisible = true;
            camerasButton.setImageResource(DrawableResources.ic_bottom_nav_camera_over);
        } else {
            Toast.makeText(getActivity(), AppResourceIds.zoom_in_turn_on_layer,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Recreates our list of markers from the downloaded camera information, should be called after
     * we have retrieved the current list of cameras in bounds
     */
    void declutterCameraMarkers() {
        // Adds one hidden marker per camera with snippet "index-id", then lets
        // refreshCameraMarkerVisibility reveal a spread-out subset. cameraMarkers.get(i) names the
        // marker just added only when cameraMarkers was empty on entry, so the list must be
        // cleared, as hideCameras does, before building again.
        int i = 0;
        for (Camera camera : cameras) {

            cameraMarkers.add(map.addMarker(new MarkerOptions()
                    .position(new LatLng(camera.getPosition().getLatitude(), camera.getPosition()
                            .getLongitude()))
                    .title(cameraMarkerTitle)
                    .snippet(i + "-" + camera.getId())
                    .icon(BitmapDescriptorFactory
                            .fromResource(DrawableResources.ic_mappin_traffic_mappin_camera_purple))));
            // Markers start hidden so the declutter pass decides which ones appear.
            cameraMarkers.get(i).setVisible(false);

            i += 1;
        }
        // Redraw markers
        refreshCameraMarkerVisibility();

        cameraLayerVisible = true;
        camerasButton.setImageResource(DrawableResources.ic_bottom_nav_camera_over);
    }

    /**
     * Regenerate our list of visible markers: a camera marker is only shown when no already visible
     * marker lies within a grid cell of the current visible span.
     */
    final void refreshCameraMarkerVisibility() {
        // Example: a visible region 0.30° tall and 0.45° wide gives cells of 0.02° by 0.03°; a
        // camera 0.01° north and 0.01° east of a shown one stays hidden, while one 0.04° north of
        // it is shown.
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        double lngSW = visibleRegion.latLngBounds.southwest.longitude;

        double latNE = visibleRegion.latLngBounds.northeast.latitude;
        double lngNE = visibleRegion.latLngBounds.northeast.longitude;

        double latSpan = Math.abs(latNE - visibleRegion.latLngBounds.southwest.latitude);
        double lngSpan = Math.abs(lngSW - lngNE);
        LatLng current;
        boolean overlapsWithExisting;

        // A new list each pass; markers are tested in cameraMarkers order, so the earlier camera
        // wins a shared cell.
        visibleCameraMarkers = new ArrayList<Marker>();

        for (Marker cam : cameraMarkers) {
            // Here true means no shown marker is near; the inner loop sets it false on the first
            // close one.
            overlapsWithExisting = true;

            current = cam.getPosition();

            double currentLat = current.latitude;
            double currentLng = current.longitude;

            for (Marker test : visibleCameraMarkers) {

                double testLat = test.getPosition().latitude;
                double testLng = test.getPosition().longitude;

                if ((Math.abs(currentLat - testLat) < (latSpan / GRID_DECLUTTER_DIVISOR))
                        && (Math.abs(currentLng - testLng) < (lngSpan / GRID_DECLUTTER_DIVISOR))) {

                    overlapsWithExisting = false;
                    break;
                }
            }

            if (overlapsWithExisting) {

                visibleCameraMarkers.add(cam);
                cam.setVisible(true);
            } else {
                cam.setVisible(false);
            }
        }
    }

    /**
     * This method toggles the incidents's visibility depending on whether it is on or off currently
     */
    protected final void toggleIncidents() {
        // Turning off also closes the incident panel before the markers are removed.
        if (!incidentLayerVisible) {
            showIncidents();
        } else {
            hideIncidentPanel();
            hideIncidents();
        }
    }

    /**
     * This method hides the incidents from the map view and removes their markers.
     */
    final void hideIncidents() {
        // Removes every incident marker and empties incidents, so the next build starts again at
        // index 0 in snippets.
        if (incidentMarkers != null) {
            for (Marker marker : incidentMarkers) {
                marker.remove();
            }
            incidentMarkers.clear();
        }
        if (incidents != null) {
            incidents.clear();
        }

        incidentsButton.setImageResource(DrawableResources.ic_bottom_nav_incident);
        incidentLayerVisible = false;
    }

    /**
     * This method is used to show the incidents to the map view.
     */
    final void showIncidents() {

        // Same zoom gate as cameras. Preferences are read again before each request,
        // MixedIncidentsRequestListener receives the answer, and the layer and icon switch on when
        // the request is sent.
        if (map.getCameraPosition().zoom >= mapIncidentTileStart) {
            VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();

            loadPreferences();
            IncidentsInBoundsRequest request = new IncidentsInBoundsRequest(
                    new com.daltetec.lib.mytraffic.entity.LatLngBounds(
                            LatLngUtils.fromGoogleLatLng(visibleRegion.latLngBounds.southwest),
                            LatLngUtils.fromGoogleLatLng(visibleRegion.latLngBounds.northeast)));
            spiceManager.execute(request, new MixedIncidentsRequestListener(this));

            incidentsButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
            incidentLayerVisible = true;

        } else {
            Toast.makeText(getActivity(), AppResourceIds.zoom_in_turn_on_layer,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If the severity string is not a number the exception is swallowed: showConstructions has
     * already been updated, and incidentSeverity keeps its old value.
     */
    @SuppressWarnings("deprecation")
    final void loadPreferences() {
        try {
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            showConstructions = sharedPrefs.getBoolean("pref_key_show_constructions", false);
            incidentSeverity = Integer.parseInt(sharedPrefs.getString(
                    "pref_incidents_severity", "20"));

        } catch (Exception e) {

        }
    }

    /**
     * Appends one marker per incident with snippet "index-id" and an icon chosen from type,
     * severity and whether a user reported it. Earlier markers are not removed here.
     */
    void addIncidentMarkers() {
        if (incidents != null) {
            int i = 0;
            for (IncidentExtended incident : incidents) {
                Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());
                incidentMarkers.add(map.addMarker(new MarkerOptions()
                        .position(new LatLng(incident.getLocation().getLatitude(),
                                incident.getLocation().getLongitude()))
                        .title(incidentMarkerTitle)
                        .snippet(i + "-" + incident.getId())
                        .icon(BitmapDescriptorFactory.fromResource(IncidentIcons.mappinIconFor(
                                incident.getType(), severity, incident.getIsUserReported())))));
                i++;
            }
        }
        incidentLayerVisible = true;
        incidentsButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
    }

    /**
     * Adds one incident at the end of incidents; the index is taken before the add so the snippet
     * matches its list position, e.g. with 5 incidents the new one gets "5-" and its id. Any
     * failure is swallowed.
     */
    void addIncidentMarker(IncidentExtended incident) {
        try {
            if (incidents == null) {
                incidents = new ArrayList<IncidentExtended>();
            }
            int index = incidents != null ? incidents.size() : 0;
            incidents.add(incident);
            Severity severity = IncidentIcons.severityForLevel(incident.getSeverity());
            incidentMarkers.add(map.addMarker(new MarkerOptions()
                    .position(new LatLng(incident.getLocation().getLatitude(),
                            incident.getLocation().getLongitude()))
                    .title(incidentMarkerTitle)
                    .snippet(index + "-" + incident.getId())
                    .icon(BitmapDescriptorFactory.fromResource(IncidentIcons.mappinIconFor(
                            incident.getType(), severity, incident.getIsUserReported())))));
            incidentLayerVisible = true;
            incidentsButton.setImageResource(DrawableResources.ic_bottom_nav_incident_over);
        } catch (Exception e) {
        }
    }

    /**
     * Slides the right bar off to the right except for 30 px and the layer strip out, left in
     * split layout and down in stacked; when the strip's slide ends, its update method applies
     * GONE because layersVisible is now false.
     */
    void hideLayerButtons() {
        layersVisible = false;
        if (!isNotAdded()) {
            // Example: a 90 px wide bar moves 60 px right, leaving 30 px showing.
            ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayoutFloatingBarRight,
                    "translationX", linearLayoutFloatingBarRight.getWidth() - 30);
            animator.setDuration(500);
            animator.start();
        }
        if (splitLayout) {
            if (!isNotAdded()) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(verticalLayerButtons,
                        "translationX", -verticalLayerButtons.getWidth());
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateVerticalLayerButtons();
                    }
                });
                animator.start();
            }
        } else if (!isNotAdded()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(horizontalLayerButtons,
                    "translationY", horizontalLayerButtons.getHeight());
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    updateHorizontalLayerButtons();
                }
            });
            animator.start();
        }
    }

    /**
     * Reverses hideLayerButtons and re-arms the 30 s idle hide.
     */
    final void showLayerButtons() {
        layersVisible = true;
        if (!isNotAdded()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayoutFloatingBarRight,
                    "translationX", 0f);
            animator.setDuration(500);
            animator.start();
        }
        if (splitLayout) {
            if (!isNotAdded()) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(verticalLayerButtons,
                        "translationX", 0f);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateVerticalLayerButtons();
                    }
                });
                animator.start();
            }
        } else {
            slideLayerButtons(500);
        }
        // Removing first keeps at most one idle hide pending.
        idleHandler.removeCallbacks(idleRunnable);
        idleHandler.postDelayed(idleRunnable, 30000);
    }

    /**
     * Slides the horizontal strip back into place over the given time; its icons and visibility
     * are updated when the slide ends.
     */
    private void slideLayerButtons(int duration) {
        if (isNotAdded()) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(horizontalLayerButtons, "translationY", 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateHorizontalLayerButtons();
            }
        });
        animator.start();
    }

    /**
     * Negation of isAdded(), used as an early-exit guard before view and animation work.
     */
    final boolean isNotAdded() {
        return !isAdded();
    }

    /**
     * Shows the overlay, then fetches when there is no report yet, when the map centre is more
     * than 8000 m from the report's centre, or when the last request is older than 180000 ms.
     * Example: 10 km away after 1 min fetches; 2 km away after 2 min does not.
     */
    final void refreshWeatherIfNeeded() {

        if (weatherOverlayWrapper.getVisibility() != View.VISIBLE) {
            weatherOverlayWrapper.setVisibility(View.VISIBLE);
        }
        long currentTime = new Date().getTime();
        if (weather != null) {
            // Empty provider name; this Location only serves to measure the distance.
            Location centralWeatherLatLng = new Location("");
            centralWeatherLatLng.setLatitude(weather.getCentrePoint().getLatitude());
            centralWeatherLatLng.setLongitude(weather.getCentrePoint().getLongitude());
            if (centralWeatherLatLng
                    .distanceTo(LatLngUtils.toLocation(map.getCameraPosition().target)) > weatherFetchSearchRange
                    || currentTime - lastWeatherRequestTime > 180000) {
                fetchWeather();
            }
        } else {
            fetchWeather();
        }

    }

    /**
     * Shows the spinner and hides the values, requests weather for the map centre, and stamps the
     * send time right away.
     */
    private void fetchWeather() {
        weatherProgress.setVisibility(View.VISIBLE);
        temperatureWrapper.setVisibility(View.GONE);
        weatherIcon.setVisibility(View.GONE);
        SearchWeatherRequest searchWeatherRequest = new SearchWeatherRequest(
                LatLngUtils.fromGoogleLatLng(map.getCameraPosition().target));
        spiceManager.execute(searchWeatherRequest, new WeatherRequestListener(this));
        lastWeatherRequestTime = new Date().getTime();
    }

    /**
     * Moves the location marker, follows the user when follow-me is on, and while moving looks up
     * cached incidents in a small area ahead of the user; each id found goes to incidentIdHandler,
     * which sounds once per new id.
     */
    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            lastLocation = location;
            updateLocationMarker(lastLocation);

            // move the map to follow the user
            if (followMeLayerEnabled) {
                moveCamera(lastLocation, true, true, true);
            }

            // build a field-of-view rectangle ahead of the user and look for cached incidents in it
            if (location.hasSpeed() && location.getSpeed() > 0) {
                float course = location.getBearing();
                // Front and side distances are in kilometres, the unit offsetLatLng expects; see
                // getProjectionDistance.
                double fovFront = getProjectionDistance(location.getSpeed(), true);
                double fovSides = getProjectionDistance(location.getSpeed(), false);
                LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                // Adding 270° and 90° to the course points left and right of the travel direction;
                // offsetLatLng only uses the bearing through sin and cos, so values past 360°
                // work.
                double left = (location.getBearing() + 270.00);
                double right = (location.getBearing() + 90.00);
                // Example at 10 m/s by day (front 0.03, sides 0.04): fL is 30 m left of the user
                // and fR 10 m right; both move 3 m ahead to fWideL and fWideR and then 40 m
                // further to fLeft and fRight, giving an area 40 m wide and 40 m deep starting 3 m
                // ahead.
                LatLng fL = offsetLatLng(center, fovFront, left);
                LatLng fR = offsetLatLng(center, 0.01, right);
                LatLng fWideL = offsetLatLng(fL, 0.003, location.getBearing());
                LatLng fWideR = offsetLatLng(fR, 0.003, location.getBearing());
                LatLng fLeft = offsetLatLng(fWideL, fovSides, location.getBearing());
                LatLng fRight = offsetLatLng(fWideR, fovSides, location.getBearing());

                // Outside live mode the area is drawn as a red outline, replacing the previous
                // one.
                if (!Flags.liveMode) {
                    // plot points
                    // remove old outline
                    if (polyLineOne != null) {
                        polyLineOne.remove();
                    }
                    PolylineOptions rectOptions = new PolylineOptions();
                    rectOptions.color(Color.RED);
                    rectOptions.width(1);

                    rectOptions.add(fWideL);
                    rectOptions.add(fLeft);
                    rectOptions.add(fRight);
                    rectOptions.add(fWideR);
                    rectOptions.add(fWideL);

                    polyLineOne = map.addPolyline(rectOptions);

                }

                // query incident data store

                double minLatX = Math.min(fWideL.latitude, fRight.latitude);
                double maxLatX = Math.max(fWideL.latitude, fRight.latitude);

                double minLonX = Math.min(fWideL.longitude, fRight.longitude);
                double maxLonX = Math.max(fWideL.longitude, fRight.longitude);

                double minLatY = Math.min(fWideR.latitude, fLeft.latitude);
                double maxLatY = Math.max(fWideR.latitude, fLeft.latitude);

                double minLonY = Math.min(fWideR.longitude, fLeft.longitude);
                double maxLonY = Math.max(fWideR.longitude, fLeft.longitude);

                // Combining both corner pairs gives the box around all four corners; at a slanted
                // heading the box is larger than the area, so incidents just outside the area but
                // inside the box also match.
                double minLat = Math.min(minLatX, minLatY);
                double maxLat = Math.max(maxLatX, maxLatY);

                double minLon = Math.min(minLonX, minLonY);
                double maxLon = Math.max(maxLonX, maxLonY);

                try {

                    // Reads the local incident cache through ORMLite; no network request is made
                    // here.
                    QueryBuilder<IncidentExtended, Integer> qBuilder = TNCacheDataBaseHelper
                            .getInstance().getIncidentDao().queryBuilder();

                    Where<IncidentExtended, Integer> where = qBuilder.where();
                    where.le("latitude", maxLat).and().le("longitude", maxLon).and()
                            .ge("latitude", minLat).and().ge("longitude", minLon);

                    PreparedQuery<IncidentExtended> pq = qBuilder.prepare();

                    // This local list shadows the incidents field, so the layer's list is left
                    // untouched.
                    ExtentedIncidents incidents = new ExtentedIncidents();

                    incidents.setIncidents(TNCacheDataBaseHelper.getInstance().getIncidentDao()
                            .query(pq));
                    for (IncidentExtended incident : incidents.getIncidents()) {
                        // One message per incident found; duplicates are filtered in the handler.
                        Message m = null;
                        m = incidentIdHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putInt("incident_id", incident.getId());
                        m.setData(b);
                        incidentIdHandler.sendMessage(m);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Provider events are not used.
     */
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public final void onProviderEnabled(String provider) {

    }

    @Override
    public final void onProviderDisabled(String provider) {

    }

    // Math functions

    private static double getProjectionDistance(float speed, boolean front) {
        // Returns a distance in kilometres: above 65 (Location speed is in m/s, about 234 km/h)
        // the short pair, 0.01 front and 0.02 sides; otherwise 0.03 and 0.04 in daylight and the
        // short pair at night.
        double result = 0;
        final float background70 = 65.f;
        if (speed > background70) {
            result = front ? 0.01 : 0.02;
        } else {
            // Calendar.MONTH counts from 0, so months 5 to 10 are June to November.
            boolean summer = Calendar.getInstance().get(Calendar.MONTH) <= 10
                    && Calendar.getInstance().get(Calendar.MONTH) >= 5;

            boolean isDay = false;

            if (summer) {
                // Day is 07:00 to 19:59 in that season and 08:00 to 17:59 otherwise. Example:
                // 14:00 in July is day, giving 0.03 km ahead; 19:00 in January is night, giving
                // 0.01 km.
                isDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 6
                        && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 20 ? true : false;
            } else {
                isDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 7
                        && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18 ? true : false;
            }
            if (isDay) {
                result = front ? 0.03 : 0.04;
            } else {
                result = front ? 0.01 : 0.02;
            }
        }
        return result;
    }

    /**
     * Plays the default notification sound; needs an attached activity for the context.
     */
    void playNotificationSound() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RingtoneManager.getRingtone(getActivity(), notification).play();
    }

    /**
     * Destination point on a sphere of radius 6371 km: from a start, a distance in kilometres and
     * a bearing in degrees, returns the point reached along the great circle. Example: 0.01 km at
     * bearing 0 from the equator moves about 0.00009° north.
     */
    private static LatLng offsetLatLng(LatLng start, double distance, double bearing) {
        final double R = 6371;
        double d = distance / R; // angular distance, distance in kilometers

        double la1 = Math.toRadians(start.latitude);
        double lo1 = Math.toRadians(start.longitude);
        double b = Math.toRadians(bearing);

        double la2 = Math.asin(Math.sin(la1) * Math.cos(d) + Math.cos(la1) * Math.sin(d)
                * Math.cos(b));
        double lo2 = lo1
                + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(la1),
                        Math.cos(d) - Math.sin(la1) * Math.sin(la2));

        return new LatLng(Math.toDegrees(la2), Math.toDegrees(lo2));
    }

    /**
     * Creates the marker and the accuracy circle on the first call, then moves both; the circle's
     * radius is the fix accuracy in metres. Needs a non-null location.
     */
    private void updateLocationMarker(Location location) {
        if (myLocationMarker == null) {
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).flat(true)
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_location_marker_circle));

            myLocationMarker = map.addMarker(options);
        }

        if (circleMyLoc == null) {
            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(location.getLatitude(), location.getLongitude()))
                    // circle center
                    .radius(location.getAccuracy())
                    // circle radius in meters
                    .strokeWidth(2)
                    .strokeColor(Color.parseColor("#FF60DCF7"))
                    .fillColor(Color.parseColor("#5060DCF7"));

            circleMyLoc = map.addCircle(circleOptions);
        }

        circleMyLoc.setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
        circleMyLoc.setRadius(location.getAccuracy());

        myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        // A non-zero bearing switches to the arrow icon rotated to the heading and anchored at 0.7
        // of its height; a zero bearing uses the round icon centred on the point.
        if (location.getBearing() != 0.0) {
            myLocationMarker.setIcon(BitmapDescriptorFactory
                    .fromResource(DrawableResources.ic_location_marker));
            myLocationMarker.setRotation(location.getBearing());
            myLocationMarker.setAnchor(0.5f, 0.7f);
        } else {
            myLocationMarker.setIcon(BitmapDescriptorFactory
                    .fromResource(DrawableResources.ic_location_marker_circle));
            myLocationMarker.setAnchor(0.5f, 0.5f);
        }
        try {
            myLocationMarker.showInfoWindow();
        } catch (Exception e) {

            TravelersLog.info("Unable to show info window");
        }
    }

    /**
     * Animates to the location over 500 ms. Values not kept take the defaults zoom 13, tilt 45,
     * bearing 0, and a kept bearing is replaced by the location's own bearing when that is
     * non-zero. Example: follow-me keeps all three, so only the target and, with a heading, the
     * bearing change. Needs a non-null location.
     */
    protected final void moveCamera(Location location, boolean keepZoom, boolean keepTilt,
            boolean keepBearing) {
        if (map != null) {
            float zoom = 13;
            float tilt = 45;
            float bearing = 0;

            // get camera position
            if (keepZoom && map.getCameraPosition() != null) {
                zoom = map.getCameraPosition().zoom;
            }
            if (keepTilt && map.getCameraPosition() != null) {
                tilt = map.getCameraPosition().tilt;
            }
            if (keepBearing && map.getCameraPosition() != null) {
                bearing = map.getCameraPosition().bearing;

                // if the location has a bearing set the bearing on the map
                if (location.getBearing() != 0) {
                    bearing = location.getBearing();
                }
            }

            // builder for the camera position
            CameraPosition.Builder builder = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(zoom)
                    .tilt(tilt).bearing(bearing);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), 500, null);
        }
    }

    /**
     * Hides the map layers and overlay controls while the search is shown and restores them after
     */
    void hideIncidentContainer(boolean isVisible) {
        // true switches each active layer off and remembers it in a flag; false turns on only what
        // was remembered and clears the flags, so calls must come in pairs. This first check runs
        // before toggleWeather flips weatherLayerVisible, so on restore it is skipped and
        // toggleWeather shows the overlay.
        if (weatherLayerVisible) {
            weatherOverlayWrapper.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
        if (isVisible) {
            if (followMeLayerEnabled) {
                // Goes through the button's own click handler rather than changing
                // followMeLayerEnabled here.
                followMeButton.performClick();
            }
            if (incidentLayerVisible) {
                hideIncidents();
                incidentsBlockCams = true;
            }
            if (cameraLayerVisible) {
                hideCameras();
                camsBlockIncidents = true;
            }
            if (weatherLayerVisible) {
                toggleWeather();
                weatherBlockedIncidents = true;
            }
        } else {
            if (incidentsBlockCams) {
                showIncidents();
                incidentsBlockCams = false;
            }
            if (camsBlockIncidents) {
                showCameras();
                camsBlockIncidents = false;
            }
            if (weatherBlockedIncidents) {
                toggleWeather();
                weatherBlockedIncidents = false;
            }
        }
        // In split layout the horizontal strip stays hidden either way.
        linearLayoutFloatingBarRight.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        if (splitLayout) {
            horizontalLayerButtons.setVisibility(View.GONE);
        } else {
            horizontalLayerButtons.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    // region Search

    void showPlacePreview(final PlaceDetail place) {
        // Shows the place's card sliding up, after first moving the pin onto the place if it lies
        // too far from the searched point and recentring on that point; the touch type is then
        // reset.
        if (isNotAdded()) {
            return;
        }
        if (place != null) {
            placeMarkerDropped = false;
            // move the pin to the selected place when it lies too far from the searched point
            if (searchLatLng != null
                    && !DistanceUtils.isWithinDistance(
                            LatLngUtils.toGoogleLatLng(place.getLocation()),
                            searchLatLng,
                            AppConfig.getInstance().getInteger("adjust_marker_outside_distance_limit"))) {

                // placeMarker exists whenever searchLatLng does, set by a long press or a drag;
                // the pin jumps onto the place when the distance exceeds the configured limit.
                placeMarker.setPosition(LatLngUtils.toGoogleLatLng(place.getLocation()));
            }

            if (searchLatLng != null) {
                // Recentres on the searched point on the next message-loop turn, keeping the zoom.
                new Handler(placeMoveCallback).sendEmptyMessage(0);
            }

            Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimIds.slide_preview_up);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (previewContainer != null) {
                        // commitAllowingStateLoss lets the card be swapped in even after the
                        // activity has saved its state.
                        getChildFragmentManager().beginTransaction().replace(ViewIds.previewContainer,
                                PreviewCardFragment.newInstance(place), "preview").commitAllowingStateLoss();
                        previewContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            if (previewContainer != null) {
                previewContainer.startAnimation(anim);
            }
        }

        // A map-started search is used up once a preview has been shown.
        if (_mapTouchType == MapTouchType.MapLongClick
                || _mapTouchType == MapTouchType.MarkerDragEnd) {
            _mapTouchType = MapTouchType.None;
        }
    }

    /**
     * While the panel is open, long press and pin dragging are off; hideIncidentPanel turns them
     * back on. An open panel gets the new incident through the "incident" fragment found in the
     * activity; a closed one slides down and becomes visible as the animation starts.
     */
    void showIncidentPanel(final IncidentExtended incident) {
        if (isNotAdded() || incident == null) {
            return;
        }
        map.setOnMapLongClickListener(null);
        map.setOnMarkerDragListener(null);
        if (placeMarker != null) {
            placeMarker.setDraggable(false);
        }
        if (incidentContainer != null && incidentContainer.getVisibility() == View.VISIBLE) {
            IncidentDetailFragment fragment = (IncidentDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("incident");
            if (fragment != null) {
                fragment.setIncident(incident);
            }
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimIds.slide_incident_down);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (incidentContainer != null) {
                        incidentContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (incidentContainer != null) {
                incidentContainer.startAnimation(anim);
            }
        }
    }

    // region Split layout management and related events

    private void setIncidentMargin(int margin) {
        // Sets equal left and right margins in dp on the incident panel: 65 in split layout, 0 in
        // stacked.
        if (incidentContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) incidentContainer
                    .getLayoutParams();
            int px = 0;
            if (margin == 0) {
                px = 0;
            } else {
                px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                        getResources().getDisplayMetrics());
            }
            params.leftMargin = params.rightMargin = px;
            incidentContainer.setLayoutParams(params);
        }
    }

    /**
     * Returns early when detached or already GONE. Restores dragging and long press, resets
     * selectedIndex, recentres when follow-me is on, and sets the panel GONE only when the
     * slide-up animation ends.
     */
    final void hideIncidentPanel() {
        if (isNotAdded() || incidentContainer != null && incidentContainer.getVisibility() == View.GONE) {
            return;
        }
        if (placeMarker != null) {
            placeMarker.setDraggable(true);
        }
        selectedIndex = -1;
        map.setOnMapLongClickListener(mapLongClickListener);
        map.setOnMarkerDragListener(markerDragListener);
        // reset the map to the current location on followme
        if (followMeLayerEnabled) {
            if (LocationTracker.getInstance().getBestLocation() != null) {
                moveCamera(LocationTracker.getInstance().getBestLocation(), false, false, false);
            } else {
                // Without a fix the map recentres on its own centre, which sets zoom, tilt and
                // bearing to the moveCamera defaults.
                moveCamera(LatLngUtils.toLocation(map.getCameraPosition().target), false, false,
                        false);
            }
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimIds.slide_incident_up);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (incidentContainer != null) {
                    incidentContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (incidentContainer != null) {
            incidentContainer.startAnimation(anim);
        }
    }

    /**
     * isProgramatic true makes the next camera change show the selected place's preview. A null
     * target only changes the zoom.
     */
    void animateToLatLng(LatLng latLng, float zoomToLevel, boolean isProgramatic) {
        programaticMove = isProgramatic;
        if (latLng != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(zoomToLevel);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), 500, null);

        } else {
            // only change the zoom level
            map.animateCamera(CameraUpdateFactory.zoomTo(zoomToLevel));
        }
    }

    /**
     * Returns early when detached or already GONE; otherwise slides the card down and sets it GONE
     * when the animation ends.
     */
    final void hidePreview() {
        if (isNotAdded() || previewContainer != null && previewContainer.getVisibility() == View.GONE) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimIds.slide_preview_down);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (previewContainer != null) {
                    previewContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (previewContainer != null) {
            previewContainer.startAnimation(anim);
        }
    }

    /**
     * A pick from the list hides the result list and asks for the place's details by id;
     * PlaceDetailRequestListener continues with the answer. Any trip state is dropped.
     */
    @Override
    public final void onPlaceSelected(PlaceSelectEvent place) {
        if (isNotAdded() || place == null) {
            return;
        }
        searchResultContainer.setVisibility(View.GONE);
        PlaceDetailRequest request = new PlaceDetailRequest(getActivity(), place.placeId,
                place.description, false);
        spiceManager.execute(request, new PlaceDetailRequestListener(this));
        TripState.clearInstance();
    }

    @Override
    public final void onSearchCleared() {
        // Moves focus away from the search field.
        horizontalLayerButtons.requestFocus();
        searchResultsAdapter.clear();
        // set the view to invisible
        searchResultContainer.setVisibility(View.GONE);
    }

    /**
     * Non-empty results replace the list content and show the header; null or empty shows the
     * empty view instead.
     */
    @Override
    public final void onSearchResults(ArrayList<PlaceSelectEvent> places) {
        // show the empty header
        if (places != null && !places.isEmpty()) {
            TravelersLog.debug("debug : some results");
            resultCount.setVisibility(View.VISIBLE);
            findView(ViewIds.emptyView).setVisibility(View.GONE);
            resultList.setEmptyView(null);
            searchResultsAdapter.clear();
            try {
                for (PlaceSelectEvent place : places) {
                    searchResultsAdapter.add(place);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            searchResultsAdapter.notifyDataSetChanged();
        } else {
            findView(ViewIds.emptyView).setVisibility(View.VISIBLE);
            resultList.setEmptyView(findView(ViewIds.emptyView));
            resultCount.setVisibility(View.GONE);
            TravelersLog.debug("debug : no results");
        }
    }

    /**
     * When the search began from a long press or a pin drag, the results panel stays closed;
     * otherwise it is emptied and opened.
     */
    @Override
    public final void onSearchStarted() {
        if (_mapTouchType == MapTouchType.MarkerDragEnd
                || _mapTouchType == MapTouchType.MapLongClick) {
        } else {
            searchResultsAdapter.clear();
            searchResultsAdapter.notifyDataSetChanged();
            searchResultContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSearchHidden() {
        searchResultContainer.setVisibility(View.GONE);
    }

    /**
     * Only true opens PlaceSearchFragment with this fragment as its listener; false does nothing.
     */
    @Override
    public final void onShowDialog(boolean show) {
        if (show == true) {
            PlaceSearchFragment test = PlaceSearchFragment.newInstance(this, false);
            test.show(getActivity().getSupportFragmentManager().beginTransaction(), "show");
        }

    }

    /**
     * true shows a close button bound to clearSearchClick and the selected place as hint; false
     * shows the trip drawer button and the default hint. The header is refreshed after either.
     */
    private void setSearchMode(boolean enabled) {
        if (enabled) {
            ((MainActivity) getActivity()).setRightImageButton(DrawableResources.ic_close_dp, clearSearchClick);
            if (selectedPlace != null) {
                searchField.setHint(selectedPlace.getPlaceHolderText());
            }
        } else {
            ((MainActivity) getActivity()).setRightImageButton(DrawableResources.ic_drawer_trip, drawerClickListener);
            searchField.setHint(getString(AppResourceIds.search_place_holder));
        }

        ((MainActivity) getActivity()).refreshHeader();
    }

    /**
     * Gives callers a save listener bound to this fragment.
     */
    public final com.octo.android.robospice.request.listener.RequestListener<IncidentExtended> createIncidentCallback() {
        return new IncidentSaveListener(this);
    }

    /**
     * Drops the place marker at the given position with a bounce animation
     */
    void dropPlaceMarker(final LatLng position, final MarkerDropCallback callback) {
        // Any previous pin is replaced; the new one starts hidden so it first appears in its
        // raised position.
        if (placeMarker != null) {
            placeMarker.remove();
            placeMarker = null;
        }
        placeMarker = map.addMarker(new MarkerOptions().position(position).draggable(true)
                .visible(false).title(placeMarkerTitle));
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final BounceInterpolator interpolator = new BounceInterpolator();
        // Frame loop every 16 ms: t = 1 minus the bounce curve at elapsed/1000 ms, floored at 0,
        // and an anchor of 1 + t lifts the pin t marker heights above its point. At 0 ms the pin
        // sits one height up; the loop ends on the first frame where the curve reaches 1, at the
        // latest from 1000 ms, and then reports the drop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placeMarker == null) {
                    return;
                }
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = Math.max(1 - interpolator.getInterpolation((float) elapsed / 1000), 0);
                placeMarker.setAnchor(0.5f, 1.0f + t);
                placeMarker.setVisible(true);
                if (t > 0.0) {
                    handler.postDelayed(this, 16);
                } else {
                    placeMarkerDropped = true;
                    if (callback != null) {
                        callback.onMarkerDropped(position);
                    }
                }
            }
        });
    }

    // region OnBackPress

    @Override
    public final boolean isHandled() {
        // Back press closes one thing at a time, in this order: incident panel, search results by
        // clearing the text, keyboard overlay, then the search pin with all search state. Returns
        // false after closing something and true only when none of these was open.
        if (incidentContainer != null && incidentContainer.getVisibility() == View.VISIBLE) {
            hideIncidentPanel();
        } else if (searchResultContainer != null && searchResultContainer.getVisibility() == View.VISIBLE) {
            // The focus listener is detached while the text is cleared, then searchFocusListener
            // is attached.
            searchField.setOnFocusChangeListener(null);
            searchField.setText("");
            searchField.setOnFocusChangeListener(searchFocusListener);
        } else if (keyboardOverlay != null && keyboardOverlay.getVisibility() == View.VISIBLE) {
            keyboardOverlayClick.onClick(null);
        } else {
            if (placeMarker == null) {
                return true;
            }
            clearSearchClick.onClick(null);
        }
        return false;
    }

    // endregion

    // region OnLoadingChanged handlers

    private void enterSplitLayout(boolean isLoading) {
        // Arranges split mode: long press and drag off, report button hidden, idle hide re-armed,
        // search and keyboard closed, buttons moved from the horizontal to the vertical strip,
        // preview and pin hidden, incident panel inset 65 dp, map stretched to the bottom and the
        // weather overlay pinned to the top with no map padding.
        if (map != null) {
            map.setOnMapLongClickListener(null);
            map.setOnMarkerDragListener(null);
        }
        (findView(ViewIds.imageButtonReportIncident)).setVisibility(View.GONE);

        if (idleHandler != null) {
            idleHandler.removeCallbacks(idleRunnable);
            idleHandler.postDelayed(idleRunnable, 30000);
        }

        if (searchResultContainer.getVisibility() == View.VISIBLE) {
            searchField.setOnFocusChangeListener(null);
            searchField.setText("");
            searchField.setOnFocusChangeListener(searchFocusListener);
        }

        if (keyboardOverlay.getVisibility() == View.VISIBLE) {
            keyboardOverlayClick.onClick(null);
        }
        if (layersVisible) {
            // The horizontal strip shrinks to zero width; the vertical strip grows from zero
            // height, pivoting at its bottom-right corner, and keeps its end state.
            Animation alphaHide = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f);
            Animation alphaShow = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            alphaHide.setDuration(500);
            alphaShow.setDuration(500);
            alphaShow.setFillAfter(true);
            alphaShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    updateVerticalLayerButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            alphaHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    horizontalLayerButtons.setVisibility(View.GONE);
                    updateHorizontalLayerButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // isLoading true is the first setup from onViewCreated: the horizontal strip is hidden
            // at once instead of animated.
            if (isLoading) {
                horizontalLayerButtons.setVisibility(View.GONE);

            } else {
                horizontalLayerButtons.startAnimation(alphaHide);
            }
            verticalLayerButtons.startAnimation(alphaShow);
        } else {
            // With the buttons hidden by idling, they are brought back and the ad slot's
            // background animates between the two colour values over 100 ms.
            showLayerButtons();
            updateVerticalLayerButtons();
            horizontalLayerButtons.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofObject(
                    adViewWarpper,
                    "backgroundColor",
                    new ArgbEvaluator(), 0x00F6F6F6, 0);
            animator.setDuration(100);
            animator.start();
        }
        if (selectedPlace != null) {
            hidePreview();
        }

        if (placeMarker != null) {
            placeMarker.setDraggable(false);
            placeMarker.setVisible(false);
        }

        if (incidentContainer != null && incidentContainer.getVisibility() == View.VISIBLE) {
            setIncidentMargin(65);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findView(
                ViewIds.map_frame).getLayoutParams();
        // Rule value 1 sets ALIGN_PARENT_BOTTOM; the stacked layout passes 0 to remove it.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        findView(ViewIds.map_frame).setLayoutParams(params);

        RelativeLayout.LayoutParams myLocParams = (RelativeLayout.LayoutParams) myLocationWrapper
                .getLayoutParams();
        myLocParams.bottomMargin = 0;
        myLocationWrapper.setLayoutParams(myLocParams);

        RelativeLayout.LayoutParams weatherParams = (RelativeLayout.LayoutParams) weatherOverlayWrapper
                .getLayoutParams();
        weatherParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        weatherOverlayWrapper.setLayoutParams(weatherParams);

        if (Build.VERSION.SDK_INT > 10) {
            findView(ViewIds.map_frame).setPadding(0, 0, 0, 0);
        }
    }

    private void enterStackedLayout(boolean isLoading) {
        // Reverses enterSplitLayout: long press and drag on, report button shown, the vertical
        // strip traded for the horizontal one, preview shown again when a place is selected and no
        // panel is open, pin shown, map recentred on the user keeping zoom, tilt and bearing,
        // panel margins removed, map above the ad slot with 55 dp top padding.
        if (map != null) {
            map.setOnMapLongClickListener(mapLongClickListener);
            map.setOnMarkerDragListener(markerDragListener);
        }

        // pendingIntent is cleared on the next message-loop turn rather than at once.
        if (pendingIntent != null) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    pendingIntent = null;
                }
            });
        }

        (findView(ViewIds.imageButtonReportIncident)).setVisibility(View.VISIBLE);

        if (idleHandler != null) {
            idleHandler.removeCallbacks(idleRunnable);
            idleHandler.postDelayed(idleRunnable, 30000);
        }

        TravelersLog.debug("OC :: portrait with layers " + layersVisible);
        if (layersVisible) {
            // The horizontal strip grows from zero width; the vertical strip shrinks to zero
            // height and is set GONE when it ends.
            Animation alphaHide = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
            Animation alphaShow = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            alphaHide.setDuration(500);
            alphaShow.setDuration(500);
            alphaShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    verticalLayerButtons.setVisibility(View.GONE);
                    updateVerticalLayerButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            alphaHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    updateHorizontalLayerButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            horizontalLayerButtons.startAnimation(alphaHide);
            // On first setup the vertical strip is not animated.
            if (!isLoading) {
                verticalLayerButtons.startAnimation(alphaShow);
            }

        } else {
            showLayerButtons();
            updateHorizontalLayerButtons();
            verticalLayerButtons.setVisibility(View.GONE);
        }

        if (selectedPlace != null && incidentContainer != null
                && incidentContainer.getVisibility() == View.GONE) {
            showPlacePreview(selectedPlace);
        }

        if (placeMarker != null) {
            placeMarker.setDraggable(true);
            placeMarker.setVisible(true);
        }

        if (LocationTracker.getInstance().getBestLocation() != null) {
            moveCamera(LocationTracker.getInstance().getBestLocation(), true, true, true);
        }

        setIncidentMargin(0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findView(
                ViewIds.map_frame).getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        // The map now ends above the ad slot instead of at the parent's bottom.
        params.addRule(RelativeLayout.ABOVE, adViewWarpper.getId());
        findView(ViewIds.map_frame).setLayoutParams(params);

        RelativeLayout.LayoutParams myLocParams = (RelativeLayout.LayoutParams) myLocationWrapper
                .getLayoutParams();
        // 50 dp bottom margin for the centre-on-me button in this layout; split layout sets 0.
        myLocParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        myLocationWrapper.setLayoutParams(myLocParams);

        RelativeLayout.LayoutParams weatherParams = (RelativeLayout.LayoutParams) weatherOverlayWrapper
                .getLayoutParams();
        weatherParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        weatherOverlayWrapper.setLayoutParams(weatherParams);

        if (Build.VERSION.SDK_INT > 10) {
            int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
                    getResources().getDisplayMetrics());
            findView(ViewIds.map_frame).setPadding(0, marginTop, 0, 0);
        }
    }

    /**
     * Brings the horizontal strip's icons in line with the layer flags, restores the ad slot
     * background, shows the strip only while layersVisible, shows the header shadow only while no
     * incident panel is open, and sets the weather margin back to 65 dp.
     */
    final void updateHorizontalLayerButtons() {
        ((ImageButton) horizontalLayerButtons.findViewById(ViewIds.imageButtonIncidents))
                .setImageResource(incidentLayerVisible ? DrawableResources.ic_bottom_nav_incident_over
                        : DrawableResources.ic_bottom_nav_incident);

        ((ImageButton) horizontalLayerButtons.findViewById(ViewIds.imageButtonCameras))
                .setImageResource(cameraLayerVisible ? DrawableResources.ic_bottom_nav_camera_over
                        : DrawableResources.ic_bottom_nav_camera);

        ((ImageButton) horizontalLayerButtons.findViewById(ViewIds.imageButtonWeather))
                .setImageResource(weatherLayerVisible ? DrawableResources.ic_bottom_nav_weather_over
                        : DrawableResources.ic_bottom_nav_weather);

        adViewWarpper.setBackgroundColor(getResources().getColor(
                ColorIds.activity_background_color));
        horizontalLayerButtons.setVisibility(layersVisible ? View.VISIBLE : View.GONE);
        if (incidentContainer != null && incidentContainer.getVisibility() == View.GONE) {
            ((MainActivity) getActivity()).showHeaderShadow();
        }

        setWeatherTopMargin(65);

    }

    /**
     * Vertical counterpart of updateHorizontalLayerButtons: same icon syncing and visibility from
     * layersVisible, but the header shadow is hidden and the weather margin is 5 dp.
     */
    final void updateVerticalLayerButtons() {
        ((ImageButton) verticalLayerButtons.findViewById(ViewIds.imageButtonIncidents))
                .setImageResource(incidentLayerVisible ? DrawableResources.ic_bottom_nav_incident_over
                        : DrawableResources.ic_bottom_nav_incident);

        ((ImageButton) verticalLayerButtons.findViewById(ViewIds.imageButtonCameras))
                .setImageResource(cameraLayerVisible ? DrawableResources.ic_bottom_nav_camera_over
                        : DrawableResources.ic_bottom_nav_camera);

        ((ImageButton) verticalLayerButtons.findViewById(ViewIds.imageButtonWeather))
                .setImageResource(weatherLayerVisible ? DrawableResources.ic_bottom_nav_weather_over
                        : DrawableResources.ic_bottom_nav_weather);

        verticalLayerButtons.setVisibility(layersVisible ? View.VISIBLE : View.GONE);
        ((MainActivity) getActivity()).hideHeaderShadow();

        setWeatherTopMargin(5);

    }

    /**
     * isNewTripLoading true selects the split arrangement and false the stacked one, both animated
     * since isLoading is false here.
     */
    @Override
    public final void onLoadingChanged(boolean isNewTripLoading) {
        splitLayout = isNewTripLoading;
        if (isNewTripLoading) {
            enterSplitLayout(false);
        } else {
            enterStackedLayout(false);
        }
    }

    // endregion

    // region Overlay buttons

    private void bindImageButtons(ViewGroup root) {
        // Depth-first walk of the view tree: each ViewGroup is descended into, and each
        // ImageButton other than the menu handle gets overlayButtonClick.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                bindImageButtons((ViewGroup) child);
            } else if (child instanceof ImageButton
                    && child.getId() != ViewIds.imageButtonMenuHandle) {
                ((ImageButton) child).setOnClickListener(overlayButtonClick);
            }
        }
    }

    /**
     * A place with an id and a location shows at once: selectedPlace is set and the map animates
     * to zoom 15 as a programmatic move, so the preview appears when the camera arrives. Otherwise
     * the partial place is kept in the field's tag and its details are requested.
     */
    @Override
    public final void onPlaceSelected(PlaceDetail place) {
        if (place != null) {
            setSearchMode(true);
            TripState.clearInstance();
            searchField.setHint(place.getPlaceHolderText());
            if (place.getId() != null && place.getLocation() != null) {
                selectedPlace = place;
                animateToLatLng(LatLngUtils.toGoogleLatLng(selectedPlace.getLocation()), 15, true);
                searchField.setTag(null);
            } else {
                searchField.setTag(place);
                PlaceDetailRequest request = new PlaceDetailRequest(getActivity(),
                        place.getPlaceId(), place.getAddress(), false);
                spiceManager.execute(request, new PlaceDetailRequestListener(this));
            }
        }
        // Runs for every call, null place included: focus returns to the search field after 100
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchField.requestFocus();
            }
        }, 100);

    }

    /**
     * Request 2001 with data passes the returned place straight to a PlaceDetailRequestListener,
     * as if a detail request had succeeded.
     */
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2001 && data != null) {
            PlaceDetail place;
            place = (PlaceDetail) data.getSerializableExtra("place");
            new PlaceDetailRequestListener(this).onRequestSuccess(place);
        }
    }

}
