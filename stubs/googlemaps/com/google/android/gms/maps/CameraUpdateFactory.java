/*
 * Stand-in for the Google Maps Android API v2 (stubs/googlemaps, see README): the served versions
 * lack SupportMapFragment.getMap() and need androidx. It keeps markers, listeners and the camera
 * so that MapsGoogleActivity runs; it draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition);
	}
}
