/*
 * Keeps user and session settings in memory and mirrors most of them into the private
 * SharedPreferences file "travelers_user_sp", using one instance shared by the whole process. load
 * must run first: it captures the application context, reads every stored value into fields and
 * saves the device id. Most setters write the preference with apply and then update the field; a
 * failed write is only logged, and the field still changes. The auth token and user decide whether
 * getDeviceBuuid, isOwnBuuid and the anonymous email use the user's id or the device id. Reported
 * incident ids are kept as JSON array text.
 */
package com.daltetec.lib.helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.OAuthTokenEntity;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.SubUser;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.util.TravelersLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;

public final class UserDefaultsHelper {

    private static UserDefaultsHelper instance = null;
    private Context context;
    /**
     * Null until load runs. Setters that wrap their writes in try catch the resulting exception
     * and still update their field, while dismissFirstLaunch has no try and throws.
     */
    private SharedPreferences preferences;

    private ArrayList<Integer> notificationIds;
    private PlaceDetail selectedPlace;
    private OAuthTokenEntity tokenEntity;
    private Integer totalRoutes = 0;
    private Integer totalAlerts = 0;
    private ArrayList<MyLocation> locations;
    private boolean sessionStarted = false;
    private boolean pendingSync = false;
    /**
     * Read with a default of true, so a fresh install reports a first launch.
     */
    private boolean firstLaunch;
    private boolean agreedSafety;
    private long upgradeDismissedOn = 0;
    private boolean initialized = false;
    private boolean enabled = false;
    private String hearAboutUs = "";
    private boolean gcmEnabled;
    private String gcmRegistrationId = "";
    private int gcmAppVersionCode;
    private int createTripCount;
    private int notificationClickCount;
    /**
     * JSON array text of integer incident ids; load falls back to "[]" when the key is absent.
     */
    private String reportedIncidentIds;
    /**
     * A random UUID made on the first load and saved at the end of load, so later loads read the
     * same value back.
     */
    private String deviceBuuid;
    private String anonymousEmail;
    /**
     * When not null, getBuuidMd5 returns this value instead of hashing.
     */
    private String buuidMd5;

    private int sessionCount;


    public UserDefaultsHelper(){
        tokenEntity = null;
        deviceBuuid = null;
        sessionCount = 0;
    }

    public static UserDefaultsHelper getInstance(){
        if(instance == null){
            instance = new UserDefaultsHelper();
        }

        return instance;
    }

    public void load(Context applicationContext){
        // Holds the application context rather than the caller's component context, so the stored
        // reference outlives any activity that passed it in.
        context = applicationContext.getApplicationContext();
        preferences = context.getSharedPreferences("travelers_user_sp", Context.MODE_PRIVATE);

        // Missing keys give an empty token and dates at epoch time 0, and a zero expiration makes
        // isLoggedIn return false.
        tokenEntity = new OAuthTokenEntity();
        tokenEntity.setToken(preferences.getString("token", ""));
        tokenEntity.setExpirationDate(new Date(preferences.getLong("token_expiration", 0)));
        tokenEntity.setGeneratedDate(new Date(preferences.getLong("token_genrated", 0)));
        totalRoutes = preferences.getInt("num_routes", 0);
        totalAlerts = preferences.getInt("num_alerts", 0);
        gcmEnabled = preferences.getBoolean("gcm_enabled", false);
        firstLaunch = preferences.getBoolean("first_launch", true);
        agreedSafety = preferences.getBoolean("agreed_safety", false);
        hearAboutUs = preferences.getString("hear_aboutus","");
        upgradeDismissedOn = preferences.getLong("upgrade_dismissed_on", 0);

        gcmRegistrationId  = preferences.getString("gcm_registration_id", "");
        gcmAppVersionCode  = preferences.getInt("gcm_app_version_code", 0);

        createTripCount  = preferences.getInt("create_trip_count", 0);
        notificationClickCount  = preferences.getInt("notification_click_count", 0);

        reportedIncidentIds = preferences.getString("reported_incident_ids", "[]");

        // The random default is only used when the key is missing; the editor below saves it so
        // the next load finds it.
        deviceBuuid = preferences.getString("btt_buuid", String.valueOf(UUID.randomUUID()));


        // get user from preferences
        String jsonUser = preferences.getString("user", "");
        if(jsonUser != ""){
            try{
                ObjectMapper mapper = new ObjectMapper();
                // The stored user text is parsed with Jackson. A parse failure is logged and
                // leaves the entity's user as OAuthTokenEntity set it.
                tokenEntity.setUser(mapper.readValue(jsonUser, User.class));
            }catch (Exception e){
                TravelersLog.info(e.getMessage());
            }
        }

        // Saves the device id, which persists a newly generated one on first run.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("btt_buuid", deviceBuuid);
        editor.apply();
    }

    public OAuthTokenEntity getTokenEntity(){
        return tokenEntity;
    }

    /**
     * Persists the token, its expiration, its generated time (the current time when none is set)
     * and the user's text. Any exception, such as a null expiration or user, skips apply, so none
     * of the puts are saved. The in-memory entity is replaced either way.
     */
    public void setTokenEntity(OAuthTokenEntity tokenEntity){

        try{

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("token", tokenEntity.getToken());
            editor.putLong("token_expiration", tokenEntity.getExpirationDate().getTime());

            if(tokenEntity.getGeneratedDate() != null){
                editor.putLong("token_genrated", tokenEntity.getGeneratedDate().getTime());
            }else{
                Date date = new Date();
                editor.putLong("token_genrated", date.getTime());
            }

            TravelersLog.info("Setting User In SP::" + tokenEntity.getUser().toString());
            // The stored text is User.toString(), which load later reads back with Jackson.
            if(!tokenEntity.getUser().toString().isEmpty())
                editor.putString("user", tokenEntity.getUser().toString());
            editor.apply();
        }
        catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setAuthTokenEntity Unable to update SP");
        }


        this.tokenEntity = tokenEntity;
    }

    public boolean isLoggedIn(){
        // Requires a token entity, a token, a nonzero expiration time and a user.
        return tokenEntity != null && tokenEntity.getToken() != "" && tokenEntity.getExpirationDate().getTime() != 0 && tokenEntity.getUser() != null;
    }

    public boolean isAuthenticatedUser(){
        return tokenEntity!= null && tokenEntity.getToken() != "" && tokenEntity.getExpirationDate().getTime() != 0 && tokenEntity.getUser() != null
                && !tokenEntity.getUser().getEmail().endsWith("@anonymous.btt");
    }

    public boolean isTokenFresh(){
        boolean fresh = false;

        if(this.isLoggedIn()){
            // needs to have more than 6 hours on it
            long now = new Date().getTime();
            long sixHoursInMs = 6 * 60 * 60 * 1000;
            // Fresh only if more than 21,600,000 ms remain. For example, expiry 7 hours away is
            // fresh and 5 hours away is not; an expired token gives a negative difference.
            fresh = (tokenEntity.getExpirationDate().getTime() - now) > sixHoursInMs;
        }

        return fresh;
    }

    public User getUser(){
        return tokenEntity.getUser();
    }

    /**
     * Serializes the user with Jackson, unlike setTokenEntity, which stores toString. tokenEntity
     * must be non-null; after logout it is null, and the last line throws.
     */
    public void setUser(User user){
        try{
            ObjectMapper mapper = new ObjectMapper();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user", mapper.writeValueAsString(user));
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setUser Unable to update SP");
        }

        tokenEntity.setUser(user);
    }

    public void logout(){


        // Clears the tracked notification ids and cancels every notification shown by the app; any
        // failure here is ignored so the credential reset below still runs.
        try {
            if(notificationIds != null)
                notificationIds.clear();

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }catch (Exception e){

        }


        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("token", "");
            editor.putLong("token_expiration", 0);
            editor.putLong("token_genrated", 0);
            editor.putString("user", "");
            // The device id is kept while any reported incident ids remain; otherwise it is
            // replaced by a fresh random UUID before being saved.
            if (getReportedIncidentIdList().size() == 0) {
                this.deviceBuuid = UUID.randomUUID().toString();
            }
            editor.putString("btt_buuid", this.deviceBuuid);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.logout Unable to update SP");
        }

        // From here isLoggedIn is false, so getDeviceBuuid and getAnonymousEmail fall back to the
        // device id.
        this.tokenEntity = null;
    }


    public Integer getTotalRoutes(){
        return totalRoutes;
    }

    public void setTotalRoutes(Integer v) {

        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("num_routes", v);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setTotalRoutes Unable to update SP");
        }

        // Like the other persisted setters, the field is updated even when the preference write
        // failed.
        this.totalRoutes = v;
    }

    public Integer getTotalAlerts(){
        return totalAlerts;
    }

    public void setTotalAlerts(Integer v){
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("num_alerts", v);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setTotalAlerts Unable to update SP");
        }

        this.totalAlerts = v;
    }

    public boolean getFirstLaunch(){
        return firstLaunch;
    }

    /**
     * Only the preference changes; the firstLaunch field keeps its loaded value until load runs
     * again.
     */
    public void dismissFirstLaunch(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_launch", false);
        editor.apply();
    }

    public static boolean isInstanceCleared(){
        return instance == null;
    }

    public static void clearInstance(){
        instance = null;
    }


// N O T I F I C A T I O N S

    public void setNotificationIds(ArrayList<Integer> notificationIds) {
        this.notificationIds = notificationIds;
    }

    public ArrayList<Integer> getNotificationIds() {
        return notificationIds;
    }

 // S E S S I O N

    public boolean getPendingSync(){
        return this.pendingSync;
    }

    public void markPendingSync(){
        // Held in memory only; nothing here clears it, and a new instance starts at false.
        this.pendingSync = true;
    }

    public boolean getAgreedSafety(){
        return this.agreedSafety;
    }

    public void markSafetyAgreed(){
        // update instance
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("agreed_safety", true);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setAgreedSafety Unable to update SP");
        }

        this.agreedSafety = true;
    }

    public String getHearAboutUs() {
        return this.hearAboutUs;
    }

    public long getUpgradeDismissedOn(){
        return this.upgradeDismissedOn;
    }

    /**
     * Stores the current time in milliseconds both in preferences and in the field.
     */
    public void dismissUpgrade(){
        // update instance
        Date now = new Date();
        long nowLong = now.getTime();
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("upgrade_dismissed_on", nowLong);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setUpgradeDismissed Unable to update SP");
        }

        this.upgradeDismissedOn = nowLong;
    }

    public int getGcmAppVersionCode(){
        return this.gcmAppVersionCode;
    }

    public void setGcmAppVersionCode(int v){
        // update instance
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("gcm_app_version_code", v);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setGCMAppVersionCode Unable to update SP");
        }

        this.gcmAppVersionCode = v;
    }

    public String getGcmRegistrationId(){
        return this.gcmRegistrationId;
    }

    public void setGcmRegistrationId(String v){
        // update instance
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("gcm_registration_id", v);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setGCMRegistrationID Unable to update SP");
        }

        this.gcmRegistrationId = v;
    }

    public boolean getGcmEnabled(){
        return this.gcmEnabled;
    }

    public void setGcmEnabled(boolean v){
        // update instance
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("gcm_enabled", v);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setGCMEnabled Unable to update SP");
        }

        this.gcmEnabled = v;
    }

    public int getCreateTripCount(){
        return createTripCount;
    }

    public void setCreateTripCount(int v){
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("create_trip_count", v);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setTripsCreated Unable to update SP");
        }

        this.createTripCount = v;
    }

    public int getNotificationClickCount(){
        return notificationClickCount;
    }

    public void setNotificationClickCount(int v){
        try{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("notification_click_count", v);
            editor.apply();
        }catch (Exception e){
            TravelersLog.info("UserDefaultsHelper.setNotificationsClicked Unable to update SP");
        }

        this.notificationClickCount = v;
    }

    public int getSessionCount(){
        return this.sessionCount;
    }

    public void setSessionCount(int i){
        // Not persisted; setSessionStarted(true) also overwrites this with 1.
        this.sessionCount = i;
    }

    public void setSelectedPlace(PlaceDetail placeDetail) {
        this.selectedPlace = placeDetail;
    }

    public String getDeviceBuuid() {
        // While logged in, returns the user's id from the token; otherwise returns the stored
        // device id.
        return (isLoggedIn()) ? tokenEntity.getUser().getBuuId() : deviceBuuid;
    }

    public String getBuuidOrRegenerate(boolean regenerate) {
        if (regenerate) {
            // The new UUID is returned only; nothing stores it, so later calls do not see it.
            return String.valueOf(UUID.randomUUID());
        } else {
            return getDeviceBuuid();
        }
    }

    private void setReportedIncidentIds(String v) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("reported_incident_ids", v);
            editor.apply();
        } catch (Exception ex) {
            TravelersLog.info("UserDefaultsHelper.setReportedIncidentsId Unable to update SP");
        }
        // The field changes even if the write fails, so later reads use the new list for the rest
        // of the process.
        this.reportedIncidentIds = v;
    }
    public ArrayList<Integer> getReportedIncidentIdList() {
        // If the stored text is not a JSON array, the list is empty. If an element is not an int,
        // the ids read before it are returned.
        ArrayList<Integer> reportedIncidentIdList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(reportedIncidentIds);
            for (int i = 0; i < jsonArray.length(); i++) {
                reportedIncidentIdList.add(jsonArray.getInt(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return reportedIncidentIdList;
    }
    public void addReportedIncident(int incidentId) {
        try {
            JSONArray jsonArray = new JSONArray(reportedIncidentIds);
            // Duplicates are kept: [3] plus 3 becomes [3,3].
            jsonArray.put(incidentId);
            setReportedIncidentIds(jsonArray.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds the array without any copy of the id; for example, [3,5,3] minus 3 becomes [5].
     * Parse errors leave the stored text unchanged.
     */
    public void removeReportedIncident(int incidentId) {
        try {
            JSONArray updatedJsonArray = new JSONArray();
            JSONArray jsonArray = new JSONArray(reportedIncidentIds);
            for (int i = 0; i < jsonArray.length(); i++) {
                if(jsonArray.getInt(i) != incidentId){
                    updatedJsonArray.put(jsonArray.getInt(i));
                }
            }
            setReportedIncidentIds(updatedJsonArray.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<MyLocation> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<MyLocation> v) {
        this.locations = v;
    }

    public void clearLocations() {
        // Empties the same list object that was given to setLocations.
        if(this.locations != null)
            this.locations.clear();
    }

    /**
     * Case-insensitive exact match on the address; returns the first match, or null when nothing
     * matches or no locations are set.
     */
    public MyLocation findLocationByAddress(String city) {
        MyLocation foundLocation = null;
        if (locations != null && locations.size() > 0) {
            for (MyLocation location : locations) {
                if (location.getAddress().equalsIgnoreCase(city)) {
                    foundLocation = location;
                    break;
                }
            }
        }
        return foundLocation;
    }

    public String getAnonymousEmail(){
        if (anonymousEmail != null) {
            return anonymousEmail;
        }
        // The result follows getDeviceBuuid, so it changes between logged-in and logged-out states
        // unless setAnonymousEmail was called.
        return getDeviceBuuid() + "@anonymous.btt";
    }

    public void setAnonymousEmail(String anonymousEmail) {
        this.anonymousEmail = anonymousEmail;
    }

    /**
     * Hex-encodes the MD5 digest of the current id: 16 bytes become 32 lowercase characters. A
     * byte 0x0A is padded to "0a". Returns "" if MD5 is not available. A value given to
     * setBuuidMd5 is returned instead.
     */
    public String getBuuidMd5() {
        if (buuidMd5 != null) {
            return buuidMd5;
        }
        try {

            String buuidAsPlainText = getDeviceBuuid();

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md.update(buuidAsPlainText.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xFF keeps negative bytes from sign-extending: byte -1 becomes
                // "ff", not "ffffffff".
                String h = Integer.toHexString(0xFF & aDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public void setBuuidMd5(String buuidMd5) {
        this.buuidMd5 = buuidMd5;
    }

    /**
     * True only when logged in and the id equals the user's id or any listed sub-user's id;
     * logged-out callers always get false.
     */
    public static boolean isUserOrSubUser(int userId) {
        boolean isOwnUuid = false;
        if (UserDefaultsHelper.getInstance().isLoggedIn()) {
            isOwnUuid = (userId == UserDefaultsHelper.getInstance().getTokenEntity().getUser().getId());
            if (!isOwnUuid) {
                if (UserDefaultsHelper.getInstance().getTokenEntity().getUser().getSubusers() != null) {
                    for (SubUser subUser : UserDefaultsHelper.getInstance().getTokenEntity().getUser().getSubusers()) {
                        if (userId == subUser.getSub_user_id()) {
                            isOwnUuid = true;
                            break;
                        }
                    }
                }
            }
        }
        return isOwnUuid;
    }

    /**
     * While logged in, compares the input case-insensitively against the user's id, then the
     * sub-users' ids, then the raw device id. While logged out, only the device id is compared. A
     * null argument throws.
     */
    public static boolean isOwnBuuid(String buuidToCompare) {
        TravelersLog.debug("BUU : BUUID to validate - " + buuidToCompare);
        boolean isOwnUuid = false;
        if (UserDefaultsHelper.getInstance().isLoggedIn()) {
            TravelersLog.debug("BUU : User Buuid - " + UserDefaultsHelper.getInstance().getTokenEntity().getUser().getBuuId());
            isOwnUuid = buuidToCompare.equalsIgnoreCase(UserDefaultsHelper.getInstance().getTokenEntity().getUser().getBuuId());
            if (!isOwnUuid) {
                if (UserDefaultsHelper.getInstance().getTokenEntity().getUser().getSubusers() != null) {
                    for (SubUser subUser : UserDefaultsHelper.getInstance().getTokenEntity().getUser().getSubusers()) {
                        TravelersLog.debug("BUU : SubUser Buuid - " + subUser.getSub_user_buuid());
                        if (buuidToCompare.equalsIgnoreCase(subUser.getSub_user_buuid())) {
                            isOwnUuid = true;
                            break;
                        }
                    }
                }
            }
            if (!isOwnUuid) {
                // Reads the field directly, because getDeviceBuuid would return the user's id
                // while logged in.
                isOwnUuid = buuidToCompare.equalsIgnoreCase(UserDefaultsHelper.getInstance().deviceBuuid);
            }
        } else {
            TravelersLog.debug("BUU : Default BUUID - " + UserDefaultsHelper.getInstance().getDeviceBuuid());
            isOwnUuid = buuidToCompare.equalsIgnoreCase(UserDefaultsHelper.getInstance().getDeviceBuuid());
        }
        return isOwnUuid;
    }



    public boolean getSessionStarted(){
        return this.sessionStarted;
    }

    /**
     * Passing true restarts the session count at 1; passing false leaves the count as it is.
     */
    public void setSessionStarted(boolean v){
        this.sessionStarted = v;

        if(v)
            this.sessionCount = 1;
    }

    /**
     * Converts each saved location in list order; with no locations set, the result is empty.
     */
    public ArrayList<PlaceDetail> getPlaces(){

        ArrayList<PlaceDetail> places = new ArrayList<PlaceDetail>();

        if(locations != null && locations.size() > 0){
            for(MyLocation location : locations){
                places.add(location.toPlaceDetail());
            }
        }
        return places;
    }

    public ArrayList<PlaceDetail> searchPlaces(String s){

        ArrayList<PlaceDetail> places = new ArrayList<PlaceDetail>();

        if(locations != null && locations.size() > 0){

            for(MyLocation location : locations){
                // Case-insensitive prefix match on either name or address. For example, "ma"
                // matches a location named "Main St". Each location is added at most once.
                if(location.getName().toLowerCase().startsWith(s.toLowerCase()) || location.getAddress().toLowerCase().startsWith(s.toLowerCase())){
                    places.add(location.toPlaceDetail());
                }
            }
        }

        return places;
    }
}
