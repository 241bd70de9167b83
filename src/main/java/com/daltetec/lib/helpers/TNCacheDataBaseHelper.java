/*
 * Keeps an on-device SQLite cache through ORMLite for cameras, camera cells, incidents and their
 * comments, block videos, route reports and recently used places. A single static helper is
 * created by initInstance and read through getInstance, which throws until then; DAOs are fetched
 * lazily and kept in fields until close clears them. The schema version is the app's version code,
 * so a new version code drops and rebuilds every table, discarding cached rows. The recents
 * methods add, refresh, look up by place id or address, prefix-search and expire PlaceDetail rows,
 * ordered by their accessed value with the most recent first.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.CamerasByCell;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;
import com.daltetec.lib.mytraffic.entity.PlaceDetail;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.util.AppSettingsHelper;
import com.daltetec.lib.util.TravelersLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TNCacheDataBaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "travelers_cache.db";

    private Dao<PlaceDetail, Integer> recentDao = null;
    private Dao<Camera, Integer> cameraDao = null;
    private Dao<CamerasByCell, Integer> camerasByCellDao = null;
    private Dao<IncidentExtended, Integer> incidentDao = null;
    private Dao<IncidentComment, Integer> incidentCommentDao = null;
    private Dao<MyIncidentComment, Integer> myIncidentCommentDao = null;
    private Dao<TnBlockVideoDto, String> blockVideoDao = null;
    private Dao<RouteReport, Integer> routeReportDao = null;
    /**
     * Shared helper; null until initInstance runs and again after deallocInctance.
     */
    private static TNCacheDataBaseHelper instance = null;

    public TNCacheDataBaseHelper(final Context context) {
        // Using the app version code as the database version means a move from, say, code 41 to 42
        // makes SQLiteOpenHelper call onUpgrade the next time the database is opened.
        super(context, DATABASE_NAME, null, AppSettingsHelper.getAppVersionCode(context));
    }

    /**
     * Throws instead of creating the helper because it has no Context; AppStartupHelper.initialize
     * catches this exception and calls initInstance.
     */
    public static TNCacheDataBaseHelper getInstance() throws NullPointerException {
        if (instance == null) {
            throw new NullPointerException(
                    "There is no instance of database helper please call initInstance(Context context) before getting any instance");
        }
        return instance;
    }

    /**
     * Synchronized so concurrent callers do not interleave; OpenHelperManager.getHelper returns
     * ORMLite's shared helper for this class and counts each acquisition, and the application
     * context keeps no Activity alive.
     */
    public static synchronized TNCacheDataBaseHelper initInstance(final Context context) {
        instance = null;
        instance = OpenHelperManager.getHelper(context.getApplicationContext(),
                TNCacheDataBaseHelper.class);
        return instance;
    }

    /**
     * Drops only the static reference without closing or releasing the helper; getInstance throws
     * again until initInstance is called.
     */
    public static void deallocInctance() {
        instance = null;
    }

    @Override
    public void onCreate(final SQLiteDatabase db, final ConnectionSource connectionSource) {
        // Runs when the database file is first created; a failure on any table is rethrown
        // unchecked, so opening the database fails.
        try {
            TableUtils.createTable(connectionSource, Camera.class);
            TableUtils.createTable(connectionSource, CamerasByCell.class);
            TableUtils.createTable(connectionSource, IncidentExtended.class);
            TableUtils.createTable(connectionSource, IncidentComment.class);
            TableUtils.createTable(connectionSource, MyIncidentComment.class);
            TableUtils.createTable(connectionSource, TnBlockVideoDto.class);
            TableUtils.createTable(connectionSource, RouteReport.class);
            TableUtils.createTable(connectionSource, PlaceDetail.class);
        } catch (final SQLException e) {
            TravelersLog.info("Can't create database");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final ConnectionSource connectionSource,
                          final int oldVersion, final int newVersion) {
        try {
            TravelersLog.info("onUpgrade");
            // Passing true makes ORMLite ignore drop errors, so a table missing from the old
            // schema does not abort the upgrade; all eight tables are then recreated empty by
            // onCreate.
            TableUtils.dropTable(connectionSource, Camera.class, true);
            TableUtils.dropTable(connectionSource, CamerasByCell.class, true);
            TableUtils.dropTable(connectionSource, IncidentExtended.class, true);
            TableUtils.dropTable(connectionSource, IncidentComment.class, true);
            TableUtils.dropTable(connectionSource, MyIncidentComment.class, true);
            TableUtils.dropTable(connectionSource, TnBlockVideoDto.class, true);
            TableUtils.dropTable(connectionSource, RouteReport.class, true);
            TableUtils.dropTable(connectionSource, PlaceDetail.class, true);
            onCreate(db, connectionSource);
        } catch (final SQLException e) {
            TravelersLog.info("Can't drop databases");
            throw new RuntimeException(e);
        }
    }


    public Dao<Camera, Integer> getCameraDao() throws SQLException {
        if (cameraDao == null) {
            // getDao returns ORMLite's DAO for the class; the field keeps it so later calls skip
            // the lookup.
            cameraDao = getDao(Camera.class);
        }
        return cameraDao;
    }

    public Dao<CamerasByCell, Integer> getCamerasByCellDao() throws SQLException {
        if (camerasByCellDao == null) {
            camerasByCellDao = getDao(CamerasByCell.class);
        }
        return camerasByCellDao;
    }

    public Dao<IncidentExtended, Integer> getIncidentDao() throws SQLException {
        if (incidentDao == null) {
            incidentDao = getDao(IncidentExtended.class);
            // Turns off ORMLite's object cache so each query builds fresh objects from the table
            // instead of handing back instances loaded earlier.
            incidentDao.setObjectCache(false);
        }
        return incidentDao;
    }

    public Dao<IncidentComment, Integer> getIncidentCommentDao() throws SQLException {
        if (incidentCommentDao == null) {
            incidentCommentDao = getDao(IncidentComment.class);
            incidentCommentDao.setObjectCache(false);
        }
        return incidentCommentDao;
    }

    public Dao<MyIncidentComment, Integer> getMyIncidentCommentDao() throws SQLException {
        if (myIncidentCommentDao == null) {
            myIncidentCommentDao = getDao(MyIncidentComment.class);
            myIncidentCommentDao.setObjectCache(false);
        }
        return myIncidentCommentDao;
    }

    public Dao<TnBlockVideoDto, String> getBlockVideosDao() throws SQLException {
        if (blockVideoDao == null) {
            blockVideoDao = getDao(TnBlockVideoDto.class);
            blockVideoDao.setObjectCache(false);
        }
        return blockVideoDao;
    }

    public Dao<RouteReport, Integer> getRouteReportDao() throws SQLException {
        if (routeReportDao == null) {
            routeReportDao = getDao(RouteReport.class);
            routeReportDao.setObjectCache(false);
        }
        return routeReportDao;
    }

    public boolean clearIncidentsTable() {
        boolean result;
        try {
            // Empties the table but keeps its schema; returns false instead of throwing on a
            // database error.
            TableUtils.clearTable(getConnectionSource(), IncidentExtended.class);
            result = true;
        } catch (SQLException e) {
            TravelersLog.info("Unable to remove data from incidents table::" + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Delete other incidents except specified in list
     * @param incidentsId
     * @return true in case of successful delete
     */
    public boolean removeOtherThanInIncidentsTable(final ArrayList<Integer> incidentsId){
        boolean result;
        try {
            // Deletes every incident whose id is absent from the list, e.g. ids [3, 7] against
            // rows 1, 3, 5 and 7 removes 1 and 5; the delete itself runs with the prepared builder
            // two lines below.
            DeleteBuilder<IncidentExtended, Integer> deleteBuilder = getIncidentDao().deleteBuilder();
            Where where = deleteBuilder.where();
            where.notIn("id", incidentsId).prepare();
            getIncidentDao().delete(deleteBuilder.prepare());
            result = true;
        } catch (final SQLException e) {
            TravelersLog.info("Unable to remove data from incidents table::" + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Delete other blocks videos except specified in list
     * @param videoIds
     * @return true in case of successful delete
     */
    public boolean removeOtherThanInBlockVideosTable(final ArrayList<String> videoIds){
        boolean result;
        try {
            // Same pattern as removeOtherThanInIncidentsTable, keyed on the string blockId, e.g.
            // keeping ["a", "b"] removes every other block video row.
            DeleteBuilder<TnBlockVideoDto, String> deleteBuilder = getBlockVideosDao().deleteBuilder();
            Where where = deleteBuilder.where();
            where.notIn("blockId", videoIds).prepare();
            getBlockVideosDao().delete(deleteBuilder.prepare());
            result = true;
        } catch (final SQLException e) {
            TravelersLog.info("Unable to remove data from block videos table::" + e.getMessage());
            result = false;
        }
        return result;
    }

    @Override
    public void close() {
        // After the base close, the cached DAO fields below are cleared so their getters fetch new
        // DAOs on next use.
        super.close();
        cameraDao = null;
        camerasByCellDao = null;
        incidentDao = null;
        incidentCommentDao = null;
        myIncidentCommentDao = null;
        blockVideoDao = null;
        routeReportDao = null;
    }

    public static boolean isInstanceNull() {
        return instance == null;
    }

//Recents Methods
    private Dao<PlaceDetail, Integer> getRecentDao() throws SQLException {
        // Private, so recents are reached only through the methods below.
        if (recentDao == null) {
            recentDao = getDao(PlaceDetail.class);
        }
        return recentDao;
    }

    public void deleteRecents() {
        // Loads every recent, then deletes them one id at a time; a failed delete is printed and
        // the loop carries on with the next row.
        ArrayList<PlaceDetail> placeDetails = getRecents();
        for(PlaceDetail placeDetail: placeDetails){
            try {
                getRecentDao().deleteById(placeDetail.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public PlaceDetail addUpdateRecent(PlaceDetail recent) {
        TravelersLog.debug("RP Recent "+recent.toString());
        PlaceDetail storedRecent = null;
        // Without a place id there is nothing to match on, so the record is handled as new.
        if(!TextUtils.isEmpty(recent.getPlaceId()))
            storedRecent = getRecentByPlaceID(recent.getPlaceId());

        // A matching stored row gets the new address, name, location and route location, and then
        // replaces the argument with its own id, so createOrUpdate below updates that row instead
        // of inserting a second one.
        if(storedRecent != null){
            Log.e("", "RP stored exist");
            storedRecent.setAddress(recent.getAddress());
            storedRecent.setName(recent.getName());
            storedRecent.setLocation(recent.getLocation());
            storedRecent.setRouteLocation(recent.getRouteLocation());
            recent = storedRecent;
            TravelersLog.debug("RP Stored "+recent.toString());
        }else{
            Log.e("", "RP stored not exist");
        }
        // A recent whose address matches a saved favourite is not kept in recents: it is marked
        // saved, takes the first favourite's name, and its row is deleted by id.
        ArrayList<PlaceDetail> favouritePlaces = UserDefaultsHelper.getInstance().searchPlaces(recent.getAddress());
        if(favouritePlaces!= null && favouritePlaces.size()>0){
            Log.e("", "RP recent is favourite");
            recent.setSaved(true);
            recent.setName(favouritePlaces.get(0).getName());
            deleteRecent(recent.getId());
        }else{
            Log.e("", "RP recent add/update");
            // Refreshes the accessed value that drives newest-first ordering and expiry before the
            // row is written.
            recent.resetAccessed();
            try {
                getRecentDao().createOrUpdate(recent);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return recent;
    }

    /**
     * Unlike addUpdateRecent, a matching stored row is saved with only its accessed value
     * refreshed, and the argument rather than the stored row is returned.
     */
    public PlaceDetail addRecent(PlaceDetail recent) {

        PlaceDetail storedRecent = null;
        if(!TextUtils.isEmpty(recent.getPlaceId()))
            storedRecent = getRecentByPlaceID(recent.getPlaceId());

        if(storedRecent == null){
            storedRecent = recent;
        }
        try {
            storedRecent.resetAccessed();
            getRecentDao().createOrUpdate(storedRecent);
        } catch (SQLException e) {
            TravelersLog.error("Unable to add recent record :: " + e.getMessage());
        }
        return recent;
    }

    public PlaceDetail getRecentById(int id) {
        PlaceDetail _placeDetail = null;
        try {
            _placeDetail = getRecentDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return _placeDetail;
    }

    public void deleteRecent(final int rowID) {
        try {
            getRecentDao().deleteById(rowID);
        } catch (SQLException e) {
            TravelersLog.error("Unable to delete recent record :: " + e.getMessage());
        }
    }
    public void deleteExpiredRecents() {
        try {
            DeleteBuilder<PlaceDetail, Integer> deleteBuilder = getRecentDao().deleteBuilder();
            Where where = deleteBuilder.where();
            where.le("accessed", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30));
            getRecentDao().delete(deleteBuilder.prepare());
        } catch (Exception e) {
        }
    }
    public PlaceDetail getRecentByAddress(String address) {
        PlaceDetail placeDetail = null;
        if (!TextUtils.isEmpty(address)) {
            try {
                QueryBuilder<PlaceDetail, Integer> queryBuilder = getRecentDao().queryBuilder();
                Where where = queryBuilder.where();
                where.like("address", address);
                queryBuilder.orderBy("accessed", false);
                placeDetail = queryBuilder.queryForFirst();
            } catch (Exception e) {

            }
        }
        return placeDetail;

    }

    public PlaceDetail getRecentByPlaceID(String placeID) {
        PlaceDetail placeDetail = null;
        if(TextUtils.isEmpty(placeID)){
            return placeDetail;
        }
        try {
            QueryBuilder<PlaceDetail, Integer> queryBuilder = getRecentDao().queryBuilder();
            Where where = queryBuilder.where();
            where.like("placeId", placeID);
            queryBuilder.orderBy("accessed", false);
            placeDetail = queryBuilder.queryForFirst();
        } catch (Exception e) {
        }
        return placeDetail;

    }

    public ArrayList<PlaceDetail> getRecents(String query) {
        ArrayList<PlaceDetail> list = null;
        // An empty or null query returns every recent.
        if(TextUtils.isEmpty(query)){
            list = getRecents();
        }
        else {
            try {
                QueryBuilder<PlaceDetail, Integer> queryBuilder = getRecentDao().queryBuilder();
                Where where = queryBuilder.where();
                where.like("address", query + "%");
                queryBuilder.orderBy("accessed", false);
                list = (ArrayList<PlaceDetail>) queryBuilder.query();
            } catch (SQLException e) {
                list = new ArrayList<PlaceDetail>();
            }
        }
        return list;

    }

    public ArrayList<PlaceDetail> getRecents() {
        ArrayList<PlaceDetail> list = null;
        try {
            QueryBuilder<PlaceDetail, Integer> qb = getRecentDao().queryBuilder();
            // false sorts descending, so the most recently accessed place comes first; a database
            // error yields an empty list rather than null.
            qb.orderBy("accessed", false);
            list = (ArrayList<PlaceDetail>) qb.query();
        } catch (SQLException e) {
            list = new ArrayList<PlaceDetail>();
        }
        return list;
    }

}
