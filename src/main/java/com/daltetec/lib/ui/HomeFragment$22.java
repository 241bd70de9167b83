package com.daltetec.lib.ui;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map tap listener that records a map-click action and then closes one thing per tap, in this
 * order: the visible preview, otherwise the visible incident panel, otherwise the layer buttons.
 * When none of these is open, the tap shows the layer buttons.
 */
final class HomeFragment$22 implements GoogleMap.OnMapClickListener {
			HomeFragment$22(HomeFragment homeFragment){
				this.owner = homeFragment;
			}
			
			final HomeFragment owner;

			@Override
			public final void onMapClick(LatLng point) {
				owner.pendingMapAction = MapTouchType.MapClicked;
				if(owner.previewContainer != null && owner.previewContainer.getVisibility() == View.VISIBLE){
					owner.hidePreview();
				}
				else if(owner.incidentContainer != null && owner.incidentContainer.getVisibility() == View.VISIBLE){
					owner.hideIncidentContainer();
				}
				else if(owner.layerButtonsVisible){
					owner.hideLayerButtons();
				}
				else {
					owner.showLayerButtons();
				}
			}
		}
