/*
 * A panel for choosing a forecast date and time for the traffic map. When built, it hides cameras
 * and incidents on the map and starts a RefreshForecast. That task waits for the time scroller to
 * stop, writes the centered hour and minute to the preferences, and asks the map for traffic. The
 * DatePicker dialog offers seven days: a later day stores its date and clears Constants.today, so
 * RefreshForecast keeps that date, while the first row resets the scroller to the current day. The
 * Done button switches forecast off and returns the map to live traffic.
 */
package com.alvodor.android.menu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alvodor.android.Constants;
import com.alvodor.android.R;
import com.alvodor.android.forecast.ScrollLayoutForecastTimeDelay;
import com.alvodor.android.map.AlvoDorMapView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Forecast panel. It saves the chosen date and time to the "AlvoDor" preferences, which
 * TrafficTask reads when building forecast requests.
 */
public class ForecastView extends LinearLayout{

	//----------------------------------------------------------------------------------------
	//-------------- const / enum
	final static int XML_FILE_FORECAST_VIEW = R.layout.forecastviewlight;
	//-------------- member fields
	//Widget

	private Button mPickDate;
	private Button mButtonDone;
	private ScrollLayoutForecastTimeDelay mScrollLayout;
	private AlvoDorMapView handleMap;

	static final int DATE_DIALOG_ID = 0;

	/**
	 * Only the single-argument constructor inflates the layout and wires the buttons; this one
	 * builds nothing.
	 */
	public ForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForecastView(Context context) {
		super(context);
		Constants.forecastView = this;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.forecastviewlight, this, true);
		mPickDate 		= (Button) findViewById(R.id.pickDateButton);
		mButtonDone     = (Button) findViewById(R.id.forecastButtonDone);
		mScrollLayout   = (ScrollLayoutForecastTimeDelay)findViewById(R.id.scrollTimeLayout);
		// Constants.bttMapView must already be set, as the listeners and the first refresh call
		// into it.
		handleMap 	= Constants.bttMapView;


		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mScrollLayout.getmCenterView().getStartTime());
		mButtonDone.setOnClickListener(new OnClickListener() {		

			@Override
			public void onClick(View v) {
				SharedPreferences settings = getContext().getSharedPreferences("AlvoDor", Context.MODE_PRIVATE);
				SharedPreferences.Editor settingsEditor = settings.edit();
				// Setting today means the next refresh takes its date from the scroller again.
				if(!Constants.today)
					Constants.today = true;
				// Forecast is turned off both on the view and in the preferences, because
				// TrafficTask rereads the preference on each request.
				handleMap.setForecastEnable(false);
				settingsEditor.putBoolean("BTT_FORECAST_ENABLE", false);
				settingsEditor.commit();
				handleMap.setShowCameras(true);
				handleMap.setShowIncidents(true);
				// Forcing a refresh makes the map download even when the view and URL are
				// unchanged.
				handleMap.setForceRefresh(true);
				handleMap.executeGetTrafficTask(false);

				setVisibility(GONE);
			}
		});

		mPickDate.setOnClickListener(new OnClickListener() {		

			@Override
			public void onClick(View v) {
				DatePicker dp = new DatePicker(getContext());
				dp.show();
			}
		});


		// Cameras and incidents stay hidden while the panel is open, until Done turns them back
		// on.
		handleMap.setShowCameras(false);
		handleMap.setShowIncidents(false);
		executeRefreshForecast();
	}

    public ScrollLayoutForecastTimeDelay getmScrollLayout() {
		return mScrollLayout;
	}


	/**
	 * day is Calendar-style, Sunday 1 to Saturday 7; the picker passes Time.weekDay + 1, so a
	 * weekDay of 3 shows "Wednesday".
	 */
	private void updateDisplay(int day) {
		  mPickDate.setText(giveMeTheNameOfDay(day));
	}

	/**
	 * The scroller moves to 15 minutes from now, e.g. 14:50 becomes 15:05, before a new forecast
	 * is requested.
	 */
	public void refreshTimeScroller() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 15);
		mScrollLayout.setTime(c.getTimeInMillis(), 0);
		mPickDate.setText("Today");
		executeRefreshForecast();
	}

	/**
	 * Lists seven days starting today; row index i maps to myDates.get(i) and listItem.get(i).
	 */
	public class DatePicker extends Dialog {

		private SimpleAdapter mSa;
		private ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		private ArrayList<Time> myDates;
		public static final short MAX_NUMBER_OF_DAY = 7;

		public DatePicker(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			myDates = new ArrayList<Time>();
			super.onCreate(savedInstanceState);
			ListView lv = new ListView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			            LinearLayout.LayoutParams.FILL_PARENT,
			            LinearLayout.LayoutParams.WRAP_CONTENT);
			addContentView(lv, lp);
			setTitle(R.string.datepickertitile);

			Calendar c = Calendar.getInstance();
			mSa = 
				new SimpleAdapter(getContext(), listItem, R.layout.dayitem,
	                                  new String[] {"dayweeks", "date", "today"}, new int[] {R.id.textViewWeekDays, R.id.textViewDate, R.id.textViewIsToday});    
	                lv.setAdapter(mSa);
			for(int i = 0; i < MAX_NUMBER_OF_DAY; i++) {
				Time t = new Time();
				t.set(c.getTimeInMillis());
				myDates.add(t);
				HashMap<String, String> map = new HashMap<String, String>();
				if(i == 0) {
					map.put("today", "(today)");
				}
				map.put("dayweeks", giveMeTheNameOfDay(c.get(Calendar.DAY_OF_WEEK)));
				// Calendar months start at 0, so March 14 is shown as "3/14".
				map.put("date", String.valueOf(c.get(Calendar.MONTH) + 1) + "/" + String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				listItem.add(map);
				// Adding a day rolls the month and year over, so the list crosses month ends
				// correctly.
				c.add(Calendar.DAY_OF_MONTH, 1);  //next day
			}

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					SharedPreferences settings = getContext().getSharedPreferences("AlvoDor", Context.MODE_PRIVATE);
					SharedPreferences.Editor settingsEditor = settings.edit();

					// Row 0 means today; the scroller reset and its refresh supply both the date
					// and the time.
					if(arg2 == 0) {
						if(!Constants.today) {		
							Constants.today = true;
						}
						refreshTimeScroller();
					} else {
						if(Constants.today)
							Constants.today = false;
						// the hour and minute are taken from the time scroller in RefreshForecast
						settingsEditor.putInt(
								"BTT_FORECAST_DAY_OF_MONTH", myDates.get(arg2).monthDay);
						settingsEditor.putInt(
								"BTT_FORECAST_MONTH", myDates.get(arg2).month);
						settingsEditor.putInt(
								"BTT_FORECAST_YEAR", myDates.get(arg2).year);
						settingsEditor.commit();
						//Go ahead and refresh forecast for different date
						executeRefreshForecast();
						updateDisplay(myDates.get(arg2).weekDay + 1);
					}
					DatePicker.this.dismiss();
				}
			});
		}

	}


	/**
	 * Refresh forecast after we changed the time and date
	 */
	public void executeRefreshForecast() {
		(new RefreshForecast()).execute();
	}

	public String giveMeTheNameOfDay(int dn)
	{
		String s;
		switch(dn)
		{
			case 1: {
				s="Sunday";
				break;
			}
			case 2: {
				s="Monday";
				break;
			}
			case 3: {
				s="Tuesday";
				break;
			}
			case 4: {
				s="Wednesday";
				break;
			}
			case 5: {
				s="Thursday";
				break;
			}
			case 6: {
				s="Friday";
				break;
			}
			case 7: {
				s="Saturday";
				break;
			}
			default:
				s="Today";
				break;
		}
		return s;
	}

	/**
	 * Runs the refresh off the UI thread so the wait for the scroller does not block the screen,
	 * with a progress dialog shown meanwhile.
	 */
	protected class RefreshForecast extends AsyncTask<Void, Void, Void> {		

		// Extra wait added to the scroller animation duration
		private static final long TIME_SLEEP_OFFSET = 600;

		private ProgressDialog pd = new ProgressDialog(getContext());
		@Override
		protected void onPreExecute() {
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected void onPostExecute(final Void result) {
			if(pd.isShowing()) {
				pd.dismiss();
			}
		}

		@Override
		protected Void doInBackground(final Void... foo) {
        
			try {
			// Waits out the scroller animation plus 600 ms so the centered view shows its final
			// time; an interruption is only logged and the task carries on.
			Thread.sleep(mScrollLayout.getmScroller().getDuration() + TIME_SLEEP_OFFSET);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}           
			SharedPreferences settings = getContext().getSharedPreferences("AlvoDor", Context.MODE_PRIVATE);
			SharedPreferences.Editor settingsEditor = settings.edit();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(mScrollLayout.getmCenterView().getStartTime());
			// The date is taken from the scroller only in today mode; otherwise the day saved by
			// DatePicker is kept.
			if(Constants.today) {
				settingsEditor.putInt(
						"BTT_FORECAST_MONTH", c.get(Calendar.MONTH));
				settingsEditor.putInt(
						"BTT_FORECAST_YEAR", c.get(Calendar.YEAR));
				settingsEditor.putInt(
						"BTT_FORECAST_DAY_OF_MONTH", c.get(Calendar.DAY_OF_MONTH));
			}
			// The hour and minute are always taken from the scroller, whichever day is chosen.
			settingsEditor.putInt(
					"BTT_FORECAST_HOUR", c.get(Calendar.HOUR_OF_DAY));
			settingsEditor.putInt(
					"BTT_FORECAST_MIN", c.get(Calendar.MINUTE));

			// commit writes the values before the traffic request below can read them.
			settingsEditor.commit();

			if (handleMap.getShowCameras()) {
				handleMap.setShowCameras(false);
				handleMap.setShowIncidents(false);
			}

			// The map is asked to redraw traffic with the new settings; true is passed here, while
			// the Done button passes false.
			handleMap.executeGetTrafficTask(true);
			return null;
		}
	}

}
