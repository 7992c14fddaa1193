/*
 * Stand-in for the mapsforge 0.3 map library, which no registry serves (stubs/mapsforge, see
 * README). It keeps what the app sets so that MapsActivity runs; it draws no map.
 */
package org.mapsforge.android.maps;

import org.mapsforge.core.GeoPoint;

/**
 * Moves and zooms its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint geoPoint) {
		mapView.setCenter(geoPoint);
	}

	public void setZoom(int zoom) {
		mapView.setZoom(zoom);
	}
}
