/*
 * Stand-in for the mapsforge 0.3 map library, which no registry serves (stubs/mapsforge, see
 * README). It keeps what the app sets so that MapsActivity runs; it draws no map.
 */
package org.mapsforge.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.android.maps.overlay.Overlay;
import org.mapsforge.core.GeoPoint;

/**
 * The map view of a layout: its overlays, centre and zoom.
 */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center;
	private int zoom;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No zoom controls are drawn.
	 */
	public void setBuiltInZoomControls(boolean builtInZoomControls) {
	}

	/**
	 * Fails when the file can't be read, as the library does; no map is rendered from it.
	 */
	public boolean setMapFile(File mapFile) {
		return mapFile.canRead();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getZoomLevel() {
		return zoom;
	}
}
