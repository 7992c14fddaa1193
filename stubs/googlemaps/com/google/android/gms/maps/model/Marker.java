/*
 * Stand-in for the Google Maps Android API v2 (stubs/googlemaps, see README): the served versions
 * lack SupportMapFragment.getMap() and need androidx. It keeps markers, listeners and the camera
 * so that MapsGoogleActivity runs; it draws no map.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on the map; its info window is the view that the map's InfoWindowAdapter gives.
 */
public final class Marker {
	private final GoogleMap map;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private BitmapDescriptor icon;
	private View infoWindow;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void showInfoWindow() {
		infoWindow = map.openInfoWindow(this);
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	public View getInfoWindow() {
		return infoWindow;
	}
}
