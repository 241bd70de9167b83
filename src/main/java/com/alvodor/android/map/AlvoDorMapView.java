/*
 * Displays the traffic map and handles its gestures, pop-up balloon, local incident and camera
 * cache, and background refresh. Each finished touch gesture (and each zoom button press) launches
 * the two traffic tasks through executeGetTrafficTask, which skips any task that is still running.
 * Double taps, zoom buttons and multi-touch clear the overlays. Tapping an item shows a balloon
 * via showBalloon, and its details button opens an Incident or CameraWindow screen chosen by the
 * snippet's first comma field. Incidents and cameras are kept in a SQLite database whose two
 * tables are emptied each time the view is constructed, then filled through insertIncident and
 * insertCamera.
 */
package com.alvodor.android.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.alvodor.android.R;
import com.alvodor.android.ads.Ads;
import com.alvodor.android.map.cameras.Camera;
import com.alvodor.android.map.cameras.CameraWindow;
import com.alvodor.android.map.incidents.Incident;
import com.alvodor.android.map.traffic.TrafficDataTask;
import com.alvodor.android.map.traffic.TrafficOverlay;
import com.alvodor.android.map.traffic.TrafficTask;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class AlvoDorMapView extends MapView implements GestureDetector.OnGestureListener {
  public static final long REFRESH_TRHESHOLD = 180;
  public int MAX_SEVERITY=17;
  private final String DATABASE_NAME = "Traffic";
  private final int DATABASE_VERSION = 6;
  public final String INCIDENTS_TABLE_NAME = "Incidents";
  public final String CAMERAS_TABLE_NAME = "Cameras";
  
  /**
   * Set to the most recently constructed view, so other classes can reach the live map without
   * holding a reference to it.
   */
  public static AlvoDorMapView ACTIVE_INSTANCE;
  public GeoPoint lastMapCenter = new GeoPoint(0,0);
  public GeoPoint lastIncidentMapCenter = new GeoPoint(0,0);
  public boolean forceRefresh = false;
  public long lastUpdate = -1;
  private boolean doNotRefresh = false;
  public boolean settingsChanged = false;
  public String lastUrlRequested = " ";
  public boolean isDrawing = false;
  private boolean wasTapped = false;
  private boolean containsBallon = false;
  /**
   * Starts 1,000,000 ms before construction, so the first freshness check finds it already old.
   */
  public Date incidentsTimestamp = new Date(new Date().getTime()-1000000);
  public String DeviceID;
  public boolean isForecastEnable;
  private String title = "";	 
  private String snippet = "";
  
  public ArrayList<String> overlayTypes = new ArrayList<String>();
  
  public Rect incidentsRect = new Rect(0, 0, 0, 0);
  public Rect camerasRect = new Rect(0, 0, 0, 0);
  
  public double MinLatitude; 
  public double MinLongitude;
  public double MaxLatitude;
  public double MaxLongitude;
  /**
   * Fraction trimmed from each visible span before isOutOfBonds tests the view against the loaded
   * area.
   */
  private static double THRESHOLD_OUT_OF_BONDS=0.05;
  
  public Long latestTrafficThreadId = (long) -1;
  public TrafficOverlay lastTrafficOverlay;
  private GestureDetector gestureScanner = new GestureDetector(this);
  
  private static Method mMotionEvent_getPointerCount;
  
  static {
      try {
          mMotionEvent_getPointerCount = MotionEvent.class.getMethod("getPointerCount" );
          /* success, this is a newer device */
      } catch (NoSuchMethodException nsme) {
          /* failure, must be older device */
      }
  };

  public FixedMyLocationOverlay myLocOverlay;
  public Hashtable<Integer,Camera> currentViewCameras = new Hashtable<Integer, Camera>();
  
  /**
   * Order matters here: the location overlay and its "location" tag are added first, the balloon
   * is built before its button listener, and the insert statements are compiled only after the
   * database is open, because the insert methods use them.
   */
  public AlvoDorMapView(Context context,  AttributeSet attrs) {
      super(context, attrs);
      ACTIVE_INSTANCE = this;
      // Initialise small image overlay for My Location
      myLocOverlay = new FixedMyLocationOverlay(context, this);
      myLocOverlay.enableMyLocation();
      getOverlays().add(myLocOverlay);
      overlayTypes.add("location");
      
      gestureScanner.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			
  			public boolean onSingleTapConfirmed(MotionEvent e) {
  				return false;
  			}
  			
  			public boolean onDoubleTapEvent(MotionEvent e) {
  				return false;
  			}
  			
  			// Double tap drops every overlay and its type tag before zooming in, so items placed
  			// for the old zoom level are not redrawn at the new one.
  			public boolean onDoubleTap(MotionEvent event) {
  	        	MapController cont = getController();
  	    		getOverlays().clear();
  	  	    	overlayTypes.clear();
				cont.zoomIn();
  				return true;
  			}
  		});
      // Create incident pop up window
      noteballoon = (BalloonLayout)((LayoutInflater)context.getSystemService("layout_inflater")).
      inflate(R.layout.balloonlayout, null); 
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(200, 100); 
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      noteballoon.setLayoutParams(layoutParams); 
      
      ImageView detailsButton = (ImageView)noteballoon.findViewById(R.id.details_button); 
      final Context cx = context;
      detailsButton.setOnClickListener(new View.OnClickListener() { 
		public void onClick(View v) {
			// The first comma field picks the screen, e.g. "INC,..." opens Incident and "CAM,..."
			// opens CameraWindow; any other prefix does nothing.
			String[] snippetArr = snippet.split(",");
			if(snippetArr[0].compareTo("INC" )==0)
			{
				// replaceAll removes every "INC," occurrence in the snippet, not only the leading
				// prefix.
				String localsnippet = snippet.replaceAll("INC,", "");
				Intent myIncidentDetailsIntent = new Intent();
				myIncidentDetailsIntent.setComponent(new ComponentName(context, Incident.class));				
			    Bundle stats = new Bundle();
				stats.putString("snippet", localsnippet);
				// The comparison ignores case, so "user reported" gets the same replacement title.
				if(title.equalsIgnoreCase("User Reported"))
					stats.putString("title", "Incident reported by user");
				else
					stats.putString("title", title);
				myIncidentDetailsIntent.putExtras(stats);
				// Set before the activity starts, so the map does not refresh while the details
				// screen is open; ReinitializeTriggers clears it.
				doNotRefresh = true;				
				cx.startActivity(myIncidentDetailsIntent);
			}
			else if(snippetArr[0].compareTo("CAM" )==0)
			{
				String localsnippet = snippet.replaceAll("CAM,", "");
				Intent myIncidentDetailsIntent = new Intent();
				myIncidentDetailsIntent.setComponent(new ComponentName(context, CameraWindow.class));				
			    Bundle stats = new Bundle();
				stats.putString("snippet", localsnippet);
				stats.putString("title", title);
				myIncidentDetailsIntent.putExtras(stats);
				doNotRefresh = true;				
				cx.startActivity(myIncidentDetailsIntent);
			}
		} });
     
        OpenHelper openHelper = new OpenHelper(getContext());
        db = openHelper.getWritableDatabase();
        insertStmt = db.compileStatement(INSERT);
        insertCamStmt = db.compileStatement(INSERT_CAM);
        // Both tables are emptied on every construction, so the cache only holds rows inserted
        // during this view's lifetime.
        db.execSQL("DELETE FROM " + INCIDENTS_TABLE_NAME);
        db.execSQL("DELETE FROM " + CAMERAS_TABLE_NAME);
        
		showCameras = true;
    	showIncidents = true;
    	showRoadwork = false;
    	lastZommLevel = getZoomLevel(); 
  }
  
  public TrafficTask getLookUpTrafficTask() {
		return lookUpTrafficTask;
	}

public TrafficDataTask getLookUpDataTask() {
	return lookUpDataTask;
}

  
  public boolean isForceRefresh() {
	return forceRefresh;
}

public void setForceRefresh(boolean forceRefresh) {
	this.forceRefresh = forceRefresh;
}

public boolean isDoNotRefresh() {
	return doNotRefresh;
}

public void setDoNotRefresh(boolean doNotRefresh) {
	this.doNotRefresh = doNotRefresh;
}
  

public synchronized boolean isForecastEnable() {
	return isForecastEnable;
}

public synchronized void setForecastEnable(boolean isForecastEnable) {
	this.isForecastEnable = isForecastEnable;
}

public void openDatabase() {
    if (db == null) {
        OpenHelper openHelper = new OpenHelper(getContext());
        db = openHelper.getWritableDatabase();
    }
  }
  
  public void disableMyLocation() {
  	if (myLocOverlay!=null)
  	if (myLocOverlay.isMyLocationEnabled())
  		myLocOverlay.disableMyLocation();
  }
  
  public void enableMyLocation() {
  	if (myLocOverlay!=null)
  	if (!myLocOverlay.isMyLocationEnabled())
      	myLocOverlay.enableMyLocation();
  }
  
  public void setDeviceID(String theID) {
  	DeviceID = theID;
  }
    
  public void setShowCameras(boolean showCam) {
  	showCameras = showCam;
  }
  
  /**
   * Turning roadwork on raises MAX_SEVERITY from 17 to 18 and flags settingsChanged only on an
   * off-to-on change; turning it off resets it to 17 without flagging.
   */
  public void setShowRoadwork(boolean showWork) {
  	if (showWork)
  	{
  		MAX_SEVERITY=18;
  		if (!showRoadwork)
  			settingsChanged = true;
  	}
  	else
  		MAX_SEVERITY=17;
  	
  	showRoadwork = showWork;
  }
  
  public void setShowIncidents(Boolean showInc) {
  	showIncidents = showInc;
  }
  
  public boolean getShowCameras() {
  	return showCameras;
  }
  
  public boolean getShowRoadwork() {
  	return showRoadwork;
  }
    
  public boolean getShowIncidents() {
  	return showIncidents;
  }
  
  public void closeDatabase() {
  	
  }
  
 @Override
  public void draw(Canvas canvas) {
	  try {
	  	// isDrawing is true only while MapView draws; draw errors are logged and swallowed, so a
	  	// failed frame does not crash the view.
	  	isDrawing = true;
	    super.draw(canvas);
	    isDrawing = false;
	  }
	  catch(Exception Err) {
		  Log.e("alvodorMapView.draw", "draw error");
	  }
  }
  
  
  /**
   * Only the first letter is checked after lowercasing, e.g. "SB" gives "Southbound". "na" is
   * tested first because it also starts with "n"; unmatched input is returned unchanged.
   */
  public String getFullDirection(String Direction)
  {
	  String Testdirection = Direction.toLowerCase();
	  
	  if (Testdirection.equals("na"))
		  return "N/A";
	  else if (Testdirection.startsWith("n"))
		  return "Northbound";
	  else if (Testdirection.startsWith("s"))
		  return "Southbound";
	  else if (Testdirection.startsWith("e"))
		  return "Eastbound";
	  else if (Testdirection.startsWith("w"))
		  return "Westbound";
	  else
		  return Direction;
  }
  
  // Pop-up balloon shown for a tapped incident or camera
  private BalloonLayout noteballoon = null;
  /**
   * Title and snippet are stored in fields for the details button to read later; the snippet
   * prefix decides the balloon's heading and the icon height used as its offset.
   */
  public void showBalloon(GeoPoint tappedPoint, String title, String snippet) {
  	noteballoon.setVisibility(0); 
	this.title = title;
	this.snippet = snippet;

  	String noteText="";
  	String titleText="";
  	if(snippet.startsWith("INC"))
  	{
  		titleText = title;
	  	Drawable incidenticon = getResources().getDrawable(R.drawable.rediconshadow);
	  	noteballoon.setHeightOffset(incidenticon.getIntrinsicHeight());
  		// Incident snippets are split on commas: user reports show field 5; others show field 1,
  		// then field 3 if it is not empty, then field 6 as the severity.
  		String[] Description = snippet.split(",");
  		if (title.contains("User"))
  			noteText = Description[5];
  		else
  			if (Description[3].length()>0)
  				noteText = Description[1] + ", " +  Description[3] + ", " +  "Severity: " + Description[6];
  			else
  				noteText = Description[1] + ", " +  "Severity: " + Description[6];
  	}
  	else if(snippet.startsWith("CAM"))
  	{
  		titleText = "Camera";
    	Drawable cameraicon = getResources().getDrawable(R.drawable.camera);
    	noteballoon.setHeightOffset(cameraicon.getIntrinsicHeight());
  		noteText = title;
  	}
  	
  	((TextView)noteballoon.findViewById(R.id.note_label)).setText(titleText); 
  	// Text longer than 27 characters is cut to 25 plus "...", e.g. 40 characters become 28.
  	if (noteText.length()>27)
  		noteText = noteText.substring(0, 25) + "...";
  	((TextView)noteballoon.findViewById(R.id.note_text)).setText(noteText); 
  	// The balloon is removed before being re-added, because a view cannot be added while it still
  	// has a parent.
  	if (noteballoon.getParent() != null)
  		removeView(noteballoon);
  	this.addView(noteballoon, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, tappedPoint, MapView.LayoutParams.BOTTOM_CENTER)); 
  	
  	GeoPoint point = tappedPoint;
  	// When ads are shown, the map centers on the point currently 40 pixels above the view's middle
  	// instead of the tapped point.
  	if (Ads.isShowAds())
  	{
 	    Projection proj = this.getProjection();
 	    int pixelX = this.getWidth()/2; 
	    int pixelY = this.getHeight()/2-40; 
	    point = proj.fromPixels(pixelX, pixelY); 
  	}
  	this.getController().animateTo(point);
	containsBallon = true;
  }

  public void addOverlayType(String overlay) {
  	overlayTypes.add(overlay);
  }
  
  public void setTapped(boolean tapped) {
  	wasTapped = tapped;
  }
  
	private TrafficTask lookUpTrafficTask;
	private TrafficDataTask lookUpDataTask;	
	
  /**
   * Each task is started only if none exists or the previous one has finished, so repeated calls
   * never overlap two runs of the same task; synchronized keeps two callers from both creating
   * one.
   */
  public synchronized void executeGetTrafficTask(boolean clearLastMap) {
    	if ((lookUpTrafficTask==null) || (lookUpTrafficTask.getStatus().equals(AsyncTask.Status.FINISHED)))
    	{
    		lookUpTrafficTask = new TrafficTask(this);
    		lookUpTrafficTask.execute(clearLastMap);
    	}
    	
    	if ((lookUpDataTask==null) || (lookUpDataTask.getStatus().equals(AsyncTask.Status.FINISHED)))
    	{
    		lookUpDataTask = new TrafficDataTask(this);
    		lookUpDataTask.execute();	
    	}
  }

  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	  super.onSizeChanged(w, h, oldw, oldh);
  }
  
  
  /***************************************************************************
	 * 
	 * 
	 * SQLite Database Code
	 ***************************************************************************/  
	  
	 public class OpenHelper extends SQLiteOpenHelper {
	        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
	                int version) {
	            super(context, name, factory, version);
	        }
	        
	        public OpenHelper(Context context) {
	        	// Uses the same name and version as DATABASE_NAME and DATABASE_VERSION; raising
	        	// the version triggers onUpgrade.
	        	super(context, "Traffic", null, 6);
	        }
	        
	        @Override
	        public void onCreate(SQLiteDatabase db) {
	            // Coordinates are stored as integers and both tables are indexed on latitude then
	            // longitude.
	            db.execSQL("CREATE TABLE IF NOT EXISTS Incidents (id INTEGER PRIMARY KEY, latitude INTEGER, longitude INTEGER, type TEXT, highway TEXT, location TEXT, direction TEXT, started DATE, description TEXT, severity TEXT )");
	            db.execSQL("CREATE TABLE IF NOT EXISTS Cameras (id INTEGER PRIMARY KEY, latitude INTEGER, longitude INTEGER, url TEXT, description TEXT)");
	            db.execSQL("CREATE INDEX idx_inccoords ON Incidents (latitude, longitude)");
	            db.execSQL("CREATE INDEX idx_camcoords ON Cameras (latitude, longitude)");
	            }//onCreate

	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	            // Upgrading drops both tables and recreates them empty, so cached rows do not
	            // survive a version change.
	            db.execSQL("DROP TABLE IF EXISTS Incidents");
	            db.execSQL("DROP TABLE IF EXISTS Cameras");
	            onCreate(db);
	        }//onUpgrade
	    }//public class OpenHelper extends SQLiteOpenHelper
	
	 /**
	  * OR IGNORE leaves an existing row in place when the id is already present, so re-inserting
	  * the same item is harmless.
	  */
	 private final String INSERT = "INSERT OR IGNORE INTO " + "Incidents" 
	 + "(id, latitude, longitude, type, highway, location, direction, started, description, severity ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	 private final String INSERT_CAM = "INSERT OR IGNORE INTO " + "Cameras" 
	 + "(id, latitude, longitude, url, description) VALUES(?,?,?,?,?)";

	 public SQLiteDatabase db;
	 private SQLiteStatement insertStmt;
	 private SQLiteStatement insertCamStmt;

	 public SQLiteDatabase getDb() {
		return db;
	}
	 
	 public ArrayList<String> getOverlayTypes() {
		return overlayTypes;
	}
	 
	 /**
	  * Parameter order differs from column order: Description goes to column 9, after Highway,
	  * Location, Direction and Started. Clearing the bindings first stops values from the previous
	  * call from carrying over.
	  */
	 public long insertIncident(int IncidentID, int Latitude, int Longitude, String Type, String Description, String Highway, String Direction, String Location, String Started, String Severity){ 

		    insertStmt.clearBindings();
		    insertStmt.bindLong(1, IncidentID);
		    insertStmt.bindLong(2, (long) (Latitude));
		    insertStmt.bindLong(3, (long) (Longitude));
		    insertStmt.bindString(4, Type);
		    insertStmt.bindString(5, Highway);
		    insertStmt.bindString(6, Location);
		    insertStmt.bindString(7, Direction);
		    insertStmt.bindString(8, Started);
		    insertStmt.bindString(9, Description);
		    insertStmt.bindString(10, Severity);
		    return insertStmt.executeInsert();
	 }//public long insertIncident

	 public long insertCamera(int cameraId, int Latitude, int Longitude, String Url, String Description){ 

		    insertCamStmt.clearBindings();
		    insertCamStmt.bindLong(1, cameraId);
		    insertCamStmt.bindLong(2, (long) (Latitude));
		    insertCamStmt.bindLong(3, (long) (Longitude));
		    insertCamStmt.bindString(4, Url);
		    insertCamStmt.bindString(5, Description);
		    return insertCamStmt.executeInsert();
	 }//public long insertCamera
	 /***************************************************************************
		 * 
		 * 
		 * SQLite Database Code
		 ***************************************************************************/  
	 
	 public boolean showCameras;
	 public boolean showIncidents;
	 private boolean showRoadwork;
	 public int lastZommLevel;
	/**
	 * Keeps the zoom buttons from hiding themselves; each press clears the overlays, zooms one
	 * step, then requests fresh traffic for the new view.
	 */
	public void setZoomListener() {
		ZoomButtonsController controller = getZoomButtonsController();
		controller.setAutoDismissed(false);
		controller.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
		public void onZoom(boolean zoomin) {
			MapController cont = getController();
			getOverlays().clear();
	    	overlayTypes.clear();
			if(zoomin){
				cont.zoomIn();
			}
			else{
				cont.zoomOut();
			}
			executeGetTrafficTask(false); 
		}//public void onZoom(boolean zoomin) {

		public void onVisibilityChanged(boolean visible) {}});
	}//public void setZoomListener() {
	
	/**
	 * Returns -1 when the reflective call fails, which onTouchEvent treats as a single pointer.
	 */
	private int getPointCount(MotionEvent event) {
	    try {
          return (Integer) mMotionEvent_getPointerCount.invoke(event);
      } catch (IllegalArgumentException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      } catch (InvocationTargetException e) {
          e.printStackTrace();
      }
      return -1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean Result = false;
		
		// The detector consumes double taps; its other callbacks all return false and pass the
		// event on.
		if(gestureScanner.onTouchEvent(ev)){
			Result =  true;
		}//if(gestureScanner.onTouchEvent(ev)){
		else{
			// With two or more pointers, overlays are cleared once (only if any remain), and the
			// event still goes to MapView so the pinch is handled.
			if ((mMotionEvent_getPointerCount != null) && (getPointCount(ev) > 1)) {
				if (overlayTypes.size()>0) {
					getOverlays().clear();
					overlayTypes.clear();
				}
				super.onTouchEvent(ev);
				Result = true;
			}
			else
			{
				// Reset before dispatch, so only a setTapped(true) made during this event keeps
				// the balloon open on ACTION_UP.
				wasTapped = false;
		    	try{
		    	Result = super.onTouchEvent(ev);

			    	if((ev.getAction()==MotionEvent.ACTION_UP) && !wasTapped && (containsBallon)){ 
			    		removeView(noteballoon);
			    		noteballoon.setVisibility(View.GONE);
			    		containsBallon = false;
			    	}//if((ev.getAction()==MotionEvent.ACTION_UP) && !wasTapped && (containsBallon)){ 
		    	
					// Every finger lift outside gestures and multi-touch requests new traffic
					// data; exceptions in this block are swallowed and the result keeps its last
					// value.
					if(ev.getAction()==MotionEvent.ACTION_UP)
					    executeGetTrafficTask(false); 
		    	}//try
		    	catch(Exception Err) {
		    		
		    	}//catch
			}
		}
		return Result;
	}//END OF OUR TOUCH

	public boolean onDown(MotionEvent e) {
		return false;
	}//public boolean onDown(MotionEvent e) {

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}//public boolean onFling

	public void onLongPress(MotionEvent e) {
	  //Do nothing here
	}//public void onLongPress
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}//public boolean onScroll

	public void onShowPress(MotionEvent e) {
 	  //Do nothing here
	}//public void onShowPress

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}//public boolean onSingleTapUp
		
	/**
	 * Records the refresh time in milliseconds and clears both refresh flags.
	 */
	public void ReinitializeTriggers() {
		lastUpdate = Calendar.getInstance().getTimeInMillis();
		forceRefresh = false;
		doNotRefresh = false;
	}//public void ReinitializeTriggers() {

	/**
	 * Spans are shrunk by 5% before comparing, e.g. a latitude span of 1,000,000 (E6) becomes
	 * 950,000, and with center 40,000,000 gives 39.525 to 40.475 degrees.
	 */
	public boolean isOutOfBonds() {
		boolean result = false;
		
		int currentLatSpan = (int) (getLatitudeSpan()-getLatitudeSpan()*THRESHOLD_OUT_OF_BONDS);
		int currentLongSpan = (int) (getLongitudeSpan()-getLongitudeSpan()*THRESHOLD_OUT_OF_BONDS);
		
		GeoPoint geoCenter = getMapCenter();
		
		double minLat = (double)(geoCenter.getLatitudeE6()-currentLatSpan/2)/1e6;
		double maxLat = (double)(geoCenter.getLatitudeE6()+currentLatSpan/2)/1e6;
		
		double minLong = (double)(geoCenter.getLongitudeE6()-currentLongSpan/2)/1e6;
		double maxLong = (double)(geoCenter.getLongitudeE6()+currentLongSpan/2)/1e6;
		
		Rectangle rectScreen = new Rectangle(minLong, minLat, maxLong, maxLat);
		
		// The first call only captures the loaded area from the Min/Max fields and returns false;
		// later calls compare against that stored rectangle.
		if ( rectImage==null)
			rectImage = new Rectangle(MinLongitude, MinLatitude, MaxLongitude, MaxLatitude);
		else
		{
			if (!rectImage.Contain(rectScreen))
				result = true;
		}
		return result;		
	}//public boolean isOutOfBonds()
	
	public Rectangle rectImage;
	public class Rectangle {		

		public Point p1;
		public Point p2;
		
		public Rectangle(double longMin, double latMin, double longMax, double latMax){
			p1 = new Point(longMin,latMin);
			p2 = new Point(longMax,latMax);
		}//public Rectangle()

		public Point getP1() {
			return p1;
		}

		public void setP1(Point p1) {
			this.p1 = p1;
		}

		public Point getP2() {
			return p2;
		}

		public void setP2(Point p2) {
			this.p2 = p2;
		}

		/**
		 * True only if r lies inside this rectangle or on its edges; p1 is the lower-left corner
		 * (min longitude, min latitude) and p2 the upper-right.
		 */
		public boolean Contain(Rectangle r) {
			boolean result = true;
						
			if(r.p1.x < this.p1.x ){
				result = false;
			}//if(r.p1.x < this.p1.x ){
			
			else if(r.p1.y < this.p1.y ){
				result = false;
			}//else if(r.p1.y < this.p1.y ){
			
			else if(r.p2.x > this.p2.x ){
				result = false; 
			}//else if(r.p2.x > this.p2.x ){
			
			else if(r.p2.y > this.p2.y ){
				result =  false;
			}//else if(r.p2.y > this.p2.y ){
			
			return result;
		}//public boolean Contain( r) {
	}//public class Rectangle
	
	/**
	 * x holds longitude and y latitude, the order Rectangle passes them in.
	 */
	public class Point {
		private double x;
		private double y;

		Point(double x0,double y0){
			x = x0;
			y = y0;
		}//Point(double x0,double y0){

		public void setX(double x_New) {
			x = x_New;
		}//public void setX(double x_New) {

		public void setY(double y_New) {
			y = y_New;
		}//public void setY(double y_New) {

		public double getX() {
			return x;
		}//public double getX() {

		public double getY() {
			return y;
		}//public double getY() {
	}//public class Point

	
	
}//public class AlvoDorMapView extends MapView {
