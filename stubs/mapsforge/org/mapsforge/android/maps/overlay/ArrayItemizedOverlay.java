/*
 * Stand-in for the mapsforge 0.3 map library, which no registry serves (stubs/mapsforge, see
 * README). It keeps what the app sets so that MapsActivity runs; it draws no map.
 */
package org.mapsforge.android.maps.overlay;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An ItemizedOverlay that keeps its items in a list; items without a marker use the default one.
 */
public class ArrayItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ArrayItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = boundCenterBottom(defaultMarker);
	}

	public void addItem(OverlayItem overlayItem) {
		if (overlayItem.getMarker() == null) {
			overlayItem.setMarker(defaultMarker);
		}
		items.add(overlayItem);
	}

	public void removeItem(OverlayItem overlayItem) {
		items.remove(overlayItem);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return items.get(index);
	}
}
