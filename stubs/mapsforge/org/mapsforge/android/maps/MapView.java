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
 * The map view of a layout: its map file, overlays, centre and zoom.
 */
public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private File mapFile;
	private GeoPoint center;
	private int zoom;
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean builtInZoomControls) {
		this.builtInZoomControls = builtInZoomControls;
	}

	/**
	 * Fails when the file can't be read, as the library does.
	 */
	public boolean setMapFile(File mapFile) {
		if (!mapFile.canRead()) {
			return false;
		}
		this.mapFile = mapFile;
		return true;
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
