/*
 * Tile provider for the traffic overlay. For each 256 by 256 tile, it builds a PNG URL from the
 * configured traffic layer base URL, the tile size in device pixels, the zoom, and the x and y
 * indexes. A malformed URL returns null, which leaves that tile empty.
 */
package com.daltetec.lib.ui;

import android.util.TypedValue;

import com.google.android.gms.maps.model.UrlTileProvider;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.util.TravelersLog;

import java.net.MalformedURLException;
import java.net.URL;

final class HomeFragment$25 extends UrlTileProvider {

	HomeFragment$25(HomeFragment homeFragment) {
		super(256, 256);
		this.owner = homeFragment;
	}
	
	final HomeFragment owner;

	@Override
    public final synchronized URL getTileUrl(int x, int y, int zoom) {
		// Define the URL pattern for the tile images
        String s = "";
        URL url = null;
        try {
        	//tile size in pixels
        	int tileSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256.0f, owner.getResources().getDisplayMetrics());
        	
        	// The current time as the md query value makes each request's URL differ.
        	s = AppConfig.getInstance().getString(AppConfig.trafficLayerUrlKey) + tileSize +"/"+ tileSize +"/"+ zoom +"/"+ x + "/" + y + ".png?md=" + System.currentTimeMillis();
            TravelersLog.info("TILE REQUEST::" + s);
            
            url = new URL(s);
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } 
        
        return url; 	
	}
	
}
