/*
 * Stand-in for the Google Maps Android API v2 (stubs/googlemaps, see README): the served versions
 * lack SupportMapFragment.getMap() and need androidx. It keeps markers, listeners and the camera
 * so that MapsGoogleActivity runs; it draws no map.
 */
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
