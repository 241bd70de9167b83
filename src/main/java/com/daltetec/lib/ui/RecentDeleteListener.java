/*
 * Lets PlaceAdapter ask PlaceSearchFragment to delete a tapped recent place.
 */
package com.daltetec.lib.ui;

import com.daltetec.lib.mytraffic.entity.PlaceDetail;

interface RecentDeleteListener {
    void onDelete(PlaceDetail place);
}
