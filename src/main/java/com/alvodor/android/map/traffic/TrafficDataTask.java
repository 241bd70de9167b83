/*
 * Builds a map overlay of traffic cameras and incidents on a background thread and installs it on
 * the map view when done. doInBackground waits until the view has a size and a settled center.
 * Then, for each enabled layer, it either reuses cached data (in-memory cameras plus SQLite
 * tables) or downloads JSON from the feed, stores it in SQLite and records the new cached square.
 * Camera markers are thinned so no two lie within about 15 pixels of each other, and incident
 * markers are picked by type. The caches, flags and database all live on the map view, and this
 * task reads and writes them; onPostExecute swaps the result in for the previous data layer.
 */
package com.alvodor.android.map.traffic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.alvodor.android.R;
import com.alvodor.android.map.AlvoDorMapView;
import com.alvodor.android.map.cameras.Camera;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficDataTask extends AsyncTask<Void, Void, TrafficItemizedOverlay> {

	/**
	 * Every cache, flag and the database used below are fields of this view, shared with other
	 * code and touched here from the worker thread.
	 */
	private final AlvoDorMapView alvoDorMapView;

	public TrafficDataTask(AlvoDorMapView alvoDorMapView) {
		this.alvoDorMapView = alvoDorMapView;
	}

	@Override
	protected TrafficItemizedOverlay doInBackground(Void... params) {
		try {
			// Each pass records the current center in lastIncidentMapCenter, sleeps 50 ms and
			// reads the center again. The loop continues while any span or dimension is zero, or
			// while both center coordinates differ from the last recorded one. It exits once the
			// view has a size and at least one coordinate held still between two polls.
			GeoPoint geoCenter=alvoDorMapView.getMapCenter();

			while(alvoDorMapView.getLatitudeSpan()==0||alvoDorMapView.getLongitudeSpan() == 0 ||
					alvoDorMapView.getWidth()==0 || alvoDorMapView.getHeight()==0 
					||(geoCenter.getLatitudeE6()!=alvoDorMapView.lastIncidentMapCenter.getLatitudeE6()&&
							geoCenter.getLongitudeE6()!=alvoDorMapView.lastIncidentMapCenter.getLongitudeE6())){
				alvoDorMapView.lastIncidentMapCenter = geoCenter;
				Thread.sleep(50);
				geoCenter= alvoDorMapView.getMapCenter();
			}

			// Spans are in microdegrees, so nothing is built when the view covers 4 degrees or
			// more; that case falls through to the final return null.
			if(alvoDorMapView.getLongitudeSpan() < 4000000 && alvoDorMapView.getLatitudeSpan() < 4000000){

				TrafficItemizedOverlay itemizedOverlay;

				int lonSpan=alvoDorMapView.getLongitudeSpan();
				int latSpan=alvoDorMapView.getLatitudeSpan();
				int centerlat = alvoDorMapView.getMapCenter().getLatitudeE6();
				int centerlon = alvoDorMapView.getMapCenter().getLongitudeE6();
				// Integer microdegrees per pixel. For example, a 480000 latitude span over 800
				// pixels gives 600, and times 15 gives 9000, so each marker claims a box reaching
				// 15 pixels on every side.
				int lat_degrees_pixel = latSpan/alvoDorMapView.getHeight();
				int lon_degrees_pixel = lonSpan/alvoDorMapView.getWidth();
				int lat_degree_space = lat_degrees_pixel*15;
				int lon_degree_space = lon_degrees_pixel*15;
				// Longitude is used as x and latitude as y, matching the point order passed to
				// contains below.
				Rect currentRect = new Rect(centerlon-lonSpan/2, centerlat-latSpan/2, centerlon+lonSpan/2, centerlat+latSpan/2);
				Drawable marker = alvoDorMapView.getResources().getDrawable(R.drawable.rediconshadow);
				Drawable cameraMarker = alvoDorMapView.getResources().getDrawable(R.drawable.camera);
				Drawable eventMarker = alvoDorMapView.getResources().getDrawable(R.drawable.blueflag);
				Drawable workMarker = alvoDorMapView.getResources().getDrawable(R.drawable.orangeflag);

				// The red icon is the overlay's default marker; it is used for incidents whose
				// type matches no other case.
				itemizedOverlay = new TrafficItemizedOverlay(marker, alvoDorMapView.getContext());

				// The database is reopened when it was never opened or has been closed, because
				// both branches below read or write it.
				if(alvoDorMapView.db==null||!alvoDorMapView.db.isOpen()){
					AlvoDorMapView.OpenHelper openHelper = Objects.requireNonNull(alvoDorMapView).new OpenHelper(alvoDorMapView.getContext());
					alvoDorMapView.db = openHelper.getWritableDatabase();
				}

				if(alvoDorMapView.showCameras){ //Cameras
					// If the cached camera square still covers the whole view, no download is
					// needed. Cameras already in memory are placed first, then the database fills
					// in the rest of the view.
					if(alvoDorMapView.camerasRect.contains(currentRect)){
						ArrayList<Rect> drawnLocations = new ArrayList<>();
						Collection<Camera> cameras = alvoDorMapView.currentViewCameras.values();
						Iterator<Camera> it = cameras.iterator();
						Camera currentCam;
						Hashtable<Integer,Camera> tempCameras = new Hashtable<>();
						while( it.hasNext ()){ 
							currentCam = it.next(); 
							// Only cameras inside the visible rectangle are candidates; the others
							// drop out of the rebuilt map.
							if(currentRect.contains(currentCam.getGeoPoint().getLongitudeE6(), currentCam.getGeoPoint().getLatitudeE6())){

								Rect testRect = new Rect(
										currentCam.getGeoPoint().getLongitudeE6()-lon_degree_space,
										currentCam.getGeoPoint().getLatitudeE6()-lat_degree_space, 
										currentCam.getGeoPoint().getLongitudeE6()+lon_degree_space,
										currentCam.getGeoPoint().getLatitudeE6()+lat_degree_space);

								// Check if location intersects with anything previously drawn
								boolean draw=true;
								Iterator<Rect> itr = drawnLocations.iterator();
								Rect curRect;
								while( itr.hasNext()){
									curRect = itr.next();
									// Rect.intersects is strict, so boxes that only touch edges do
									// not block each other. The first camera placed wins, and
									// later overlapping ones are skipped.
									if(Rect.intersects(curRect, testRect)){
										draw=false;
										break;
									}
								}
								//Draw
								if(draw){
									itemizedOverlay.addOverlay(new OverlayItem(currentCam.getGeoPoint(), currentCam.getDescription(), currentCam.getUrl()),cameraMarker);
									drawnLocations.add(testRect);
									// tempCameras collects only the cameras actually drawn, keyed
									// by ID, so the query below can skip them.
									tempCameras.put(currentCam.getCameraID(), currentCam);
								}

							}
						}
						// The query selects rows inside the visible bounds using the same
						// center-minus-half-span limits as currentRect.
						Cursor c2 = alvoDorMapView.db.query( "Cameras", new String[] {"id","latitude","longitude","url","description"},
								"(longitude >= ?) AND (longitude <= ?) AND (latitude >= ?) AND (latitude <= ?)", 
								new String[] { Integer.toString(centerlon-lonSpan/2),
								Integer.toString(centerlon + lonSpan/2),
								Integer.toString(centerlat-latSpan/2),
								Integer.toString(centerlat + latSpan/2) },
								null, null, null );
						if (c2 != null){
							if(c2.moveToFirst()){
								do
								{
									int CameraID = c2.getInt(0);
									// Inside a do-while, continue jumps to the moveToNext
									// condition, so an already placed camera is skipped without
									// ending the loop.
									if(tempCameras.containsKey(CameraID))//Already have camera
										continue;

									int Latitude=c2.getInt(1);
									int Longitude=c2.getInt(2);
									String Snippet=c2.getString(3);
									String Description=c2.getString(4);
									GeoPoint point=new GeoPoint(Latitude, Longitude);

									Rect testRect = new Rect(
											point.getLongitudeE6()-lon_degree_space,
											point.getLatitudeE6()-lat_degree_space, 
											point.getLongitudeE6()+lon_degree_space,
											point.getLatitudeE6()+lat_degree_space);

									// Check if location intersects with anything previously drawn
									boolean draw=true;
									Iterator<Rect> itr = drawnLocations.iterator();
									Rect curRect;
									while( itr.hasNext()){
										curRect = itr.next();
										if(Rect.intersects(curRect, testRect)){
											draw=false;
											break;
										}
									}
									//Draw
									if(draw){
										itemizedOverlay.addOverlay(new OverlayItem(point, Description, Snippet),cameraMarker);
										drawnLocations.add(testRect);
										tempCameras.put(CameraID, new Camera(CameraID, Snippet, Description, Latitude, Longitude, point));
									}
								}while(c2.moveToNext());
							}
							c2.close();
						}
						// The in-memory set is replaced by what was drawn in this view, not by
						// everything in the cached square.
						alvoDorMapView.currentViewCameras = tempCameras;
					}else{
						ArrayList<Rect> drawnLocations = new ArrayList<>();
						// The new cached square reaches 750000 microdegrees on each side of the
						// center, which matches the 1.5-degree width and height in the request.
						Rect newCamerasRect=new Rect(centerlon-750000, centerlat-750000, centerlon+750000, centerlat+750000);
						URL my_url = new URL("http://www.mapfeed.example/data/data_json.aspx?android=true" +
								"&filetype=camera&centerlat=" + (centerlat/1E6)+"&centerlon=" + (centerlon/1E6) + 
								"&width=" + 1.5 + "&height=" + 1.5 + "&deviceid=" + alvoDorMapView.DeviceID);
						HttpURLConnection my_connection = (HttpURLConnection) my_url.openConnection();
						my_connection.setRequestMethod("GET");
						my_connection.setDoOutput(false);
						my_connection.setReadTimeout(10000);
						my_connection.connect();
						BufferedReader in = new BufferedReader(new InputStreamReader(my_connection.getInputStream()));
						String inputLine;
						StringBuffer fBuf = new StringBuffer();
						while ((inputLine = in.readLine()) != null)
							fBuf.append(inputLine);
						// now wrap the result in a JSONObject to extract the data
						JSONObject jObject = new JSONObject(fBuf.toString());
						in.close();
						JSONArray cameraArray = jObject.getJSONArray("cameras");
						// The in-memory set is emptied before the download is parsed, so it ends
						// up holding only the downloaded cameras that were drawn.
						alvoDorMapView.currentViewCameras.clear();
						alvoDorMapView.db.beginTransaction();
						try {
						for(int i=0; i < cameraArray.length(); i++){
							int CameraID = Integer.parseInt(cameraArray.getJSONObject(i).getString("id"));
							// Coordinates arrive as decimal degrees and are scaled by 1E6 to
							// integer microdegrees, the unit used by GeoPoint and the database
							// queries.
							int latitude = (int) (Double.parseDouble(cameraArray.getJSONObject(i).getString("lat").toString())*1E6);
							int longitude = (int) (Double.parseDouble(cameraArray.getJSONObject(i).getString("lon").toString())*1E6);
							// The snippet is tagged with a CAM prefix, which separates camera
							// items from the INC-prefixed incident items in the same overlay.
							String snippet = "CAM,"+cameraArray.getJSONObject(i).getString("url");
							String desc = cameraArray.getJSONObject(i).getString("desc");
							GeoPoint point=new GeoPoint(latitude, longitude);

							// Every downloaded camera is stored, including those outside the view,
							// so later runs inside the cached square can load them from the
							// database.
							alvoDorMapView.insertCamera(CameraID,latitude,longitude,snippet,desc);

							/////////////// Check View ////////////////////
							if(currentRect.contains(longitude, latitude)){

								Rect testRect = new Rect(
										point.getLongitudeE6()-lon_degree_space,
										point.getLatitudeE6()-lat_degree_space, 
										point.getLongitudeE6()+lon_degree_space,
										point.getLatitudeE6()+lat_degree_space);

								// Check if location intersects with anything previously drawn
								boolean draw=true;
								Iterator<Rect> itr = drawnLocations.iterator();
								Rect curRect;
								while( itr.hasNext()){
									curRect = itr.next();
									if(Rect.intersects(curRect, testRect)){
										draw=false;
										break;
									}
								}
								//Draw
								if(draw){
									itemizedOverlay.addOverlay(new OverlayItem(point, desc, snippet),cameraMarker);
									drawnLocations.add(testRect);
									alvoDorMapView.currentViewCameras.put(CameraID, new Camera(CameraID, snippet, desc, latitude, longitude, point));

								}
							}
						}
						// If any parse throws in the loop, this is skipped, the transaction is
						// rolled back, and the exception is swallowed by the outer catch.
						alvoDorMapView.db.setTransactionSuccessful();
						} finally {
							alvoDorMapView.db.endTransaction();
						}
						// The cached square is updated only after the download and transaction
						// finish without throwing. After a failure the old square stays, so the
						// next run tries to download again.
						alvoDorMapView.camerasRect=newCamerasRect;
					}
				} /////////////////////////////////////////////////////////////////////// End Cameras ////////////////////////////////////////////////////////////////////

				if(alvoDorMapView.showIncidents){ //Incidents
					// The cutoff is two minutes before now; incident data older than this counts
					// as expired.
					Date currentTimestamp = new Date(new Date().getTime()-(2*60*1000)); //2mins ago
					Boolean IncidentsExpired = alvoDorMapView.incidentsTimestamp.before(currentTimestamp);//Check if zoom changed or timed out
					// Incidents are fetched again when the view leaves the cached 1-degree square,
					// when the data is older than two minutes, or when settings changed. Otherwise
					// they are read from SQLite.
					if(!alvoDorMapView.incidentsRect.contains(currentRect) || IncidentsExpired || alvoDorMapView.settingsChanged){
						// The square reaches 500000 microdegrees each way, matching the 1.0 width
						// and height in the request. It is set before the download, but the
						// timestamp is set only after parsing, so a failed download still counts
						// as expired next time.
						alvoDorMapView.incidentsRect=new Rect(centerlon-500000, centerlat-500000, centerlon+500000, centerlat+500000);
						URL my_url = new URL("http://www.mapfeed.example/data/data_json.aspx?android=true" +
								"&filetype=incident&centerlat=" + (centerlat/1E6)+"&centerlon=" + (centerlon/1E6) + 
								"&width=" + 1.0 + "&height=" + 1.0 + "&deviceid=" + alvoDorMapView.DeviceID +
								"&maxSeverity=" + alvoDorMapView.MAX_SEVERITY);
						HttpURLConnection my_connection = (HttpURLConnection) my_url.openConnection();
						my_connection.setRequestMethod("GET");
						my_connection.setDoOutput(false);
						my_connection.setReadTimeout(10000);
						my_connection.connect();
						BufferedReader in = new BufferedReader(new InputStreamReader(my_connection.getInputStream()));
						String inputLine;
						StringBuffer fBuf = new StringBuffer();
						while ((inputLine = in.readLine()) != null)
							fBuf.append(inputLine);
						// now wrap the result in a JSONObject to extract the data
						JSONObject jObject = new JSONObject(fBuf.toString());
						in.close();

						JSONArray incidentArray = jObject.getJSONArray("incidents");
						alvoDorMapView.incidentsTimestamp = new Date();//Update timestamp
						// Every stored incident is deleted, not just those in this area, so the
						// table holds only the latest fetch.
						alvoDorMapView.db.execSQL("DELETE FROM " + "Incidents" );
						alvoDorMapView.db.beginTransaction();
						try {
						for(int i=0; i < incidentArray.length(); i++){
							int IncidentID = Integer.parseInt(incidentArray.getJSONObject(i).getString("i").toString());//IncidentID
							int Latitude = (int) (Double.parseDouble(incidentArray.getJSONObject(i).getString("lt").toString())*1E6);//Latitude
							int Longitude = (int) (Double.parseDouble(incidentArray.getJSONObject(i).getString("ln").toString())*1E6);//Longitude
							String Type = incidentArray.getJSONObject(i).getString("t").toString();//Incident Type
							// Commas are removed from description, highway and location because
							// these values are later joined with commas into the snippet, where an
							// extra comma would add a separator.
							String Description = incidentArray.getJSONObject(i).getString("ds").replace(",", "");//Description
							String Highway = incidentArray.getJSONObject(i).getString("h").replace(",", "");//Highway
							String Direction = alvoDorMapView.getFullDirection(incidentArray.getJSONObject(i).getString("d"));//Direction
							String Location = incidentArray.getJSONObject(i).getString("l").replace(",", "");//Location
							String Started = incidentArray.getJSONObject(i).getString("st");//Incident Started
							String Severity = incidentArray.getJSONObject(i).getString("s");

							alvoDorMapView.insertIncident(IncidentID,Latitude,Longitude,Type,Description,Highway,Direction,Location,Started,Severity);

							// Every fetched incident is added to the overlay, with no view-bounds
							// check and no spacing check, unlike cameras.
							String Snippet = "INC,"+Highway+","+Location+","+Direction+","+Started+","+Description+","+Severity;
							GeoPoint point=new GeoPoint(Latitude, Longitude);
							String type = Type;
							// Only the displayed title is renamed; marker selection below still
							// tests the raw Type.
							if(type.contains("User_R"))
								type = "User Reported";
							OverlayItem item = new OverlayItem(point, type, Snippet);
							// The tests run in order, so a type containing both "Event" and "Work"
							// gets the event flag. Types matching none of them use the default red
							// marker.
							if(Type.contains("Event"))
								itemizedOverlay.addOverlay(item,eventMarker);
							else if(Type.contains("Work") || Type.contains("Road"))
								itemizedOverlay.addOverlay(item,workMarker);
							else if(Type.contains("User_R"))
								itemizedOverlay.addOverlay(item,alvoDorMapView.getResources().getDrawable(R.drawable.user_report));
							else
								itemizedOverlay.addOverlay(item);
						}
						alvoDorMapView.db.setTransactionSuccessful();
						} finally {
							alvoDorMapView.db.endTransaction();
						}
						// The flag is cleared only after a successful fetch, so a failed fetch
						// retries on the next run.
						alvoDorMapView.settingsChanged=false;

					}else{//Load incidents from SQLite
						// Cached incidents are limited to the visible bounds, with the same limits
						// as the camera query.
						Cursor c1 = alvoDorMapView.db.query("Incidents", new String[] { "latitude","longitude","type",
								"highway","location","direction","started","description","severity" }, 
								"(longitude >= ?) AND (longitude <= ?) AND (latitude >= ?) AND (latitude <= ?)", 
								new String[] { Integer.toString(centerlon-lonSpan/2),
								Integer.toString(centerlon + lonSpan/2),
								Integer.toString(centerlat-latSpan/2),
								Integer.toString(centerlat + latSpan/2) },
								null, null, null );
						if (c1 != null){
							if(c1.moveToFirst()){
								do
								{
									int Latitude=c1.getInt(0);
									int Longitude=c1.getInt(1);
									String Type=c1.getString(2);
									String Highway=c1.getString(3);
									String Location=c1.getString(4);
									String Direction=c1.getString(5);
									// Stored directions of "NA" are shown as "N/A" on this path;
									// the fetch path passes directions through getFullDirection
									// instead.
									if(Direction.equals("NA"))
										Direction = "N/A";
									String Started=c1.getString(6);
									String Description=c1.getString(7);
									String Severity=c1.getString(8);
									String Snippet = "INC,"+Highway+","+Location+","+Direction+","+Started+","+Description+","+Severity;
									GeoPoint point=new GeoPoint(Latitude, Longitude);
									String type = Type;
									if(type.contains("User_R"))
										type = "User Reported";
									OverlayItem item = new OverlayItem(point, type, Snippet);
									if(Type.contains("Event"))
										itemizedOverlay.addOverlay(item,eventMarker);
									else if(Type.contains("Work") || Type.contains("Road"))
										itemizedOverlay.addOverlay(item,workMarker);
									else if(Type.contains("User_R"))
										itemizedOverlay.addOverlay(item,alvoDorMapView.getResources().getDrawable(R.drawable.user_report));
									else
										itemizedOverlay.addOverlay(item);
								}while(c1.moveToNext());
							}
							c1.close();
							// settingsChanged is also reset on this cached path, when the
							// cursor is non-null.
							alvoDorMapView.settingsChanged=false;
						}
					}
				}
				// An empty overlay is returned as null, so onPostExecute leaves the current layer
				// in place.
				if(itemizedOverlay.size() > 0){
					return itemizedOverlay;
				}else{
					return null;
				}

			}
		} catch (Exception e) {
			// Any failure (network, JSON, number parsing, database) yields null, and the map keeps
			// its previous data layer.
			return null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(TrafficItemizedOverlay result) {
		try {
			if (result != null) {
				// The swap is skipped while the view is drawing; invalidate still runs.
				if(!alvoDorMapView.isDrawing && result.size() > 0){
					int overlaysize; 
					// overlayTypes is a name list kept index-aligned with getOverlays(), so both
					// lists are changed at the same index every time.
					int currIncidentIndex = alvoDorMapView.overlayTypes.indexOf("datalayer");
					if(currIncidentIndex >= 0){
						alvoDorMapView.getOverlays().remove(currIncidentIndex);
						alvoDorMapView.overlayTypes.remove(currIncidentIndex);
					}
					overlaysize = alvoDorMapView.getOverlays().size();
					if(overlaysize > 0){
						// The data layer goes at index 1, directly after the first existing
						// overlay, or at the end when the list is empty.
						alvoDorMapView.getOverlays().add(1,result);
						alvoDorMapView.overlayTypes.add(1, "datalayer");
					}else{
						alvoDorMapView.getOverlays().add(result);
						alvoDorMapView.overlayTypes.add("datalayer");
					}
				}
				alvoDorMapView.invalidate();
			}
		}
		catch(Exception e) {}
	}

}
