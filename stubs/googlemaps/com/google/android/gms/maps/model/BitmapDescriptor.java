/*
 * Stand-in for the Google Maps Android API v2 (stubs/googlemaps, see README): the served versions
 * lack SupportMapFragment.getMap() and need androidx. It keeps markers, listeners and the camera
 * so that MapsGoogleActivity runs; it draws no map.
 */
package com.google.android.gms.maps.model;

/**
 * The image of a marker, here the drawable resource it comes from.
 */
public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
