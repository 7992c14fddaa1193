/*
 * Stand-in for the mapsforge 0.3 map library, which no registry serves (stubs/mapsforge, see
 * README). It keeps what the app sets so that MapsActivity runs; it draws no map.
 */
package org.mapsforge.android.maps.overlay;

import android.graphics.drawable.Drawable;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.core.GeoPoint;

/**
 * An overlay of markers; a tap on the map reaches the item at the tapped point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/**
	 * Sets the bounds of the marker so that its bottom centre lies on the point.
	 */
	public static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	public abstract int size();

	protected abstract Item createItem(int index);

	/**
	 * Called with the index of the tapped item.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * A tap on the map at geoPoint: the item there, if any, gets onTap.
	 */
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		for (int i = size() - 1; i >= 0; i--) {
			if (createItem(i).getPoint().equals(geoPoint)) {
				return onTap(i);
			}
		}
		return false;
	}
}
