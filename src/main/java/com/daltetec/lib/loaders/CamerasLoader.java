package com.daltetec.lib.loaders;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.mytraffic.TrafficApi;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.Cameras;
import com.daltetec.lib.mytraffic.entity.CamerasByCell;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.util.BoundingBox;
import com.daltetec.lib.util.CellIdUtils;
import com.daltetec.lib.util.TravelersLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Loads a map of Cameras. This object is used to get camera details by a region so it can be used for
 * placing items on the map. It also queries the underlying cache so the data remains after initial load
 * and provides partial refreshes for regions viewed where not all data was available.
 * 
 *  Each load checks the DB immediately, and the loader then checks any cells contained therein
 *  and refreshes those whose cache has expired.
 */
public final class CamerasLoader extends com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest implements Runnable {
    private LatLngBounds bounds;
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Construction
    // ======================================================================================================================
 
	public CamerasLoader(LatLngBounds bounds) {
		super(Cameras.class);
		this.bounds = bounds;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest#loadDataFromNetwork()
	 */
    @Override
    public final Object loadDataFromNetwork() throws SQLException {
    	Cameras cResult = queryCameras();
    	
    	// With cached hits, the cells are refreshed on a background thread and the stale result is
    	// returned now. Otherwise the refresh runs synchronously and the cache is queried again.
    	if(cResult.getCameras().size() > 0) {
    		// Start new thread to refresh cells
    		Thread cellRefresher = new Thread(this);
    		cellRefresher.start();
    	} else {
			// Nothing cached yet, refresh synchronously and query again
    		refreshCells();
    		cResult = queryCameras();
    	}
    	
    	return cResult;
    }

    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Helper Methods
    // ======================================================================================================================
    
    /**
     * Queries the database for existence of Cameras
     */
    private Cameras queryCameras() throws SQLException {
        // Min and max make the query independent of which corner holds the larger value.
        double south = Math.min(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
        double north = Math.max(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
        double west = Math.min(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());
        double east = Math.max(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());
        
        QueryBuilder<Camera, Integer> builder = TNCacheDataBaseHelper.getInstance().getCameraDao().queryBuilder();
    	// All bounds are inclusive, so cameras lying exactly on an edge are included.
    	builder.where() .le("latitude", north)
    			.and()
    			.le("longitude", east)
    			.and()
    			.ge("latitude", south)
    			.and()
    			.ge("longitude", west);
    	PreparedQuery<Camera> accessor = builder.prepare();
    	
    	Cameras cResult = new Cameras();
    	List<Camera> cameras = TNCacheDataBaseHelper.getInstance().getCameraDao().query(accessor);
    	cResult.setCameras(cameras);
    	
    	return cResult;
    }
    
    
    // ------------------------------------------------------------------------------------------------------------------- //
    // Processing
    // ======================================================================================================================

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
    	// Refresh expired or missing cells
    	refreshCells();
	}

	/**
	 * Refreshes the cached camera cells contained within the provided bounds.
	 */
	private void refreshCells() {
		try {
			// Normalize Bounding Box
			double southLong = Math.min(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
			double northLong = Math.max(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
			double westLong = Math.min(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());
			double eastLong = Math.max(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());
			
			// Clamp Boundaries to ensure -90 to 90 & -180 to 180
			if(southLong < -90.0)
				southLong = -90.0;
			if(northLong > 90.0)
				northLong = 90.0;
			if(westLong < -180.0)
				westLong = -180.0;
			if(eastLong > 180.0)
				eastLong = 180.0;
			
			TravelersLog.debug("Establishing cells enclosed by: {" + southLong + "}:{" + northLong + "}   {" + westLong + "}:{" + eastLong + "}");
						
			// Get Cell Ids
			int lowerCellId = CellIdUtils.getCellId(southLong, westLong);
			int upperCellId = CellIdUtils.getCellId(northLong, eastLong);			
			TravelersLog.debug("Unprocessed cells: {" + lowerCellId + "} -> {" + upperCellId + "}");
			
			// Adjust Upper Cells
			if(Math.ceil(eastLong) == Math.floor(eastLong)) {
				TravelersLog.debug("Longitude lies on a boundary");
				upperCellId -= 1;
			}
			if(Math.ceil(northLong) == Math.floor(northLong)) {
				TravelersLog.debug("Latitude lies on a boundary");
				// Likewise, an integer north edge drops one full row of 360.
				upperCellId -= 360;
			}
			TravelersLog.debug("Getting cells contained in {" + lowerCellId + "} to {" + upperCellId + "}");
			
			// Worked number: ids 725 to 1087 give columns 5 to 7, so only ids in columns 5 to 7
			// are kept in each row walked.
			int lowerLimit = lowerCellId % 360;
			// A remainder of 0 is treated as column 360.
			int upperLimit = (upperCellId % 360 == 0 ? 360 : upperCellId % 360);
			
			// Get final list
			Set<Integer> cellIds = new HashSet<Integer>();
			for(int i = lowerCellId; i <= upperCellId; i++) {
				if( ((i % 360) >= lowerLimit) && ((i % 360) <= upperLimit) )
					cellIds.add(i);
			}
			
			TravelersLog.info("Number of cell in BBOX::" + cellIds.size());
		     // For each of the cells look for the Cells in DB
	        long lastQueryTime = new Date().getTime();
	        Iterator<Integer> idsIterator = cellIds.iterator ();
	    	while (idsIterator.hasNext ()) {	            
	            CamerasByCell cache = null;
				Integer id = idsIterator.next();
				TravelersLog.info("Getting Cameras for CellID" + id);
				cache = TNCacheDataBaseHelper.getInstance().getCamerasByCellDao().queryForId((Integer)id);
								
				TravelersLog.info("Getting Bounding Box For CellID" + id);
				TravelersLog.info(CellIdUtils.getCellBounds(id).toString());
				
				boolean bFreshToFetch = true;
				// Cell is still valid while younger than the configured cache duration
				if (cache != null) {
					Date lastUpdatedDate = cache.getLastUpdated();
					
					// A cell is fresh while its age is under the configured cameras cache
					// duration.
					if (lastQueryTime - lastUpdatedDate.getTime() < AppConfig.getInstance().getLong(AppConfig.camerasCacheDuration)) {
						TravelersLog.info("Number of cameras in cache::" + cache.getCameras().size());
						bFreshToFetch = false;
					}
				}				
				
				if (bFreshToFetch) { 					
					// We need to download data. //
					//delete the camerasbycell //
					if (cache != null)
						TNCacheDataBaseHelper.getInstance().getCamerasByCellDao().delete(cache);
					
					TravelersLog.info("Getting Bounding Box For CellID" + id);
					BoundingBox tmpBbox = CellIdUtils.getCellBounds(id);
					LatLng neLatLng = new LatLng(tmpBbox.getNorthLatitude(), tmpBbox.getEastLongitude());
					LatLng swLatLng = new LatLng(tmpBbox.getSouthLatitude(), tmpBbox.getWestLongitude());
					TravelersLog.info("RestMyTraffic.getCamerasForCell::" + id);
					cache = TrafficApi.getCamerasByBounds(new LatLngBounds(swLatLng, neLatLng), id);
					cache.setLastUpdated(new Date());
					TravelersLog.info("Rest CamerasByCell cellID::" + cache.getCellId() + " , size::" + cache.getCameras().size());
						
					if (cache.getCameras().size() > 0) {
						Collection<Camera> cameras = new ArrayList<Camera>();
						Iterator<Camera> iterator = cache.getCameras().iterator();
						
						while (iterator.hasNext()) {
							Camera camera = (Camera) iterator.next();
							camera.setCamerasbycell(cache);			
							cameras.add(camera);
							
							// A failed camera write is logged and the loop continues with the
							// rest.
							try {
								TNCacheDataBaseHelper.getInstance().getCameraDao().createOrUpdate(camera);
							} catch (SQLException e) {
								e.printStackTrace();
								TravelersLog.debug("SQLError While Refreshing the camera::" + camera.getId());
							}							
						}
						
						cache.setCameras(cameras);
					}
					
					// The cell record is stored even with no cameras, so empty cells also count as
					// fresh.
					TNCacheDataBaseHelper.getInstance().getCamerasByCellDao().create(cache);
				} 
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			TravelersLog.debug("SQLError While Refreshing the cameras by cell::" + e.getSQLState());
		} catch(Exception e) {
			e.printStackTrace();
			TravelersLog.debug("Error While Refreshing the cameras by cell::" + e.getMessage());
		}
	}
}
