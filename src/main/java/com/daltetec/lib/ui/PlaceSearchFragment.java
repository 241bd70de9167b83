/*
 * A frameless, cancelable dialog fragment for searching places. It shows the search text, an
 * optional selectable "My Location" header, a fixed non-selectable header, and PlaceAdapter rows
 * backed by the shared places list. Each text change, and the initial view setup, runs a
 * PlaceSearchRequest through the SpiceManager, and PlaceDetailsCallback refills the list. The
 * SpiceManager is started in onStart and stopped in onStop. Tapping a toggle row reruns the search
 * with a flag. Tapping any other place stores it as a recent entry in TNCacheDataBaseHelper,
 * unless it is saved or is My Location, then passes it to PlaceSelectListener and dismisses the
 * dialog.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.LayoutIds;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.loaders.PlaceSearchRequest;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.widgets.GooglePlacesAutoCompleteTextView;

import java.util.ArrayList;

/**
 * PlaceSearchFragment class handle address search autocomplete
 *
 */
public final class PlaceSearchFragment
    extends DialogFragment
    implements AdapterView.OnItemClickListener{

    private RelativeLayout progressWrapper;
    GooglePlacesAutoCompleteTextView searchView;
    private ImageButton clearButton;
    private ListView listView;
    /**
     * Created in onViewCreated, and notified by both PlaceDetailsCallback and the delete listener
     * after they change places.
     */
    PlaceAdapter<PlaceDetail> resultsAdapter;
    private PlaceSelectListener callback;
    SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    /**
     * Owned here and shared by reference with the adapter, the search callback and the delete
     * listener, which all read or change it on the main thread.
     */
    ArrayList<PlaceDetail> places = new ArrayList<PlaceDetail>();
    private static String MY_LOCATION_LABEL = "My Location";
    /**
     * constructs this object.
     */
    public PlaceSearchFragment() {
        // STYLE_NO_FRAME with the Holo Light theme shows the dialog without a window frame.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        setCancelable(true);
    }

    /**
     * The callback is kept only in a field, not in the arguments Bundle; if the system recreates
     * the fragment it is null, and onItemClick then ignores ordinary places.
     */
    public static PlaceSearchFragment newInstance(PlaceSelectListener callback, boolean showMyLocation)
    {
        Log.e("", "RP search fragment");
        PlaceSearchFragment frag = new PlaceSearchFragment();
        Bundle b = new Bundle();
        b.putBoolean("showmylocation", showMyLocation);
        frag.setArguments(b);
        frag.callback = callback;
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragment = inflater.inflate(LayoutIds.fragment_search, container,
                false);

        searchView = (GooglePlacesAutoCompleteTextView) fragment
                .findViewById(ViewIds.searchView1);
        clearButton = (ImageButton) fragment.findViewById(ViewIds.imageView1);
        listView = (ListView) fragment.findViewById(ViewIds.listView1);
        searchView.setAvoidAutocomplete(true);
        progressWrapper = (RelativeLayout) fragment
                .findViewById(ViewIds.progressWrapper);
        return fragment;
    }
    /**
     * progressWrapper is set in onCreateView, so this may only be called after the view exists.
     */
    final void setProgressVisible(boolean visible) {
        progressWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Any exception here is swallowed, for example a NullPointerException when getActivity()
     * returns null.
     */
    final void hideKeyboard()
    {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Failures, such as a detached activity, are ignored.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception exception) {

        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The My Location header is added as selectable, so its PlaceDetail reaches onItemClick
        // like any other row.
        if (getArguments().containsKey("showmylocation") &&
                getArguments().getBoolean("showmylocation"))
        {
            PlaceDetail place = new PlaceDetail();
            place.setAddress(MY_LOCATION_LABEL);
            place.setName(MY_LOCATION_LABEL);
            View myLocationHeader = LayoutInflater.from(getActivity())
                    .inflate(LayoutIds.search_list_item, null);
            myLocationHeader.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            listView.addHeaderView(myLocationHeader,
                    place,true);
        }
        ListView headerListView = listView;
        View header =

            LayoutInflater.from(
                getActivity()).inflate(LayoutIds.search_list_header, null);
         header.setLayoutParams(
            new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The fixed header is passed as not selectable, so its empty PlaceDetail, whose name may
        // be null, never reaches onItemClick. Both headers are added before setAdapter, which
        // older ListView versions require.
        headerListView.addHeaderView(header, new PlaceDetail(), false);

        listView.setOnItemClickListener(this);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchView.clearFocus();
                dismiss();
                Log.e("RP", "RP clicked");
            }
        });
        // Returning false lets the default handling of the editor action still run after the
        // keyboard is hidden.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                    hideKeyboard();
                    searchView.clearFocus();
                    break;

                default:
                    break;
                }
                return false;
            }
        });


        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                // The spinner appears only when the list is empty, so results already shown stay
                // visible while the user types.
                if(places.size() == 0)
                    setProgressVisible(true);
                // A new request is sent for every text change, each with its own callback.
                // Responses replace the list in the order they arrive, so the last one to arrive
                // decides what is shown.
                spiceManager.execute(new PlaceSearchRequest(searchView.getText().toString()),new PlaceDetailsCallback(PlaceSearchFragment.this));
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resultsAdapter =
            new PlaceAdapter<PlaceDetail>(this, getActivity(),places,deleteListener);
        listView.setAdapter(resultsAdapter);
        setProgressVisible(true);
        // The first search runs with the current text so the list is filled before the user types
        // anything.
        spiceManager.execute(new PlaceSearchRequest(searchView.getText().toString()),new PlaceDetailsCallback(PlaceSearchFragment.this));
    }

    /**
     * Set up when the fragment is constructed, so it is already non-null when onViewCreated hands
     * it to the adapter.
     */
    private RecentDeleteListener deleteListener = new RecentDeleteListener() {

        @Override
        public void onDelete(PlaceDetail place) {
            // Only places with an id above zero are deleted. If deleteRecent throws, the exception
            // is printed and the list is left unchanged.
            if (place.getId() > 0)
            {
                try {
                    TNCacheDataBaseHelper.getInstance().deleteRecent(place.getId());
                    places.remove(place);
                    resultsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop()
    {
        // shouldStop is called only on a started manager.
        if (spiceManager.isStarted())
        {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        hideKeyboard();

        // parent.getAdapter() is the header-wrapping adapter, so pos counts header rows and a
        // header position yields that header's PlaceDetail.
        Object obj = parent.getAdapter().getItem(pos);
        PlaceDetail place = obj != null ? (PlaceDetail)obj : null;
        if (place != null) {
            if (place.getName().equalsIgnoreCase("Hide My Locations") ||
                    place.getName().equalsIgnoreCase("Pick from My Locations"))
            {

                // The flag is true for "Pick from My Locations" and false for "Hide My Locations";
                // the dialog stays open and the list is refilled.
                spiceManager.execute(new PlaceSearchRequest(searchView.getText().toString(), place.getName().equalsIgnoreCase("Pick from My Locations")),new PlaceDetailsCallback(PlaceSearchFragment.this));

            }
            else if (callback != null) {

                // Saved places and My Location are passed on unchanged. Others are stored as
                // recent: addRecent when the id is above zero, otherwise addUpdateRecent. The
                // returned object is what the listener receives.
                if (!place.isSaved() && !place.getName().equalsIgnoreCase(MY_LOCATION_LABEL)) {
                    if (place.getId()>0)
                    {
                        place = TNCacheDataBaseHelper.getInstance().addRecent(place);
                    }
                    else{
                        place = TNCacheDataBaseHelper.getInstance().addUpdateRecent(place);
                    }
                }
                callback.onPlaceSelected(place);
                // The dialog closes only after the listener has received the place.
                dismiss();
            }
        }
    }

}
