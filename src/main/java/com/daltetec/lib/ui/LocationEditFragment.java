/*
 * Hosts the screen for saving a new place or editing an existing one: a name field, save and
 * cancel buttons, and, when adding from AddLocationActivity, a place search bar and a map. The
 * address and coordinates come either from the PlaceDetail passed in its arguments or from a
 * search. A search resolves through a place detail request or a geocode request, and the result
 * moves the map marker. Saving needs both an address and a location. Anonymous users first get
 * credentials from a flags request and then save; logged-in users save directly. All requests run
 * on a SpiceManager that is started in onStart and stopped in onStop.
 */
package com.daltetec.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.DrawableResources;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.AppStartupHelper;
import com.daltetec.lib.helpers.LocationTracker;
import com.daltetec.lib.helpers.MapHelper;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.GeocodeRequest;
import com.daltetec.lib.loaders.LocationQueryType;
import com.daltetec.lib.loaders.PlaceDetailRequest;
import com.daltetec.lib.loaders.SavePlaceRequest;
import com.daltetec.lib.loaders.StringFlagsRequest;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.util.LatLngUtils;
import com.daltetec.lib.util.StringUtils;
import com.daltetec.lib.widgets.GooglePlacesAutoCompleteTextView;
import com.daltetec.lib.widgets.PlaceSelectEvent;
import com.daltetec.lib.widgets.PlaceSelectListener;

public final class LocationEditFragment extends Fragment {
	/**
	 * Coordinates of the place being saved; the save button refuses to save while this is null.
	 */
	LatLng         location;
	/**
	 * Full address text saved with the place; it must be non-empty before saving.
	 */
	String         address;
	/**
	 * Name shown as the hint when editing; it is derived in onCreate from the place's name and
	 * address.
	 */
	private String placeName;
	/**
	 * True while adding a place. It is set to false in onCreate once a PlaceDetail argument is
	 * present.
	 */
	boolean        isNewPlace;
	/**
	 * Applied to the cancel button only when set before onViewCreated runs.
	 */
	View.OnClickListener cancelClickListener;

	PlaceDetail place;//in case of editting this will be set

	EditText nameField;
	GooglePlacesAutoCompleteTextView placeSearchView;

	GoogleMap map;
	Marker    marker;
	/**
	 * Runs every request this fragment makes. Requests only execute between start in onStart and
	 * shouldStop in onStop.
	 */
	SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

	Button saveButton;
	Button cancelButton;

	private Typeface mediumTypeface = null;
	private Typeface regularTypeface = null;

	/**
	 * Starts in add mode; onCreate switches to edit mode when arguments carry a place.
	 */
	public LocationEditFragment() {
		super();
		isNewPlace = true;
	}

	/**
	 * Stores the place under the "place" key that onCreate reads. Passing null gives a fragment in
	 * add mode.
	 */
	public static LocationEditFragment newInstance(PlaceDetail place) {
		LocationEditFragment myFragment = new LocationEditFragment();

		Bundle args = new Bundle();
		args.putSerializable("place", place);
		myFragment.setArguments(args);

		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is used without a null check, so the fragment expects to be created
		// through newInstance.
		PlaceDetail place = (PlaceDetail) getArguments().getSerializable("place");

		if (place != null) {
			this.place = place;
			location = place.getLocation();
			String possibleName = StringUtils.splitFirst(place.getAddress(), ",");

			// Keeps the leading address segment as the name when it begins or ends with the place
			// name. For example, "Central Park West" with name "Central Park" keeps "Central Park
			// West"; otherwise the plain name is used.
			if (possibleName.startsWith(place.getName()) || possibleName.endsWith(place.getName()))
				placeName = possibleName;
			else
				placeName = place.getName();

			// A place with an empty address uses its name as the address, so the save check still
			// passes.
			address = TextUtils.isEmpty(place.getAddress()) ? placeName : place.getAddress();
			isNewPlace = false;
		}
		else
			isNewPlace = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;

		// MainActivity and other hosts inflate different layouts. Both must contain the name,
		// save, cancel and saving-indicator views looked up below.
		if (getActivity() instanceof MainActivity)
			view = inflater.inflate(LayoutIds.savelocation_layout, container, false);
		else
			view = inflater.inflate(LayoutIds.add_location_activity, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinot.ttf");

		// The search header and the map are set up only when adding from AddLocationActivity. In
		// every other case, placeSearchView and map stay null.
		if (isNewPlace == true && getActivity() instanceof AddLocationActivity) {
			View headerView = LayoutInflater.from(getActivity()).inflate(LayoutIds.search_header_view, null);
			placeSearchView = (GooglePlacesAutoCompleteTextView) headerView;

			placeSearchView.setHint("");
			((AddLocationActivity) getActivity()).showCustomHeaderView(headerView);
			placeSearchView.setTypeface(mediumTypeface);
			placeSearchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			placeSearchView.setSingleLine(true);
			placeSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

			Drawable drawable = getResources().getDrawable(DrawableResources.search_icon_topnav);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			placeSearchView.setCompoundDrawables(drawable, null, null, null);

			placeSearchView.setOnPlaceSelectedListner(new PlaceSelectListener() {
				@Override
				public void onSearchActiveChanged(boolean isLoading) {
				}

				@Override
				public void onPlaceCleared() {
				}

				@Override
				public void onPlaceSelected(PlaceSelectEvent event) {
					// The search box stays disabled until the place detail request answers. The
					// name field is pre-filled with the first part of the chosen description.
					placeSearchView.setEnabled(false);
					address = event.description;
					nameField.setText(StringUtils.splitFirst(address, ","));
					PlaceDetailRequest request = new PlaceDetailRequest(getActivity(), event.placeId, event.description, true);
					spiceManager.execute(request, new com.daltetec.lib.ui.PlaceDetailListener(LocationEditFragment.this, (byte) 0));
				}
			});
			placeSearchView.setImeActionLabel(getString(AppResourceIds.search), EditorInfo.IME_ACTION_SEARCH);
			placeSearchView.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					boolean handled = false;

				// Only the search action is consumed. Empty text is swallowed without starting a
				// geocode request.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)	{
					handled = true;
					if(!placeSearchView.getText().toString().isEmpty())	{
						nameField.setText(StringUtils.splitFirst(placeSearchView.getText().toString(), ","));
						address  = placeSearchView.getText().toString();
						// Disabled until the geocode callback re-enables it, so a second search
						// cannot overlap the first.
						placeSearchView.setEnabled(false);
						GeocodeRequest geocodeRequest = new GeocodeRequest(placeSearchView.getText().toString(),
								LocationQueryType.ADDRESS, getActivity());
						spiceManager.execute(geocodeRequest, new com.daltetec.lib.ui.GeocodeCallback(LocationEditFragment.this));
					}
				}
					return handled;
				}
			});

			((AddLocationActivity) getActivity()).showDefaultBackButton();

			// The map is configured only once, while the field is still null.
			if (map == null) {
				// The support library adds a map declared in this fragment's layout to the activity.
				TNSupportMapFragment frag = ((TNSupportMapFragment) getFragmentManager().findFragmentById(ViewIds.addLocationMap));

				map = frag.getMap();
				if (map != null)   {
					map.getUiSettings().setZoomControlsEnabled(false);
					map.getUiSettings().setCompassEnabled(true);
					map.setMyLocationEnabled(true);
					map.getUiSettings().setMyLocationButtonEnabled(false);

					// Centres on the best known device location at zoom 15, animated over 500 ms,
					// when one exists.
					if (LocationTracker.getInstance().getBestLocation() != null) {
						Location myLocation = LocationTracker.getInstance().getBestLocation();
						CameraPosition cameraPosition = new CameraPosition.Builder().target(new com.google.android.gms.maps
								.model.LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(15).build();
						map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
					}
				}
			}
		}

		// Both references point to the same view id, so the label typeface and the name typeface
		// below end up on the same widget.
		TextView textView = (TextView) getView().findViewById(ViewIds.locatioNameText);
		nameField = (EditText) getView().findViewById(ViewIds.locatioNameText);
		cancelButton = (Button) getView().findViewById(ViewIds.cancelMyLocationButton);

		// When editing, focus starts in the name field. When adding, the cancel button is hidden.
		if(!isNewPlace)	{
			nameField.requestFocus();
		}   else
		{
			cancelButton.setVisibility(View.GONE);
		}

		nameField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any of these keyboard actions, including a plain Enter (IME_NULL), acts as a
				// save click. saveButton is assigned below, before any key event can reach this
				// listener.
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
					case EditorInfo.IME_ACTION_GO:
					case EditorInfo.IME_ACTION_SEARCH:
					case EditorInfo.IME_ACTION_NEXT:
					case EditorInfo.IME_NULL:
						saveButton.performClick();
						break;
					default:
						return false;
				}

				// Returns false even after saving, so the keyboard's default handling of the
				// action still happens.
				return false;
			}
		});

		saveButton = (Button) getView().findViewById(ViewIds.saveMyLocationButton);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {

				// Saving needs a non-empty address and a resolved location. Without either, only
				// the "address empty" message is shown.
				if (address != null && !address.isEmpty() && location != null)
				{
					// An empty name falls back to the hint, which in edit mode is placeName or the
					// first address segment.
					if (nameField.getText().toString().isEmpty()) {
						nameField.setText(nameField.getHint());
					}

					// Names longer than 100 characters are rejected with a message. A
					// 101-character name is refused, while 100 characters passes.
					if (!nameField.getText().toString().isEmpty() && nameField.getText().toString().length() > 100)
					{
						DialogHelper.showMessage(getActivity(), getString(AppResourceIds.locationnameverylong));
					}   else
					{
						// Inputs are locked while saving; a failure turns them back on.
						saveButton.setEnabled(false);
						cancelButton.setEnabled(false);
						nameField.setEnabled(false);
						// New places show the host activity's loading view; edits show the inline
						// "saving" indicator instead.
						if(isNewPlace)	{
							((AddLocationActivity)getActivity()).showLoading();
						}   else	{
							getView().findViewById(ViewIds.textSavingWrapper).setVisibility(View.VISIBLE);
						}

						// Anonymous users first request credentials at priority 0. The listener
						// handed the request then performs the place save.
						if(!UserDefaultsHelper.getInstance().isLoggedIn())
						{
							StringFlagsRequest request = new StringFlagsRequest(UserDefaultsHelper.getInstance()
									.getAnonymousEmail(), UserDefaultsHelper.getInstance().getBuuidMd5(), "");
							request.setPriority(0);
							spiceManager.execute(request, new com.daltetec.lib.ui.SaveLocationListener(LocationEditFragment.this, (byte) 0));
						}
						else {
							// Logged-in users save straight away with the current location, name
							// and address.
							SavePlaceRequest request = new SavePlaceRequest(location, nameField.getText().toString()
									, address);
							spiceManager.execute(request, new com.daltetec.lib.ui.SaveLocationCallback(LocationEditFragment.this));
						}
					}
				}
				else {
					DialogHelper.showMessage(getActivity(), getString(AppResourceIds.add_location_address_empty));
				}
			}
		});

		// Only a listener set before this point is attached; a later call to
		// setCancelClickListener has no effect on this view.
		if(cancelClickListener != null)
			cancelButton.setOnClickListener(cancelClickListener);

		textView.setTypeface(regularTypeface);
		nameField.setTypeface(mediumTypeface);
		saveButton.setTypeface(mediumTypeface);
		if (cancelButton != null)
			cancelButton.setTypeface(mediumTypeface);

		if(!isNewPlace)
		{
			// The hint is what an empty name field gets replaced with on save. Resize mode keeps
			// the form visible above the keyboard.
			nameField.setHint((placeName.isEmpty()) ? StringUtils.splitFirst(address, ",") : placeName);
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starting here matches the shouldStop in onStop, so requests only run while the fragment
		// is started.
		spiceManager.start(getActivity());
		AppStartupHelper.getInstance().initialize(getActivity(), true);
	}

	@Override
	public void onStop() {
		// shouldStop is only called on a started manager.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

	/**
	 * Handles the anonymous credentials response for a save. On success it stores them and
	 * continues with the place save through this class's nested save callback.
	 */
	private class SaveLocationListener implements RequestListener<String[]> {

		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			getView().findViewById(ViewIds.textSavingWrapper).setVisibility(View.GONE);
			if(isNewPlace)
			((AddLocationActivity)getActivity()).hideLoading();
		}

		@SuppressLint("LongLogTag") @Override public void onRequestSuccess(String[] result)
		{
			if (result != null && result.length > 0)
			{
				// Entries 0 and 1 are stored as the anonymous email and the hashed id, so the
				// response must hold at least two entries.
				UserDefaultsHelper.getInstance().setAnonymousEmail(result[0]);

				UserDefaultsHelper.getInstance().setBuuidMd5(result[1]);

				SavePlaceRequest request = new SavePlaceRequest(location, nameField.getText().toString(), address);
				spiceManager.execute(request, new SaveLocationCallback());
			}
		}
	}

	/**
	 * Receives the coordinates of a place picked from the search suggestions.
	 */
	private class PlaceDetailListener implements RequestListener<PlaceDetail> {
		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			// Re-enables the search box on the UI thread and reports that the place could not be
			// located.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					placeSearchView.setEnabled(true);
					DialogHelper.showMessage(getActivity(), getString(AppResourceIds.unable_to_geocode));
				}
			});
		}

		@SuppressLint("LongLogTag") @Override public void onRequestSuccess(PlaceDetail result)
		{
			placeSearchView.setEnabled(true);

			// Adds a marker at the new location and centres the map on it at zoom 15.
			location        = result.getLocation();
			marker = map.addMarker(MapHelper.getInstance(getActivity()).getMapMarker(map, LatLngUtils.toGoogleLatLng(location)));
			marker.setPosition(LatLngUtils.toGoogleLatLng(location));
			UiHelper.centreMapOnMarker(marker, map);
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLngUtils.toGoogleLatLng(location), 15), 500, null);

			//if we're editing an existing saved location
			if (place != null) {
				// When editing an existing place, a resolved location triggers the save at once.
				saveButton.callOnClick();
			}
		}
	}

	/**
	 * Receives coordinates for text typed into the search box. It converts them from the maps
	 * LatLng to the app's own LatLng type.
	 */
	private class GeocodeCallback implements RequestListener<com.google.android.gms.maps.model.LatLng> {
		@Override
		public void onRequestFailure(final SpiceException spiceException)
		{
			getActivity().runOnUiThread(new Runnable()
			{

				@Override public void run()
				{
					placeSearchView.setEnabled(true);
					DialogHelper.showMessage(getActivity(), getString(AppResourceIds.unable_to_geocode));
				}
			});
		}

		@SuppressLint("LongLogTag") @Override public void onRequestSuccess(com.google.android.gms.maps.model.LatLng result) {

			placeSearchView.setEnabled(true);
			// Only the location is updated here; the address was already set from the typed text
			// before the request.
			location = new LatLng(result.latitude, result.longitude);
			marker = map.addMarker(MapHelper.getInstance(getActivity()).getMapMarker(map, result));
			marker.setPosition(result);
			UiHelper.centreMapOnMarker(marker, map);
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(result, 15), 500, null);
		}
	}

	/**
	 * Handles the place save response, and in both cases hides the inline saving indicator.
	 */
	private class SaveLocationCallback implements RequestListener<PlaceDetail> {
		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			getView().findViewById(ViewIds.textSavingWrapper).setVisibility(View.GONE);
			// Only add mode showed the activity's loading view, so only add mode hides it.
			if(isNewPlace)
				((AddLocationActivity)getActivity()).hideLoading();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(AppResourceIds.location_save_fail).setNeutralButton(AppResourceIds.okay,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		@Override
		public void onRequestSuccess(PlaceDetail result) {
			getView().findViewById(ViewIds.textSavingWrapper).setVisibility(View.GONE);

			// A new place saved from MainActivity is reported to it before the success message
			// appears.
			if(isNewPlace && getActivity() instanceof MainActivity)
				((MainActivity)getActivity()).onLocationSaved();
			DialogHelper.showMessage(getActivity(),getString(AppResourceIds.location_save_success));
		}
	}

	/**
	 * Must be called before the view is created, because onViewCreated only reads this field once.
	 */
	public void setCancelClickListener(View.OnClickListener cancelClickListener)
	{
		this.cancelClickListener = cancelClickListener;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When editing, each resume re-saves the place for a logged-in user if the address and
		// name are both non-empty. Otherwise the saving indicator is hidden.
		if(!isNewPlace)
		{
			if(UserDefaultsHelper.getInstance().isLoggedIn())
			{
				if(address !=null && !address.isEmpty() && !nameField.getText().toString().isEmpty()) {
					getView().findViewById(ViewIds.textSavingWrapper).setVisibility(View.VISIBLE);
					saveButton.setEnabled(false);
					cancelButton.setEnabled(false);
					nameField.setEnabled(false);
					// Same save as the button's logged-in path, with the inputs locked first.
					SavePlaceRequest request = new SavePlaceRequest(location, nameField.getText().toString(), address);
					spiceManager.execute(request, new com.daltetec.lib.ui.SaveLocationCallback(LocationEditFragment.this));
				}
			}   else {
				getView().findViewById(ViewIds.textSavingWrapper).setVisibility(View.GONE);
			}

		}
	}
}
