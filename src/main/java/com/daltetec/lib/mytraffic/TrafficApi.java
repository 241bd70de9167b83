/*
 * Static client for the traffic service's REST API: most public methods check or renew the
 * session, send one request through RestClient.execute, and turn the RestResponse into an entity
 * or a NetworkException. Session state lives in the UserDefaultsHelper singleton. ensureSession
 * decides whether a call needs a logged-in user, and a 508 status from a session-aware endpoint
 * triggers refreshSession followed by a recursive retry of the same method with the same
 * arguments. Login, registration, refresh and push-token updates store the returned
 * OAuthTokenEntity with the hashed password copied back in, because refreshSession later re-posts
 * that stored user to get a new token. A few methods also keep local counters and id lists in step
 * with what the server returns.
 */
package com.daltetec.lib.mytraffic;

import vendor.http.client.errors.ConnectionException;
import vendor.http.client.errors.HTTPException;
import vendor.http.client.errors.IllegalUrlException;
import vendor.http.client.errors.UnreachableNetworkException;
import vendor.http.io.errors.IOException;

import com.daltetec.lib.AppResourceIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.ContentType;
import com.daltetec.lib.helpers.UserDefaultsHelper;
import com.daltetec.lib.loaders.requests.retry.errors.ApiException;
import com.daltetec.lib.mytraffic.rest.HttpMethod;
import com.daltetec.lib.mytraffic.rest.RestClient;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;
import com.daltetec.lib.mytraffic.entity.BoundsPCJson;
import com.daltetec.lib.mytraffic.entity.CamerasByCell;
import com.daltetec.lib.mytraffic.entity.CreateMyCameraJson;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.ManeuverCreationJson;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.mytraffic.entity.MyCameras;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.ReportIncidentModel;
import com.daltetec.lib.mytraffic.entity.RestResponse;
import com.daltetec.lib.mytraffic.entity.Route;
import com.daltetec.lib.mytraffic.entity.RouteByNodesCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteLatLngCreationJson;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.RouteWayPointCreation;
import com.daltetec.lib.mytraffic.entity.SmartRouteCreationJson;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.mytraffic.entity.UpdateRouteOrderJson;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.util.GeoUtils;
import com.daltetec.lib.util.HashUtils;
import com.daltetec.lib.util.NetworkException;
import com.daltetec.lib.util.StringUtils;
import com.daltetec.lib.util.TravelersLog;
import com.daltetec.lib.util.UnitPreferences;

import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Declares no fields, so every piece of state these methods read or write goes through
 * UserDefaultsHelper and AppConfig.
 */
public final class TrafficApi {

	/**
	 * Runs before most requests. With lockUser true, an anonymous caller gets NetworkException
	 * code 1000 before any network traffic. With lockUser false, anonymous calls go ahead without
	 * a token. A logged-in user whose token is no longer fresh is re-authenticated first, so the
	 * request that follows carries a current token.
	 */
	private static void ensureSession(final boolean lockUser) throws NetworkException {
		if (!UserDefaultsHelper.getInstance().isLoggedIn()) {
			// This branch makes the difference between endpoints that need an account (favorites,
			// cameras, saved routes) and those that also work anonymously (route creation,
			// incidents).
			if (lockUser) {
				throw new NetworkException("Please login", 1000);
			}
			return;
		}

		// The boolean that refreshSession returns is not checked here; a refresh that fails with a
		// NetworkException aborts the caller's request instead.
		if (!UserDefaultsHelper.getInstance().isTokenFresh()) {
			refreshSession();
		}
	}

	/**
	 * Re-plans a route from the user's current position. The start and end come from the existing
	 * report's first and last waypoints, and the nearest point of the old geometry becomes a via
	 * point. The caller's waypoints must be non-empty, because the code reads index 0 and size
	 * minus one without a check. Server rejection reaches the caller as ApiException and transport
	 * failure as NetworkException.
	 */
	public static RouteReport recalculateRouteReport(final RouteReport caller, final LatLng from, final boolean avoidTolls, final Integer snappingThreshold) throws ApiException, NetworkException {
		ensureSession(false);

		// For a report with three waypoints, fromPosition is built from index 0 and toPosition
		// from index 2; the middle waypoint is not used for these two values.
		LatLng fromPosition = new LatLng(caller.getWaypoints().get(0).getLatitude(), caller.getWaypoints().get(0).getLongitude());
		LatLng toPosition = new LatLng(caller.getWaypoints().get(caller.getWaypoints().size() - 1).getLatitude(), caller.getWaypoints().get(caller.getWaypoints().size() - 1).getLongitude());

		// Joins every link's geometry into one flat list in link order, so the nearest-point
		// search covers the whole drawn route and not just the link endpoints.
		List<LinkGeomDTO> links = caller.getLinks();
		ArrayList<LatLng> geometry = new ArrayList<LatLng>();
		for (LinkGeomDTO link : links) {
			for (LatLng latLng : link.getGeometry()) {
				geometry.add(latLng);
			}
		}
		// waypoint2 is the raw current position and waypoint1 the snapped point on the old route.
		// They are passed to createWaypointRouteReport in that order, and it swaps them back when
		// building the via segment.
		LatLng waypoint2 = from;
		LatLng waypoint1 = findNearestPoint(geometry, from);

		// snappingThreshold arrives in the parameter named avoidZones and is sent as the request's
		// snapping threshold.
		return createWaypointRouteReport(fromPosition, toPosition, waypoint2, waypoint1, caller.getWaypoints(), avoidTolls, snappingThreshold);
	}

	/**
	 * Linear scan that returns the geometry point closest to reference by GeoUtils.distanceKm. An
	 * empty list returns null, and that null is then used as a via point.
	 */
	private static LatLng findNearestPoint(final List<LatLng> geometry, final LatLng reference) {
		LatLng nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (int i = 0; i < geometry.size(); i++) {
			double distance = GeoUtils.distanceKm(geometry.get(i), reference);
			// The strict less-than keeps the first of equally close points. For distances 2.5, 0.7
			// and 0.7 km, the point at index 1 is returned.
			if (distance < nearestDistance) {
				nearest = geometry.get(i);
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	/**
	 * Loads the signed-in user's saved locations. Like the other account endpoints, it needs a
	 * login through ensureSession(true), returns the parsed data on 200, and retries once the
	 * session is refreshed on 508.
	 */
	public static MyLocations getFavorites() throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV1Url() + "favorite/get",
					HttpMethod.GET,
					null,
					MyLocations.class);
			// The response is cast to MyLocations because that class was passed to
			// RestClient.execute as the type to parse into.
			if (response.getStatusCode() == 200) { // content loaded
				return (MyLocations) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getFavorites();
			} else {
				// Any other server status keeps the server's description and numeric code in the
				// exception, so callers can tell server errors apart from the transport codes
				// below.
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			// Every transport failure gets the same user-facing message. The code is the vendor
			// error code for connection and unreachable-network errors, 100 for an illegal URL, 2
			// for an unknown host, 1 for an HTTP error and 3 for other I/O errors. The same
			// mapping is repeated in every request method of this class.
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Deletes a favorite by putting its id in the URL path, with no request body. The result is
	 * true only on 200; every other outcome is thrown, so the method never returns false.
	 */
	public static boolean deleteFavorite(final int id) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV1Url() + "favorite/delete/"
					+ id,
					HttpMethod.DELETE,
					null,
					MyLocation.class);
			if (response.getStatusCode() == 200) { // favorite deleted
				return true;
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return deleteFavorite(id);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Builds a MyLocation from the arguments and posts it to the favorite-create endpoint. It
	 * returns true on 200, and the created entity that the server returns is not passed back to
	 * the caller.
	 */
	public static boolean addFavorite(final String locationName, final int locationId, final LatLng location, final String nickname) throws NetworkException {
		ensureSession(true);

		MyLocation favorite = new MyLocation();
		favorite.setId(locationId);
		favorite.setName(locationName);
		favorite.setPosition(location);
		// The nickname is stored in the location's address field, so the server receives it as the
		// address.
		favorite.setAddress(nickname);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV1Url() + "favorite/create", HttpMethod.POST, favorite, MyLocation.class);
			if (response.getStatusCode() == 200) { // favorite added
				return true;
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				// The retry rebuilds the MyLocation from the original arguments, so the request
				// after the session refresh is identical to the first one.
				return addFavorite(locationName, locationId, location, nickname);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Fetches the user's saved cameras. It needs a login, and on 508 it refreshes the session and
	 * asks again.
	 */
	public static MyCameras getMyCameras() throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV1Url() + "mycamera/get", HttpMethod.GET, null, MyCameras.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (MyCameras) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getMyCameras();
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Saves a camera under a user-chosen name. On success it also records the camera id in the
	 * locally kept notification-id list before returning the server's MyCamera.
	 */
	public static MyCamera createMyCamera(final String name, final Integer cameraId) throws NetworkException {
		ensureSession(true);

		final CreateMyCameraJson cameraJson = new CreateMyCameraJson();
		cameraJson.name = name;
		cameraJson.id = cameraId;

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV1Url() + "mycamera/create", HttpMethod.POST, cameraJson, MyCamera.class);
			if (response.getStatusCode() == 200) { // camera added
				// The list is created on first use. The add below relies on getNotificationIds
				// returning a non-null list once setNotificationIds has stored one.
				if (UserDefaultsHelper.getInstance().getNotificationIds() == null) {
					ArrayList<Integer> ids = new ArrayList<Integer>();
					UserDefaultsHelper.getInstance().setNotificationIds(ids);
				}
				// This is a plain list add, so creating the same camera twice leaves its id in the
				// list twice.
				UserDefaultsHelper.getInstance().getNotificationIds().add(cameraId);
				return (MyCamera) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return createMyCamera(name, cameraId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Deletes a saved camera by id in the URL path. On success it drops the id from the local
	 * notification-id list when that list exists.
	 */
	public static boolean deleteMyCamera(final Integer id) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV1Url() + "mycamera/delete/"
					+ id,
					HttpMethod.DELETE,
					null,
					MyCamera.class);
			if (response.getStatusCode() == 200) { // camera deleted
				if (UserDefaultsHelper.getInstance().getNotificationIds() != null) {
					// Because id is an Integer and not an int, List.remove(Object) is chosen and
					// removes the matching value, not an index. With the list [7, 42] and id 42
					// the list becomes [7]. A single remove only drops the first occurrence when
					// duplicates exist.
					UserDefaultsHelper.getInstance().getNotificationIds().remove(id);
				}
				return true;
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return deleteMyCamera(id);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Loads all saved route reports for the configured publish code. It keeps the locally stored
	 * route total equal to the number of reports returned.
	 */
	public static RouteReports getRouteReports() throws NetworkException {
		ensureSession(true);

		try {
			// The mtPc configuration value is sent as the pc query parameter, so the server
			// filters the reports by that code.
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV12Url() + "route/report?pc=" + AppConfig.getInstance().getInteger(AppConfig.mtPc),
					HttpMethod.GET,
					null,
					RouteReports.class);
			if (response.getStatusCode() == 200) { // content loaded
				// A 200 with no body or no report list is normalised to an empty RouteReports and
				// a total of 0, so the success path never hands callers a null list.
				if (response.getData() == null || ((RouteReports) response.getData()).getReports() == null) {
					UserDefaultsHelper.getInstance().setTotalRoutes(0);
					final RouteReports emptyReports = new RouteReports();
					emptyReports.setReports(new ArrayList<>());
					return emptyReports;
				}
				// For a response with 4 reports, the total route count is set to 4 before the
				// reports are returned.
				UserDefaultsHelper.getInstance().setTotalRoutes(((RouteReports) response.getData()).getReports().size());
				return (RouteReports) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getRouteReports();
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Fetches live traffic for one saved report. The device token is appended to the query string
	 * on every call, whether or not a push registration exists.
	 */
	public static RouteReport getTrafficReport(final Integer reportId) throws NetworkException {
		ensureSession(true);

		try {
			// The report id goes in the path and the push registration id goes in the devicetoken
			// parameter.
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV12Url() + "route/report/traffic/"
					+ reportId + "?devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId(),
					HttpMethod.GET,
					null,
					RouteReport.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getTrafficReport(reportId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Fetches only the geometry of a saved report, without a device token, from the same versioned
	 * base URL as the traffic calls.
	 */
	public static RouteReport getReportGeometry(final Integer reportId) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV12Url() + "route/report/geometry/"
					+ reportId,
					HttpMethod.GET,
					null,
					RouteReport.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getReportGeometry(reportId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Combines the traffic and geometry lookups: it requests the traffic geometry path and, like
	 * getTrafficReport, always appends the device token.
	 */
	public static RouteReport getTrafficReportGeometry(final Integer reportId) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV12Url() + "route/report/traffic/geometry/"
					+ reportId + "?devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId(),
					HttpMethod.GET,
					null,
					RouteReport.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getTrafficReportGeometry(reportId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Sends route ids with their new order values in one POST. The two lists are passed through
	 * unchanged, without any check on their lengths.
	 */
	public static String updateRouteOrder(final ArrayList<Integer> ids, final ArrayList<Integer> order) throws NetworkException {
		ensureSession(true);

		final UpdateRouteOrderJson routeOrder = new UpdateRouteOrderJson();
		routeOrder.setRouteIds(ids);
		routeOrder.setOrders(order);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "route/updateordered", HttpMethod.POST, routeOrder, UpdateRouteOrderJson.class);
			if (response.getStatusCode() == 200) { // updated
				// Success returns the status description text rather than a parsed body, even
				// though UpdateRouteOrderJson is given as the response type.
				return response.getStatusDescription();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return updateRouteOrder(ids, order);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Reads the current user. It skips ensureSession and has no 508 branch, so a bad-token
	 * response arrives as an ordinary NetworkException carrying code 508.
	 */
	public static User getCurrentUser() throws NetworkException {
		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV13Url() + "user/getuseronly", HttpMethod.GET, null, User.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (User) response.getData();
			} else {
				// There is no retry here, unlike the session-aware methods, so the caller has to
				// refresh and call again itself.
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Loads the user with their routes and alerts, and updates three local values: the route
	 * total, the alert total and the push-enabled flag. When the server knows no push device for
	 * the user but a local registration exists, it registers the token first and then reloads.
	 */
	public static UserWithDevice getUserWithRouteAndAlerts() throws NetworkException {
		ensureSession(true);

		try {
			String url = AppConfig.getInstance().getApiV13Url() + "user/getuserwithrouteandalerts";
			// Push details are appended only when a registration id is stored. The same three
			// parameters (devicetoken, pushplatform, pushversion) are used by the other endpoints
			// in this class.
			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "?devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}
			// An empty string is sent as the body of this GET instead of null.
			final RestResponse response = RestClient.execute(url, HttpMethod.GET, "", UserWithDevice.class);
			if (response.getStatusCode() == 200) { // content loaded
				// the server has no push device for this user yet: register the local token and reload
				if (((UserWithDevice) response.getData()).getPushDeviceId() == null
						&& UserDefaultsHelper.getInstance().getGcmRegistrationId() != null
						&& !UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()
						&& UserDefaultsHelper.getInstance().getGcmAppVersionCode() != 0) {
					updatePushToken(UserDefaultsHelper.getInstance().getGcmRegistrationId(), "", UserDefaultsHelper.getInstance().getGcmAppVersionCode());
					// The reload repeats the same request. It returns normally once the server
					// reports a push device id, or once one of the local conditions no longer
					// holds.
					return getUserWithRouteAndAlerts();
				}
				// Counts routes that have an alert attached. ableToPush turns true if any one of
				// those alerts has isPush set to true; a null isPush counts as false.
				int cnt = 0;
				boolean ableToPush = false;
				for (BasicRouteWithAlert route : ((UserWithDevice) response.getData()).getRoutes()) {
					if (route.getAlert() != null) {
						cnt++;
						if (route.getAlert().getIsPush() != null && route.getAlert().getIsPush()) {
							ableToPush = true;
						}
					}
				}
				// For 3 routes with alerts on 2 of them, one of which has push on, the stored
				// values become 3 routes, 2 alerts and push enabled true.
				UserDefaultsHelper.getInstance().setTotalRoutes(((UserWithDevice) response.getData()).getRoutes().size());
				UserDefaultsHelper.getInstance().setTotalAlerts(cnt);
				UserDefaultsHelper.getInstance().setGcmEnabled(ableToPush);
				return (UserWithDevice) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getUserWithRouteAndAlerts();
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Reads the alert configured for one route, sending the route id in the path and the device
	 * token in the query.
	 */
	public static Alert getRouteAlert(final int routeId) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV12Url() + "myalert/route/"
					+ routeId + "?devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId(),
					HttpMethod.GET,
					null,
					Alert.class);
			// A 404 is treated like 200 and returns whatever RestClient parsed as data, so a route
			// with no alert does not raise an exception here.
			if (response.getStatusCode() == 200 || response.getStatusCode() == 404) { // content loaded
				return (Alert) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getRouteAlert(routeId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Creates an alert for a route with a POST of the Alert object. Push details are added to the
	 * URL when a registration id exists, so the server can link the alert to this device.
	 */
	public static Alert addAlert(final Alert alert, final int routeId) throws NetworkException {
		ensureSession(true);

		try {
			String url = AppConfig.getInstance().getApiV12Url() + "myalert/addalert/" + routeId;
			// The query string starts with ? here because the URL has no other parameters before
			// the push details.
			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "?devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}
			final RestResponse response = RestClient.execute(url, HttpMethod.POST, alert, Alert.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (Alert) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return addAlert(alert, routeId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Same request shape as addAlert, but sent as a PUT to the update path so that an existing
	 * alert for the route is changed.
	 */
	public static Alert updateAlert(final Alert alert, final int routeId) throws NetworkException {
		ensureSession(true);

		try {
			String url = AppConfig.getInstance().getApiV12Url() + "myalert/updatealert/" + routeId;
			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "?devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}
			final RestResponse response = RestClient.execute(url, HttpMethod.PUT, alert, Alert.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (Alert) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return updateAlert(alert, routeId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Plans a new route between two coordinates, with the two labels and the avoid-tolls choice.
	 * It works for anonymous users, because ensureSession(false) only refreshes an existing
	 * session.
	 */
	public static RouteReport createRouteByLatLng(final String waypoint1, final String waypoint2, final LatLng fromPosition, final LatLng toPosition, final Boolean avoidTolls) throws NetworkException {
		ensureSession(false);

		// The fifth constructor argument is always false here; only avoidTolls comes from the
		// caller.
		final RouteLatLngCreationJson route = new RouteLatLngCreationJson(waypoint1, waypoint2, fromPosition, toPosition, false, avoidTolls);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV14Url() + "route/createbylatlng/routereport", HttpMethod.POST, route, RouteReport.class);
			if (response.getStatusCode() == 200) { // route created
				((RouteReport) response.getData()).setStatus(response.getStatus()); // copy the response status onto the report
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return createRouteByLatLng(waypoint1, waypoint2, fromPosition, toPosition, avoidTolls);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Re-plans a route through a via segment. It sends the start and end points, the node ids of
	 * the existing waypoints, the snapping threshold and the avoid-tolls choice as one PUT.
	 */
	private static RouteReport createWaypointRouteReport(final LatLng startLatLng, final LatLng endLatLng, final LatLng checkpointLatLng1, final LatLng checkpointLatLng2,
			final List<WayPoint> points,
			final boolean avoidTolls,
			final Integer avoidZones) throws ApiException, NetworkException {
		ensureSession(false);

		final RouteWayPointCreation waypointRoute = new RouteWayPointCreation();
		ArrayList<Integer> nodes = new ArrayList<Integer>();
		// Node ids are collected in the same order as the waypoints, so the server receives the
		// original route's node sequence.
		for (WayPoint wayPoint : points) {
			nodes.add(wayPoint.getNodeId());
		}
		waypointRoute.setStartPoint(startLatLng);
		waypointRoute.setEndPoint(endLatLng);
		waypointRoute.setNodes(nodes);
		waypointRoute.setSnappingThreshold(avoidZones);
		// The via segment is built as (checkpointLatLng2, checkpointLatLng1). For
		// recalculateRouteReport that is the snapped point on the old route followed by the user's
		// raw position.
		waypointRoute.setWaypoint(new RouteLatLngCreationJson(checkpointLatLng2, checkpointLatLng1, false, null));
		waypointRoute.setAvoidTolls(avoidTolls);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV14Url() + "route/waypoint/routereport", HttpMethod.PUT, waypointRoute, RouteReport.class);
			if (response.getStatusCode() == 200) { // route recalculated
				((RouteReport) response.getData()).setStatus(response.getStatus()); // copy the response status onto the report
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return createWaypointRouteReport(startLatLng, endLatLng, checkpointLatLng1, checkpointLatLng2, points, avoidTolls, avoidZones);
			} else {
				// Unlike the other request methods, a non-200, non-508 status raises ApiException,
				// so recalculateRouteReport's callers can tell a server rejection apart from a
				// transport failure.
				throw new ApiException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Plans a route from a prepared node-based payload, sent as is. The payload object is reused
	 * unchanged for the retry after a 508.
	 */
	public static RouteReport createRouteByNodes(final RouteByNodesCreationJson payLoad) throws NetworkException {
		ensureSession(false);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV14Url() + "route/createbynodes/routereport", HttpMethod.POST, payLoad, RouteReport.class);
			if (response.getStatusCode() == 200) { // route created
				((RouteReport) response.getData()).setStatus(response.getStatus()); // copy the response status onto the report
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return createRouteByNodes(payLoad);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Asks the server to turn a set of links into turn-by-turn maneuvers. It works for anonymous
	 * users and follows the same 200/508/other handling as the route calls.
	 */
	public static RouteManeuvers calculateManeuvers(final ManeuverCreationJson payLoad) throws NetworkException {
		ensureSession(false);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV12Url() + "maneuver/calculatebylinks", HttpMethod.POST, payLoad, RouteManeuvers.class);
			if (response.getStatusCode() == 200) { // maneuvers calculated
				return (RouteManeuvers) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return calculateManeuvers(payLoad);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Saves a route report to the user's account with a PUT and returns the saved report from the
	 * server. It needs a login.
	 */
	public static RouteReport saveRoute(final RouteReport payLoad) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "route/save",
					HttpMethod.PUT,
					payLoad,
					RouteReport.class);
			if (response.getStatusCode() == 200) { // route saved
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return saveRoute(payLoad);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Converts a full RouteReport into a SmartRouteCreationJson request and posts it to the
	 * smart-route endpoint. Unlike the other route-creation calls, it does not copy the response
	 * status onto the returned report.
	 */
	public static RouteReport createSmartRoute(final RouteReport payLoadRaw) throws NetworkException {
		ensureSession(false);

		final SmartRouteCreationJson payLoad = new SmartRouteCreationJson(payLoadRaw);
		// The converted payload is logged through its toString before sending, so the exact
		// request can be seen in the log.
		TravelersLog.info("SmartRoutePayLoad:" + payLoad.toString());
		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV14Url() + "route/createsmartroute/routereport",
					HttpMethod.POST,
					payLoad,
					RouteReport.class);
			if (response.getStatusCode() == 200) { // route created
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				// The retry passes the raw report, so the SmartRouteCreationJson is rebuilt from
				// it on the next call.
				return createSmartRoute(payLoadRaw);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Replaces a saved route's geometry. The route's own id is taken from the payload for the URL
	 * path, and the whole report is sent as the body.
	 */
	public static RouteReport updateRouteGeometry(final RouteReport payLoad) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "route/updategeometry/"
					+ payLoad.getId(),
					HttpMethod.PUT,
					payLoad,
					RouteReport.class);
			if (response.getStatusCode() == 200) { // geometry updated
				return (RouteReport) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return updateRouteGeometry(payLoad);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Deletes a saved route. The id goes in the path, and the route is also sent as the DELETE
	 * body.
	 */
	public static Route deleteRoute(final Route payLoad) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "route/delete/"
					+ payLoad.getId(),
					HttpMethod.DELETE,
					payLoad,
					Route.class);
			if (response.getStatusCode() == 200) { // route deleted
				return (Route) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return deleteRoute(payLoad);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Loads incidents inside the given map bounds for the configured publish code, with the
	 * severity cap fixed at 20.
	 */
	public static ExtentedIncidents getIncidentsByBounds(final LatLngBounds bounds) throws NetworkException {
		ensureSession(false);

		try {
			final BoundsPCJson boundsPc = new BoundsPCJson();
			// The cap is hard-coded, so every caller gets incidents up to severity 20 without
			// being able to change it.
			boundsPc.setMaxSeverity(20);
			boundsPc.setBounds(bounds);
			boundsPc.setPublishCode(AppConfig.getInstance().getInteger(AppConfig.mtPc));
			// Each value is formatted through %s, that is through its toString. For a northeast
			// corner (40.81, -73.92) and southwest (40.70, -74.02) the query becomes
			// ?ne=40.81,-73.92&sw=40.7,-74.02&sev=20.
			final String urlParams = String.format("?ne=%s,%s&sw=%s,%s&sev=%s",
					boundsPc.getBounds().getNorthEast().getLatitude(),
					boundsPc.getBounds().getNorthEast().getLongitude(),
					boundsPc.getBounds().getSouthWest().getLatitude(),
					boundsPc.getBounds().getSouthWest().getLongitude(),
					boundsPc.getMaxSeverity());
			// The bounds appear in the query string and also in the body object that is passed to
			// this GET.
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV13Url() + "incident/get" + urlParams,
					HttpMethod.GET,
					boundsPc,
					ExtentedIncidents.class);
			if (response.getStatusCode() == 200) { // content loaded
				ExtentedIncidents incidents = (ExtentedIncidents) response.getData();
				return incidents;
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getIncidentsByBounds(bounds);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Looks up a single incident through the multi-id endpoint and returns the first result. An
	 * empty or missing result list raises ApiException with the incident_expired resource id
	 * instead of returning null.
	 */
	public static IncidentExtended getIncidentById(final Integer id) throws ApiException, NetworkException {
		ensureSession(false);

		try {

			// The single id is passed as the ids parameter, and the response is parsed as a list
			// wrapper rather than as one incident.
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV12Url() + "incident/getbyid?ids=" + id,
					HttpMethod.GET,
					"",
					ExtentedIncidents.class);
			if (response.getStatusCode() == 200) { // content loaded
				if (((ExtentedIncidents) response.getData()).getIncidents() != null && ((ExtentedIncidents) response.getData()).getIncidents().size() > 0) {
					return ((ExtentedIncidents) response.getData()).getIncidents().get(0);
				} else {
					// The server's status description and code are kept alongside the resource id,
					// so the caller can show the expired-incident message.
					throw new ApiException(response.getStatusDescription(), AppResourceIds.incident_expired, response.getStatusCode());
				}
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getIncidentById(id);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Sends a user's rating of an incident with a PUT. It works without a login.
	 */
	public static IncidentRating rateIncident(final IncidentRating payload) throws NetworkException {
		ensureSession(false);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "incident/rate",
					HttpMethod.PUT,
					payload,
					IncidentRating.class);
			if (response.getStatusCode() == 200) { // incident rated
				return (IncidentRating) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return rateIncident(payload);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Submits a new incident report as a POST and returns the server's stored version of it. It
	 * works without a login.
	 */
	public static IncidentExtended reportIncident(final ReportIncidentModel payload) throws NetworkException {
		ensureSession(false);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "incident/report",
					HttpMethod.POST,
					payload,
					IncidentExtended.class);
			if (response.getStatusCode() == 200) { // incident reported
				return (IncidentExtended) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return reportIncident(payload);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Deletes an incident. The path is built from the incident's buuId and id, and the incident is
	 * also sent as the body.
	 */
	public static IncidentExtended deleteIncident(final IncidentExtended payload) throws NetworkException {
		ensureSession(false);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "incident/delete/"
					+ payload.getBuuId() + "/" + payload.getId(),
					HttpMethod.DELETE,
					payload,
					IncidentExtended.class);
			if (response.getStatusCode() == 200) { // incident deleted
				return (IncidentExtended) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return deleteIncident(payload);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Adds a comment to an incident. It needs a login, and the comment is stamped with the stored
	 * user's buuId before it is sent.
	 */
	public static IncidentComment addIncidentComment(final IncidentComment payload, final Integer incidentId) throws NetworkException {
		ensureSession(true);

		try {
			// This sets the buuId on the caller's own payload object, so the value stays on it
			// after the call. The 508 retry sets it again from the refreshed user.
			payload.setBuuId(UserDefaultsHelper.getInstance().getUser().getBuuId());
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "incident/addcomment/"
					+ incidentId,
					HttpMethod.POST,
					payload,
					IncidentComment.class);
			if (response.getStatusCode() == 200) { // comment added
				return (IncidentComment) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return addIncidentComment(payload, incidentId);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Deletes a comment. The path is built from the comment's own buuId and id, and no body is
	 * sent.
	 */
	public static IncidentComment deleteIncidentComment(final IncidentComment payload) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "incident/deletecomment/"
					+ payload.getBuuId() + "/" + payload.getId(),
					HttpMethod.DELETE,
					null,
					IncidentComment.class);
			if (response.getStatusCode() == 200) { // comment deleted
				return (IncidentComment) response.getData();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return deleteIncidentComment(payload);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Flags a comment with a PUT. No response type is given, so success returns only the status
	 * description.
	 */
	public static String flagIncidentComment(final IncidentComment payload) throws NetworkException {
		ensureSession(true);

		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV11Url() + "incident/flagcomment",
					HttpMethod.PUT,
					payload,
					null);
			if (response.getStatusCode() == 200) { // comment flagged
				return response.getStatusDescription();
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return flagIncidentComment(payload);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Looks up weather for a coordinate on the separate weather base URL. It has no session check
	 * and no 508 handling, since no app token is refreshed for this service.
	 */
	public static TnWeatherListDto getWeatherByLocation(final LatLng latLng) throws NetworkException {
		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getUrl(ContentType.WEATHER) + "city/search?loc=" + latLng.getLatitude() + "," + latLng.getLongitude(),
					HttpMethod.GET,
					null,
					TnWeatherListDto.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (TnWeatherListDto) response.getData();
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}

		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Fetches weather for several city codes in one call. The codes are joined with commas, so
	 * ["A1", "B2"] produces ids=A1,B2.
	 */
	public static TnWeatherListDto getWeatherByCities(final List<String> codes) throws NetworkException {
		try {
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getUrl(ContentType.WEATHER) + "city/list?ids=" + StringUtils.join(codes, ","),
					HttpMethod.GET,
					null,
					TnWeatherListDto.class);
			if (response.getStatusCode() == 200) { // content loaded
				return (TnWeatherListDto) response.getData();
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}

		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Loads cameras for the given map bounds with a POST, the bounds and publish code sent in the
	 * body. It works without a login.
	 */
	public static CamerasByCell getCamerasByBounds(final LatLngBounds bounds, final Integer zoomLevel) throws NetworkException {
		ensureSession(false);

		try {
			final BoundsPCJson boundsPc = new BoundsPCJson();
			boundsPc.setBounds(bounds);
			boundsPc.setPublishCode(AppConfig.getInstance().getInteger(AppConfig.mtPc));
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV1Url() + "camera/getbybounds",
					HttpMethod.POST,
					boundsPc,
					CamerasByCell.class);
			if (response.getStatusCode() == 200) { // content loaded
				final CamerasByCell cameras = (CamerasByCell) response.getData();
				// The result is tagged with the zoomLevel that the caller passed, stored as the
				// cell id, so the caller can tell which zoom each batch belongs to.
				cameras.setCellId(zoomLevel);
				return cameras;
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return getCamerasByBounds(bounds, zoomLevel);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Logs the user out on the server, sending the push details so the server can unlink this
	 * device. This method does not clear the locally stored token itself.
	 */
	public static boolean logout() throws NetworkException {
		ensureSession(true);

		try {
			String url = AppConfig.getInstance().getApiV13Url() + "user/logout";
			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "?devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}
			// The body is an empty string and no response type is given, because only the status
			// code is checked.
			final RestResponse response = RestClient.execute(url, HttpMethod.PUT, "", null);
			if (response.getStatusCode() == 200) { // logged out
				return true;
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return logout();
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}

		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Sets both the email and newsletter flags to the same value on the stored user and sends the
	 * whole user with a PUT. It has no session check and no 508 retry.
	 */
	public static boolean updateSubscriptions(final boolean subscribe) throws NetworkException {

		try {
			// This reads the user from the stored token entity, so that entity and its user must
			// already exist.
			final User user = UserDefaultsHelper.getInstance().getTokenEntity().getUser();
			user.setEmailSubscription(subscribe);
			user.setNewsletterSubscription(subscribe);

			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV13Url() + "user/updateinfo", HttpMethod.PUT, user, User.class);
			if (response.getStatusCode() == 200) { // user updated
				UserDefaultsHelper.getInstance().setUser((User) response.getData());
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
			// This line is only reached after a 200, because every other status throws inside the
			// if.
			return true;
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Registers a new push token, or swaps an old one for a new one, and stores the token entity
	 * that the server returns. An empty oldToken means a first registration.
	 */
	public static boolean updatePushToken(final String newToken, final String oldToken, final int appVersionCode) throws NetworkException {
		ensureSession(true);

		try {
			// With old token abc and new xyz the query becomes
			// olddevicetoken=abc&newdevicetoken=xyz&pushplatform=…&pushversion=N. With an empty
			// old token it starts at newdevicetoken=xyz.
			String params = "";
			if (!oldToken.isEmpty()) {
				params = "olddevicetoken=" + oldToken;
			}
			if (!params.isEmpty()) {
				params += "&newdevicetoken=" + newToken;
			} else {
				params = "newdevicetoken=" + newToken;
			}
			params += ("&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + appVersionCode);
			final RestResponse response = RestClient.execute(AppConfig.getInstance().getApiV13Url() + "user/uporinspush?" + params, HttpMethod.PUT, "", OAuthTokenEntity.class);
			if (response.getStatusCode() == 200) { // token received
				((OAuthTokenEntity) response.getData()).getUser().setPassword(UserDefaultsHelper.getInstance().getUser().getPassword());
				// The stored password was copied onto the returned user first. Without that, the
				// saved entity would lose the password that refreshSession needs to log in again.
				UserDefaultsHelper.getInstance().setTokenEntity((OAuthTokenEntity) response.getData());
				return true;
			} else if (response.getStatusCode() == 508) { // bad token
				refreshSession();
				return updatePushToken(newToken, oldToken, appVersionCode);
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Logs in with a username and a password that is hashed through HashUtils.hash before sending.
	 * A hashing failure returns false, while server and transport errors are thrown.
	 */
	public static boolean loginWithCredentials(final String username, final String password, final boolean async) throws NetworkException {
		try {
			return loginUser(new User(username, HashUtils.hash(password)), async);
		} catch (final InvalidKeyException e) {
			return false;
		} catch (final NoSuchAlgorithmException e) {
			return false;
		}
	}

	/**
	 * Logs in or signs up through a social account. The hashed facebookId serves as the password,
	 * and the profile fields are copied onto the User that is sent.
	 */
	public static boolean loginWithFacebook(final String email,
			final String firstName,
			final String lastName,
			final long facebookId,
			final String city,
			final String state,
			final String address,
			final String gender,
			final Date birthday,
			final boolean async) throws NetworkException {
		User u;
		try {
			// refreshSession rebuilds a missing password the same way, by hashing the facebookId,
			// so both paths send the same credential.
			u = new User(email, HashUtils.hash(String.valueOf(facebookId)));
		} catch (final InvalidKeyException e) {
			return false;
		} catch (final NoSuchAlgorithmException e) {
			return false;
		}
		u.setFirstname(firstName);
		u.setLastname(lastName);
		u.setCity(city);
		u.setState(state);
		u.setAddress(address);
		u.setGender(gender);
		u.setFacebookId(facebookId);
		// The first name is also used as the nickname.
		u.setNickname(firstName);
		u.setBirthday(birthday);

		try {
			u.setSource(AppConfig.getPlatform());
			u.setBuuId(UserDefaultsHelper.getInstance().getDeviceBuuid());

			String url = AppConfig.getInstance().getApiV13Url() + "user/facebook";
			// When UnitPreferences.hasEmptyCountryCode() is true the units are mph, otherwise kph.
			// The publish code is always sent.
			if (UnitPreferences.hasEmptyCountryCode()) {
				url += "?units=mph&pc=" + AppConfig.getInstance().getInteger(AppConfig.mtPc);
			} else {
				url += "?units=kph&pc=" + AppConfig.getInstance().getInteger(AppConfig.mtPc);
			}

			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "&devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}
			final RestResponse response = RestClient.execute(url, HttpMethod.POST, u, OAuthTokenEntity.class, async);
			if (response.getStatusCode() == 200) { // token received
				((OAuthTokenEntity) response.getData()).getUser().setPassword(u.getPassword());
				// The password is restored before storing, for the same reason as in the other
				// login paths: refreshSession reuses the stored user.
				UserDefaultsHelper.getInstance().setTokenEntity((OAuthTokenEntity) response.getData());
				return true;
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Shared login step for credential logins. It sets the platform source and device buuid on the
	 * user, builds the query with units, publish code and optional push details, and stores the
	 * returned token.
	 */
	private static boolean loginUser(final User user, final boolean async) throws NetworkException {
		try {
			user.setSource(AppConfig.getPlatform());
			user.setBuuId(UserDefaultsHelper.getInstance().getDeviceBuuid());

			String url = AppConfig.getInstance().getApiV13Url() + "user/login";
			// The query always starts with ?units=..., so the optional push parameters below can
			// be appended with &.
			if (UnitPreferences.hasEmptyCountryCode()) {
				url += "?units=mph&pc=" + AppConfig.getInstance().getInteger(AppConfig.mtPc);
			} else {
				url += "?units=kph&pc=" + AppConfig.getInstance().getInteger(AppConfig.mtPc);
			}

			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "&devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}
			// The async flag from the public login method is passed straight through to
			// RestClient.execute.
			final RestResponse response = RestClient.execute(url, HttpMethod.POST, user, OAuthTokenEntity.class, async);
			if (response.getStatusCode() == 200) { // token received
				((OAuthTokenEntity) response.getData()).getUser().setPassword(user.getPassword());
				// The stored entity gets the hashed password back, so a later token refresh can
				// post the same credential.
				UserDefaultsHelper.getInstance().setTokenEntity((OAuthTokenEntity) response.getData());
				return true;
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

	/**
	 * Gets a new token by posting the stored user to the login endpoint with requestnewtoken=true.
	 * ensureSession calls it for stale tokens, and every request method calls it on a 508.
	 */
	private static boolean refreshSession() throws NetworkException {
		try {
			User user = UserDefaultsHelper.getInstance().getUser();
			String url = AppConfig.getInstance().getApiV13Url() + "user/login";
			if (UnitPreferences.hasEmptyCountryCode()) {
				// Units and publish code are chosen exactly as in loginUser, so the refreshed
				// session carries the same settings.
				url += "?requestnewtoken=true&units=mph&pc=" + AppConfig.getInstance().getInteger(AppConfig.mtPc);
			} else {
				url += "?requestnewtoken=true&units=kph&pc=" + AppConfig.getInstance().getInteger(AppConfig.mtPc);
			}
			// For a social-login user with no stored password but a positive facebookId, the
			// password is rebuilt by hashing that id, as loginWithFacebook does.
			if (user.getPassword() == null && user.getFacebookId() != null && user.getFacebookId() > 0) {
				user.setPassword(HashUtils.hash(String.valueOf(user.getFacebookId())));
			}

			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "&devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}

			// Unlike the public login methods, this always passes false as the async argument.
			final RestResponse response = RestClient.execute(url, HttpMethod.POST, user, OAuthTokenEntity.class, false);
			if (response.getStatusCode() == 200) { // token received
				((OAuthTokenEntity) response.getData()).getUser().setPassword(user.getPassword());
				UserDefaultsHelper.getInstance().setTokenEntity((OAuthTokenEntity) response.getData());
				return true;
			} else {
				// A 404 clears the local login through UserDefaultsHelper.logout before throwing,
				// so later ensureSession(true) calls fail with code 1000.
				if (response.getStatusCode() == 404) {
					UserDefaultsHelper.getInstance().logout();
				}
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		} catch (final InvalidKeyException e) {
			// A hashing failure returns false rather than throwing. Callers ignore this return
			// value, so they carry on to their retry.
			return false;
		} catch (final NoSuchAlgorithmException e) {
			return false;
		}
	}

	/**
	 * Creates an account with a hashed password, a nickname and the anonymous flag given to the
	 * User constructor. A hashing failure returns false.
	 */
	public static boolean registerUser(final String username, final String password, final String nickname, final boolean anon, final boolean async) throws NetworkException {
		try {
			final User user = new User(username, HashUtils.hash(password), anon);
			user.setNickname(nickname);
			return createUser(user, async);
		} catch (final InvalidKeyException e) {
			return false;
		} catch (final NoSuchAlgorithmException e) {
			return false;
		}
	}

	/**
	 * Posts a new user and stores the returned token entity, so the new account is logged in at
	 * once.
	 */
	private static boolean createUser(final User user, final boolean async) throws NetworkException {
		try {
			user.setSource(AppConfig.getPlatform());
			// The argument to getBuuidOrRegenerate is true only when the user's email is not an
			// anonymous one.
			user.setBuuId(UserDefaultsHelper.getInstance().getBuuidOrRegenerate(!user.isAnonymousEmail()));

			String url = AppConfig.getInstance().getApiV13Url() + "user/create";
			// Unlike login and refresh, account creation sends only the units and no publish code.
			// The push parameters still follow with &.
			if (UnitPreferences.hasEmptyCountryCode()) {
				url += "?units=mph";
			} else {
				url += "?units=kph";
			}

			if (!UserDefaultsHelper.getInstance().getGcmRegistrationId().isEmpty()) {
				url += "&devicetoken=" + UserDefaultsHelper.getInstance().getGcmRegistrationId() + "&pushplatform=" + AppConfig.getPlatform() + "&pushversion=" + UserDefaultsHelper.getInstance().getGcmAppVersionCode();
			}

			final RestResponse response = RestClient.execute(url, HttpMethod.POST, user, OAuthTokenEntity.class, async);
			if (response.getStatusCode() == 200) { // token received
				((OAuthTokenEntity) response.getData()).getUser().setPassword(user.getPassword());
				// The hashed password is copied into the stored entity, so that refreshSession can
				// log this new account in again later.
				UserDefaultsHelper.getInstance().setTokenEntity((OAuthTokenEntity) response.getData());
				return true;
			} else {
				throw new NetworkException(response.getStatusDescription(), response.getStatusCode());
			}
		} catch (final ConnectionException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final UnreachableNetworkException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", ex.getError().getCode());
		} catch (final IllegalUrlException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 100);
		} catch (final UnknownHostException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 2);
		} catch (final HTTPException ohex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 1);
		} catch (final IOException ex) {
			throw new NetworkException("Error: Please try restarting the app & make sure you have internet available.", 3);
		}
	}

}
