/*
 * Downloads a traffic image covering a box 1.5 times the visible map and shows it as the bottom
 * overlay of the map view. doInBackground publishes its thread id, which onProgressUpdate stores
 * as the latest one. It then waits for the map to settle, computes the box, and either calls
 * GetTrafficLayer or reuses the cached overlay. GetTrafficLayer reads the forecast settings from
 * the "AlvoDor" preferences and downloads only when the URL changed or a refresh is forced.
 * onPostExecute swaps the overlay into index 0 of the map's overlays, and every step reads or
 * writes shared fields on the map view.
 */
package com.alvodor.android.map.traffic;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.format.Time;

import com.alvodor.android.map.AlvoDorMapView;
import com.google.android.maps.GeoPoint;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TrafficTask extends AsyncTask<Boolean, Long, TrafficOverlay> {
    private final AlvoDorMapView alvoDorMapView;

    public TrafficTask(AlvoDorMapView alvoDorMapView) {
        this.alvoDorMapView = alvoDorMapView;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Runs on the UI thread; at the end of doInBackground each task compares its own thread id
        // with this value and drops its result unless it matches.
        alvoDorMapView.latestTrafficThreadId = values[0];
    }

    /**
     * Returns null on any exception, or when the URL matches lastUrlRequested and forceRefresh is
     * off; the caller then falls back to lastTrafficOverlay.
     */
    public Bitmap GetTrafficLayer(double MinLatitude, double MinLongitude, double MaxLatitude, double MaxLongitude, int Width, int Height) {
        Bitmap Result = null;
        try {
            URL url;
            SharedPreferences currentSettings = alvoDorMapView.getContext().getSharedPreferences("AlvoDor", 0);
            // The forecast flag is reread on every call, so the view follows whatever the forecast
            // panel last saved.
            alvoDorMapView.setForecastEnable(currentSettings.getBoolean("BTT_FORECAST_ENABLE", false));
            if(alvoDorMapView.isForecastEnable()) {
                int hour = currentSettings.getInt("BTT_FORECAST_HOUR", -1);
                int min = currentSettings.getInt("BTT_FORECAST_MIN", -1);
                int DayOfMonth = currentSettings.getInt("BTT_FORECAST_DAY_OF_MONTH", -1);
                int month = currentSettings.getInt("BTT_FORECAST_MONTH", -1);
                int year = currentSettings.getInt("BTT_FORECAST_YEAR", -1);
                Time myTime = new Time();
                // The fields come from Calendar.MONTH and Time.month, which are both zero-based,
                // as Time.set expects; normalize rolls any out-of-range field over.
                myTime.set(0, min, hour, DayOfMonth, month, year);
                myTime.normalize(true);
                // Local wall time becomes an instant and is read back in GMT, so day, hour and
                // minute are sent in UTC; e.g. Monday 21:30 at UTC-5 is sent as day=2, hour=2,
                // minute=30.
                Calendar c2 = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                c2.setTimeInMillis(myTime.toMillis(true));
                int myMonth = c2.get(Calendar.MONTH);
                int myYear = c2.get(Calendar.YEAR);
                int myHour = c2.get(Calendar.HOUR_OF_DAY);
                int myLeftover = c2.get(Calendar.MINUTE);
                int myDayofmonth = c2.get(Calendar.DAY_OF_MONTH);
                int myDayofWeek = c2.get(Calendar.DAY_OF_WEEK) - 1; //Calendar counts Sunday as 1, the request counts it as 0
                String cURL = "http://data.mapfeed.example/data/best_map.aspx" + "?android=true&mobile=true&min_lat=" + MinLatitude
                        + "&max_lat=" + MaxLatitude
                        + "&min_lon=" + MinLongitude
                        + "&max_lon=" + MaxLongitude
                        + "&width=" + Width
                        + "&height=" + Height
                        + "&deviceid=" + alvoDorMapView.DeviceID
                        + "&day=" + myDayofWeek
                        + "&hour=" + myHour
                        + "&minute=" + myLeftover;
                url = new URL(cURL);
            }
            else {
                String cURL = "http://data.mapfeed.example/data/best_map.aspx" + "?android=true&mobile=true&min_lat=" + MinLatitude
                        + "&max_lat=" + MaxLatitude
                        + "&min_lon=" + MinLongitude
                        + "&max_lon=" + MaxLongitude
                        + "&width=" + Width
                        + "&height=" + Height
                        + "&deviceid=" + alvoDorMapView.DeviceID;
                url = new URL(cURL);
            }
            // lastUrlRequested is set before connecting, so a later call with the same URL skips
            // the download even if this one fails, unless forceRefresh is set.
            if (alvoDorMapView.forceRefresh || !url.toString().equals(alvoDorMapView.lastUrlRequested)) {
                alvoDorMapView.lastUrlRequested = url.toString();
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.setReadTimeout(10000);
                connection.connect();
                // decodeStream yields null when the body is not a decodable image.
                Result = BitmapFactory.decodeStream(connection.getInputStream());
            }
        } catch (Exception ex) {
            Result =null;
            System.out.println(ex.toString());
        }
        return Result;
    }

    /**
     * Runs off the UI thread and reads view state directly; the overlay clearing is posted to the
     * UI thread.
     */
    protected TrafficOverlay doInBackground(Boolean... ClearBefore) {
        TrafficOverlay Result = null;
        try {
            // Must come first so the UI thread records this task as the latest before any slower
            // work starts.
            publishProgress(Thread.currentThread().getId());
            int LatitudeSpan =0;
            int LongitudeSpan=0;
            GeoPoint geoCenter = null;
            GeoPoint topLeft = null;
            int MapWidth = 0;
            int MapHeight = 0;
            // The overlay lists belong to the UI thread, so clearing is posted rather than done
            // here; ClearBefore needs at least one element.
            if (ClearBefore[0]) {
                alvoDorMapView.post(new Runnable() {
                    public void run() {
                        alvoDorMapView.getOverlays().clear();
                        alvoDorMapView.overlayTypes.clear();
                    }
                });
            }
            geoCenter = alvoDorMapView.getMapCenter();
            //Lets Wait For The Navigation Complete
            while (alvoDorMapView.getLatitudeSpan() == 0
                    || alvoDorMapView.getLongitudeSpan() == 0
                    || alvoDorMapView.getWidth() == 0
                    || alvoDorMapView.getHeight() == 0
                    || (geoCenter.getLatitudeE6() != alvoDorMapView.lastMapCenter.getLatitudeE6() && geoCenter.getLongitudeE6() != alvoDorMapView.lastMapCenter.getLongitudeE6())) {
                alvoDorMapView.lastMapCenter = geoCenter;
                Thread.sleep(50L);
                geoCenter = alvoDorMapView.getMapCenter();
            }
            // Spans are in microdegrees; a span of 20000 becomes 10000 + 20000 = 30000.
            LongitudeSpan = (int)(alvoDorMapView.getLongitudeSpan() * 0.5) + alvoDorMapView.getLongitudeSpan();  //1.5 times the longitude span of the current view.
            LatitudeSpan = (int)(alvoDorMapView.getLatitudeSpan() * 0.5) + alvoDorMapView.getLatitudeSpan();
            // 4000000 microdegrees is 4 degrees. A wider view leaves Result null, so no traffic is
            // drawn.
            if (LongitudeSpan < 4000000 && LatitudeSpan < 4000000) {
                // The image is scaled like the box; a 480x800 view asks for 720x1200 pixels.
                MapWidth = (int)(alvoDorMapView.getWidth() * 0.5) + alvoDorMapView.getWidth();
                MapHeight = (int)(alvoDorMapView.getHeight() * 0.5) + alvoDorMapView.getHeight();
                Calendar calendar = Calendar.getInstance();
                // Seconds since lastUpdate; 180 means a forced reload every three minutes.
                long difftime =((calendar.getTimeInMillis() - alvoDorMapView.lastUpdate) / 1000);
                int zoom = alvoDorMapView.getZoomLevel();
                // A fetch is attempted in forecast mode, on a forced refresh, with no cached
                // overlay, after the timeout, on a zoom change or when isOutOfBonds reports true;
                // otherwise the cache is reused.
                if (alvoDorMapView.isForecastEnable || alvoDorMapView.forceRefresh || alvoDorMapView.lastTrafficOverlay == null || difftime >= 180L
                        || alvoDorMapView.lastZommLevel != zoom || alvoDorMapView.isOutOfBonds()) {
                    alvoDorMapView.lastZommLevel = zoom;
                    // Half the enlarged span goes to each side of the center; at 40000000 with a
                    // span of 30000 this gives 39.985 to 40.015 degrees.
                    alvoDorMapView.MinLatitude = (double)(geoCenter.getLatitudeE6()  - (LatitudeSpan / 2)) / 1E06;
                    alvoDorMapView.MaxLatitude = (double)(geoCenter.getLatitudeE6()  + (LatitudeSpan / 2)) / 1E06;
                    alvoDorMapView.MinLongitude = (double)(geoCenter.getLongitudeE6() - (LongitudeSpan / 2))  / 1E06;
                    alvoDorMapView.MaxLongitude = (double)(geoCenter.getLongitudeE6() + (LongitudeSpan / 2)) / 1E06;
                    // A timed refresh downloads again even though the unchanged view gives the
                    // same URL.
                    if (difftime >= 180L)
                        alvoDorMapView.lastUrlRequested = " ";
                    Bitmap trafficBitmap = GetTrafficLayer(alvoDorMapView.MinLatitude, alvoDorMapView.MinLongitude, alvoDorMapView.MaxLatitude, alvoDorMapView.MaxLongitude, MapWidth, MapHeight);
                    // A skipped or failed download keeps the previous overlay, which may itself be
                    // null.
                    if (trafficBitmap == null)
                        Result = alvoDorMapView.lastTrafficOverlay;
                    else {
                        // The image's top-left corner is at the maximum latitude and the minimum
                        // longitude.
                        topLeft = new GeoPoint(geoCenter.getLatitudeE6() + (LatitudeSpan / 2), geoCenter.getLongitudeE6() - (LongitudeSpan / 2));
                        Result = new TrafficOverlay(trafficBitmap,topLeft);
                        // rectImage keeps the degree bounds of the current image, created once and
                        // then updated in place.
                        if (alvoDorMapView.rectImage == null)
                            alvoDorMapView.rectImage = alvoDorMapView.new Rectangle(alvoDorMapView.MinLongitude,alvoDorMapView.MinLatitude, alvoDorMapView.MaxLongitude, alvoDorMapView.MaxLatitude);
                        else {
                            alvoDorMapView.rectImage.p1.setX(alvoDorMapView.MinLongitude);
                            alvoDorMapView.rectImage.p1.setY(alvoDorMapView.MinLatitude);
                            alvoDorMapView.rectImage.p2.setX(alvoDorMapView.MaxLongitude);
                            alvoDorMapView.rectImage.p2.setY(alvoDorMapView.MaxLatitude);
                        }
                        alvoDorMapView.lastTrafficOverlay = Result;
                    }
                }
                else {
                    if (alvoDorMapView.lastZommLevel != zoom) {
                        alvoDorMapView.lastZommLevel = zoom;
                    }
                    // reuse the cached overlay
                    Result = alvoDorMapView.lastTrafficOverlay;
                }
                // return null if it's not the latest finished thread
                if(Thread.currentThread().getId() != alvoDorMapView.latestTrafficThreadId) {
                    // A superseded task returns null, so its onPostExecute changes nothing.
                    Result = null;
                }
            }
        }
        catch (Exception ex) {
            Result = null;
            // Any failure, including an interrupted sleep, ends with no overlay and reset
            // triggers.
            alvoDorMapView.ReinitializeTriggers();
        }

        return Result;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    protected void onPostExecute(TrafficOverlay result) {
        try {
            // Triggers are reset after every run, even when the result is null.
            alvoDorMapView.ReinitializeTriggers();
            if ((!alvoDorMapView.isDrawing) && (result != null)) {
                // overlayTypes names each entry of getOverlays by the same index, so both lists
                // must be edited together in the same order.
                int overlayIndex = alvoDorMapView.overlayTypes.indexOf("traffic");
                if (overlayIndex >= 0 ) {
                    alvoDorMapView.getOverlays().remove(overlayIndex);
                    alvoDorMapView.overlayTypes.remove(overlayIndex);
                }
                // Index 0 is drawn first, which puts traffic beneath every other overlay.
                alvoDorMapView.getOverlays().add(0,result);
                alvoDorMapView.overlayTypes.add(0,"traffic");
                // The location overlay goes back in at index 1 when it is missing, e.g. after
                // ClearBefore emptied both lists.
                overlayIndex = alvoDorMapView.overlayTypes.indexOf("location");
                if (overlayIndex < 0) {
                    alvoDorMapView.getOverlays().add(1,alvoDorMapView.myLocOverlay);
                    alvoDorMapView.overlayTypes.add(1, "location");
                }
                alvoDorMapView.invalidate();
            }
        }
        catch (Exception ex) {
        }
    }
}
