/*
 * Stand-in for the Google Maps Android API v2 (stubs/googlemaps, see README): the served versions
 * lack SupportMapFragment.getMap() and need androidx. It keeps markers, listeners and the camera
 * so that MapsGoogleActivity runs; it draws no map.
 */
package com.google.android.gms.maps.model;

/**
 * Where the camera looks and how near.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
