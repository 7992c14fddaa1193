/*
 * Stand-in for the Google Maps Android API v2 (stubs/googlemaps, see README): the served versions
 * lack SupportMapFragment.getMap() and need androidx. It keeps markers, listeners and the camera
 * so that MapsGoogleActivity runs; it draws no map.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: its markers, listeners and camera. click and clickInfoWindow stand for the user's taps.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private CameraPosition cameraPosition;
	private Marker infoWindowMarker;

	public void setMapType(int mapType) {
	}

	public void clear() {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.cameraPosition;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/**
	 * A tap on a marker: the listener first; unless it consumes the tap, the info window opens.
	 */
	public void click(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	/**
	 * A tap on the open info window of a marker.
	 */
	public void clickInfoWindow(Marker marker) {
		if (marker.isInfoWindowShown() && onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/**
	 * Opens the info window of marker, closing the one open before; its view is the adapter's
	 * window, else its contents (null without an adapter).
	 */
	public View openInfoWindow(Marker marker) {
		if (infoWindowMarker != null && infoWindowMarker != marker) {
			infoWindowMarker.hideInfoWindow();
		}
		infoWindowMarker = marker;
		if (infoWindowAdapter == null) {
			return null;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		return window != null ? window : infoWindowAdapter.getInfoContents(marker);
	}
}
