/*
 * Robolectric tests of the two map screens on synchronized data, mostly opened with the intent
 * that the first location's detail sends from its map button. The offline screen keeps markers in
 * two overlays, unselected and selected, and moves a marker between them on tap. The Google screen
 * swaps marker icons and fills one info window for the highlighted location. The selection tests
 * end by opening a location's detail from the map.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.overlay.ArrayItemizedOverlay;
import org.mapsforge.core.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest extends SyncedTest {
	/**
	 * Opens the detail of the first location of type row 0 and returns the intent that its map
	 * button starts.
	 */
	private static Intent mapIntentFromDetail() {
		LocationDetailActivity detail = openDetail(0);
		detail.findViewById(R.id.locationdetail_locationmap).performClick();
		return nextStarted(detail);
	}

	@Test
	public void offlineMapCopiesMapFileMarksLocationsAndMovesSelection() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("prefIsGoogleMapEnabled", false).commit();
		// The class keeps the path of the first test's external storage; Robolectric's changes.
		File mapFile = field(MapsActivity.class, "MAP_FILE");
		mapFile.getParentFile().mkdirs();
		// Deleting the file first means the length check below proves that the screen wrote it.
		mapFile.delete();
		MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, mapIntentFromDetail()).setup().get();
		assertTrue(mapFile.length() > 0);

		MapView mapView = (MapView) maps.findViewById(R.id.mapsactivity_map);
		ArrayItemizedOverlay unselected = (ArrayItemizedOverlay) mapView.getOverlays().get(0);
		ArrayItemizedOverlay selected = (ArrayItemizedOverlay) mapView.getOverlays().get(1);
		// The four locations split into three unselected markers and one selected marker. The map
		// starts centred on the selected one at zoom 10, with its name in the header.
		assertEquals(3, unselected.size());
		assertEquals(1, selected.size());
		assertEquals(new GeoPoint(49.0842, 17.3374), mapView.getMapCenter());
		assertEquals(10, mapView.getZoomLevel());
		assertEquals(View.VISIBLE, maps.findViewById(R.id.mapsactivity_header).getVisibility());
		assertEquals("Buchlovice Castle", text(maps.findViewById(R.id.mapsactivityheader_locationname)));

		// Tapping another marker moves the selection instead of adding markers: the sizes stay 3
		// and 1, and the header and the centre follow the tapped location.
		assertTrue(unselected.onTap(new GeoPoint(49.1050, 17.3940), mapView));
		assertEquals(3, unselected.size());
		assertEquals(1, selected.size());
		assertEquals("Chřiby", text(maps.findViewById(R.id.mapsactivityheader_locationname)));
		assertEquals(new GeoPoint(49.1050, 17.3940), mapView.getMapCenter());
		maps.findViewById(R.id.mapsactivityheader_locationdetail).performClick();
		Intent detail = nextStarted(maps);
		assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The header's detail button opens the selected location, ID 2.
		assertEquals(2L, detail.getLongExtra("_id", 0));
	}

	@Test
	public void offlineMapWithoutExternalStorageToastsAndFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
		// With storage unmounted the screen shows the sdcardunavailable toast and finishes; no
		// intent is needed for this.
		assertTrue(maps.isFinishing());
		assertEquals(maps.getString(R.string.mapsactivity_sdcardunavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googleMapHighlightsGivenLocationAndMovesHighlightOnClick() {
		MapsGoogleActivity maps = Robolectric.buildActivity(MapsGoogleActivity.class, mapIntentFromDetail()).setup().get();
		GoogleMap map = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.mapsgoogleactivity_map)).getMap();
		List<Marker> markers = map.getMarkers();
		// Of four markers, the highlighted one uses ic_mapa_vyber while the windmill keeps
		// ic_tech_large; the camera targets the highlighted marker at zoom 10 with its info window
		// open.
		assertEquals(4, markers.size());
		Marker castle = markers.get(0);
		Marker windmill = markers.get(2);
		assertEquals("Buchlovice Castle", castle.getTitle());
		assertEquals(R.drawable.ic_mapa_vyber, castle.getIcon().resourceId);
		assertEquals(R.drawable.ic_tech_large, windmill.getIcon().resourceId);
		assertEquals(castle.getPosition(), map.getCameraPosition().target);
		assertEquals(10f, map.getCameraPosition().zoom, 0);
		assertTrue(castle.isInfoWindowShown());
		assertEquals("Buchlovice Castle", text(castle.getInfoWindow().findViewById(R.id.mapsgoogleactivity_locationname)));

		// Clicking the windmill moves ic_mapa_vyber to it and gives the castle ic_build_large.
		map.click(windmill);
		assertEquals(R.drawable.ic_mapa_vyber, windmill.getIcon().resourceId);
		assertEquals(R.drawable.ic_build_large, castle.getIcon().resourceId);
		assertEquals("Windmill", text(windmill.getInfoWindow().findViewById(R.id.mapsgoogleactivity_locationname)));
		// The windmill has no preview; the castle's must not stay in the shared window.
		assertNull(((ImageView) windmill.getInfoWindow().findViewById(R.id.mapsgoogleactivity_locationimageprev)).getDrawable());
		// Clicking the info window opens the windmill's detail, ID 3.
		map.clickInfoWindow(windmill);
		Intent detail = nextStarted(maps);
		assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3L, detail.getLongExtra("_id", 0));
	}
}
