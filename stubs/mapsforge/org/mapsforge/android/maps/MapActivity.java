/*
 * Stand-in for the mapsforge 0.3 map library, which no registry serves (stubs/mapsforge, see
 * README). It keeps what the app sets so that MapsActivity runs; it draws no map.
 */
package org.mapsforge.android.maps;

import android.app.Activity;

/**
 * Base of activities that hold a MapView.
 */
public abstract class MapActivity extends Activity {
}
