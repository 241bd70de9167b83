/*
 * Shows the user's saved locations in a list, with the device's current position optionally pinned
 * as row 0, and lets the user add, remove or pick one. Requests run through a RoboSpice
 * SpiceManager that is started in onStart and stopped in onStop. LocationsLoadCallback and
 * RemoveLocationCallback write their results back into the package-visible fields locations,
 * adapter, handler and spiceManager. The adapter, the context menu and item clicks all read the
 * shared locations list and hasCurrentLocation. A tapped row goes to the listener, back to a
 * preview caller, or back as result extras in select mode.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdPaths;
import com.daltetec.lib.loaders.BooleanByIntLoader;
import com.daltetec.lib.loaders.MyLocationsRequest;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.Analytics;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.activity.LoadingFragment;
import com.daltetec.lib.ui.activity.ToolbarActivity;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.TravelersLog;

import java.util.ArrayList;
import java.util.List;

public final class MyLocationsFragment 
extends LoadingFragment implements AdapterView.OnItemClickListener, OnDialogActionListener {

	/**
	 * Shared with both callbacks, which execute requests and clear cache entries through it.
	 */
	SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
	private ListView listView;
	/**
	 * Null until the first load or addCurrentLocation; onResume treats null as nothing loaded yet.
	 */
	List<MyLocation> locations = null;
	LocationsAdapter adapter;
	Typeface typeface;
	Typeface mediumTypeface;
	/**
	 * LocationsLoadCallback posts its delayed animation stop through this handler.
	 */
	Handler handler = new Handler();
	/**
	 * Set from the hosting activity's "SELECT" extra. When true, a tap returns the location as
	 * result extras and finishes the activity.
	 */
	private boolean selectMode = false;
	/**
	 * Only the one-argument constructor sets it, so a fragment the framework recreates through the
	 * empty constructor has none.
	 */
	private PlaceSelectionListener listener;
	/**
	 * True when addCurrentLocation put the device position at index 0. The adapter then uses a
	 * separate row layout for that row, and the context menu refuses to delete it.
	 */
	boolean hasCurrentLocation = false;
	private AdBannerView adView;
	private FrameLayout adContainer;
	
	public MyLocationsFragment () {
		
	}
	
	public MyLocationsFragment (PlaceSelectionListener listener) {
		this.listener = listener;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.mylocations_fragment, container,false);
        
        // On API 11 and above inside MainActivity, the content is pushed down by 55dp, for example
        // 110 pixels at display density 2.0.
        if (Build.VERSION.SDK_INT > 10 && getActivity() instanceof MainActivity) {
        	int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
        	view.setPadding(0, pixels, 0, 0);
        }
        return view;
    }
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// Mode flags come from the activity's intent, so behaviour depends on which activity hosts
    	// the fragment.
    	Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null && bundle.containsKey("SELECT")) {
			selectMode = bundle.getBoolean("SELECT");
		} else {
			TravelersLog.info("BUNDLE EXTRAS WAS NULL");
		}
    	
		listView = (ListView)getView().findViewById(ViewIds.myLocationsListView);
		adContainer = (FrameLayout)getView().findViewById(ViewIds.adViewWarpper);
		
	    // The list stays hidden until showLocations has at least one row.
	    listView.setVisibility(View.GONE);
	    listView.setLongClickable(true);
	    listView.setItemsCanFocus(true);
	    listView.setOnItemClickListener(this);
	    
	    // Enables the long-press menu built in onCreateContextMenu.
	    registerForContextMenu(listView);
	    mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
	    typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinot.ttf");

	    setupAd();
    }
    
    @Override 
    public void onStart() {
        super.onStart(); 
        spiceManager.start(getActivity());
        
        // Only MainActivity and MyLocationsActivity get the title and the new-location button. The
        // button opens the add screen with request code 1, which onActivityResult checks.
        ToolbarActivity activity = null;
        if (getActivity() instanceof MainActivity) {
        	activity = (MainActivity) getActivity();
        } else if (getActivity() instanceof MyLocationsActivity) {
        	activity = (MyLocationsActivity) getActivity();
        }
        
        if (activity != null) {
	        activity.setTitleResource(AppResourceIds.my_locations);
	        activity.setRightButton(AppResourceIds.new_location, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), AddLocationActivity.class);
					startActivityForResult(intent, 1);
				}
			});
	        
	        if (selectMode) {
	        	activity.showDefaultBackButton();
	        }
	        
	        if (isFromPreview()) {
	        	activity.showDefaultBackButton();
	        }
        }
        Analytics.trackScreen(MyLocationsFragment.this.getActivity(), AppResourceIds.mycameras);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
		if (adView != null) {
			adView.resumeAd();
		}
		
		// On first resume, logged-in users fetch from the server behind the spinner, while others
		// only get the current-position row if a fix exists. Later resumes just redraw the
		// existing list.
		if (locations == null) {
			if (UserDefaultsHelper.getInstance().isLoggedIn()) {
				loadLocations(false);
			} else {
				addCurrentLocation();
			}
		}
		
		if (locations != null && locations.size() > 0) {
			showLocations();
		}
	}
	
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pauseAd();
		}
		super.onPause();
	}
    
    @Override
    public void onStop() {
        // Only a manager that was started is asked to stop.
        if (spiceManager.isStarted())
            spiceManager.shouldStop();
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	if (adView != null) {
			adView.destroyAd();
		}
    	super.onDestroy();
    }

    /**
     * Both dialog actions do nothing until setupAd has created a banner: positive hides it and
     * negative rebuilds it.
     */
    @Override
	public void onPositive() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onNegative() {
		if (adView != null) {
			setupAd();
		}
	}
	
	private void setupAd() {
		// Builds a banner unless the host is a MainActivity whose billing helper reports ad-free.
		// Any previous banner is destroyed and the container emptied first, so only one stays
		// attached.
		if (!(getActivity() instanceof MainActivity) || !((MainActivity)getActivity()).getBillingHelper().isAdFree()) {
			
			if (adView != null) {
				adView.destroyAd();
			}
			adContainer.removeAllViews();
			
			adView = new AdBannerView(getActivity(), AdPaths.buildAdUnitPath(AdPaths.myLocationsScreen));
			if (LocationTracker.getInstance() != null && LocationTracker.getInstance().getBestLocation() != null) {
				adView.setupAd(LocationTracker.getInstance().getBestLocation());
			} else {
				adView.setupAd(null);
			}
				
			adContainer.addView(adView);
		}
	}
    
    // Loading Locations
    
    final void loadLocations(boolean fromMain){
    	// fromMain picks the feedback: MainActivity's toolbar refresh animation instead of the
    	// fragment's spinner.
    	if (fromMain) {
    		if (getActivity() instanceof MainActivity) {
    			((MainActivity)getActivity()).startRefreshAnimation();
    		}
    	} else {
    		showLoading();
    	}
        MyLocationsRequest mnsFromNetwork = new MyLocationsRequest();
        mnsFromNetwork.setPriority(0);
        // The reply is cached under MyLocationsRequest.cacheKey() for the configured duration, so
        // a load within that time may come from cache unless the entry was removed first, as the
        // delete path does.
        spiceManager.execute(mnsFromNetwork, MyLocationsRequest.cacheKey(), AppConfig.getInstance().getLong(AppConfig.mylocationsCacheDuration), new LocationsLoadCallback(MyLocationsFragment.this));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	// Long-pressing the current-position row shows a message instead of a menu. Any other row
    	// gets one Remove item with id 2, which onContextItemSelected matches.
    	if(info.position == 0 && hasCurrentLocation == true) {
    		DialogHelper.showMessage(getActivity(), getString(AppResourceIds.mylocation_delete_message));
    	} else {
	    	menu.setHeaderTitle(AppResourceIds.my_locations);
	    	menu.add(Menu.NONE, 2, Menu.NONE, AppResourceIds.remove);
    	}
    	
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	if (item.getItemId() == 2) {
			TravelersLog.info("Entering on Context item selected");
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The row leaves the local list before the server confirms, and the cached list is
			// dropped so the reload after deletion goes to the network.
			MyLocation location = locations.get(info.position);
			locations.remove(info.position);
		    showLoading();
		    spiceManager.removeDataFromCache(MyLocations.class, MyLocationsRequest.cacheKey());
			BooleanByIntLoader deleteMLRequest = new BooleanByIntLoader(location.getId());
			spiceManager.execute(deleteMLRequest, new RemoveLocationCallback(MyLocationsFragment.this));
		}
    	
        // Returns true for every item, so other context items are consumed without action.
        return true;
    }
   
	private boolean isFromPreview () {
		// Any "fromPreview" extra counts, whatever its value.
		return (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("fromPreview"));		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TravelersLog.info("Result code");
		TravelersLog.info(Integer.toString(resultCode));
	    // Only a RESULT_OK return from the add screen triggers a reload, and it shows neither
	    // spinner nor animation.
	    if (requestCode == 1) {
	         // The cache is not cleared here, so a cached response within its lifetime may be
	         // returned.
	         if(resultCode == Activity.RESULT_OK){
	             MyLocationsRequest mnsFromNetwork = new MyLocationsRequest();
	             spiceManager.execute(mnsFromNetwork, MyLocationsRequest.cacheKey(), AppConfig.getInstance().getLong(AppConfig.mylocationsCacheDuration), new LocationsLoadCallback(MyLocationsFragment.this));
	         }
	    }
     }
	
	public void showLocations () {
		// Does nothing for a null or empty list, so an empty reply leaves the list view hidden.
		// The adapter is created once; later calls only notify it.
		if (locations != null && locations.size() > 0) {
			
			if ( adapter == null) {
				adapter = new LocationsAdapter();
				listView.setAdapter(adapter);
			}
			
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	void addCurrentLocation() {
	    	// Adds a row only when a best location is known. The first attempt uses the cached
	    	// address's first line and the tracker's current location. If any of those calls
	    	// throws, the row gets an empty address and the best location's coordinates.
	    	if (LocationTracker.getInstance().getBestLocation() != null) {
	    		MyLocation location = new MyLocation();
	    		location.setName(getString(AppResourceIds.my_location));
	    		try {
	    			location.setAddress(LocationTracker.getInstance().getCachedAddress(true).getAddressLine(0));
	    			location.setPosition(new LatLng(LocationTracker.getInstance().getLocation().getLatitude(), LocationTracker.getInstance().getLocation().getLongitude()));
	    		} catch (Exception e) {
	    			location.setAddress("");
	    			location.setPosition(new LatLng(LocationTracker.getInstance().getBestLocation().getLatitude(), LocationTracker.getInstance().getBestLocation().getLongitude()));
	    		}
	    			
	    		
	    		
	    		if (locations == null) {
	    			locations = new ArrayList<MyLocation>();
	    		}
	    		
	    		// Index 0 matches the position-0 checks in the adapter and the context menu.
	    		locations.add(0, location);
	    		hasCurrentLocation = true;
	    	} else {
	    		hasCurrentLocation = false;
	    	}
	    	
	}

	/**
	 * Reads the fragment's locations list directly, so positions map one-to-one to list indexes,
	 * and each item id is its position.
	 */
	class LocationsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return locations.size();
		}

		@Override
		public Object getItem(int position) {
			return locations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view;
			
			
			// Each row is inflated fresh and convertView is never reused, so the two row layouts
			// cannot be mixed up.
			if (hasCurrentLocation && position == 0) {
				view = LayoutInflater.from(getActivity()).inflate(LayoutIds.mylocations_currentlocation_row, null);
			} else {
				view = LayoutInflater.from(getActivity()).inflate(LayoutIds.mylocations_row, null);
			}

			
			TextView textViewLocation = (TextView) view.findViewById(ViewIds.textViewMyLocation);
			TextView textViewAddress = (TextView) view.findViewById(ViewIds.textViewAddress);
			
			textViewLocation.setText(locations.get(position).getName());
			textViewAddress.setText(locations.get(position).getAddress());
			
			textViewLocation.setTypeface(mediumTypeface);
			textViewAddress.setTypeface(typeface);
			
			return view;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Checks run in order: a listener wins, then a preview caller gets a PlaceDetail in the
		// "place" extra, then select mode. With none of these, a tap does nothing.
		MyLocation location = locations.get(position);
		
		if(location != null && listener != null) {
			listener.onPlaceSelected(location.toPlaceDetail());
		} else if (location != null && isFromPreview()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("place", location.toPlaceDetail());
			getActivity().setResult(Activity.RESULT_OK,returnIntent);
			getActivity().finish();
		} else if (location != null && selectMode) {
			// The create-trip screens read the pick back from these extras.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("NAME", location.getName());
			returnIntent.putExtra("ADDRESS", location.getAddress());
			returnIntent.putExtra("LAT", location.getPosition().getLatitude());
			returnIntent.putExtra("LON", location.getPosition().getLongitude());
			getActivity().setResult(Activity.RESULT_OK,returnIntent);
			getActivity().finish();
		}
	}
}
