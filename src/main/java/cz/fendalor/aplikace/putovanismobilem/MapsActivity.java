/*
 * Shows an offline Mapsforge map with one marker per location item, copying the map file from a
 * raw resource to external storage the first time. Markers sit in two linked overlays: unselected
 * ones show their category icon, while the selected one uses the selection marker. An optional
 * "_id" extra picks the item to select and centre on at start; tapping a marker in the unselected
 * layer makes it the selection. overlayItem2LocationItem, shared by the activity and both
 * overlays, maps each marker back to its item. A selection fills the header with thumbnail, name
 * and distance, and the header button opens LocationDetailActivity.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.ActionBarSherlock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mapsforge.android.maps.MapActivity;
import org.mapsforge.android.maps.MapController;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.overlay.ArrayItemizedOverlay;
import org.mapsforge.android.maps.overlay.ItemizedOverlay;
import org.mapsforge.android.maps.overlay.OverlayItem;
import org.mapsforge.core.GeoPoint;

public class MapsActivity extends MapActivity implements ActionBarSherlock.OnOptionsItemSelectedListener {
	
    /**
     * Resolved once when the class loads, from the external storage root current at that moment.
     */
    private static final File MAP_FILE = new File(Environment.getExternalStorageDirectory().getPath() + "/data/putovanismobilem/", "jmtr.osm.map");
 
    private MapView mapView;
    
    /**
     * Filled in createMarkers; onTap looks items up with the same OverlayItem instances, which is
     * why markers are moved between overlays rather than recreated.
     */
    private Map<OverlayItem, LocationItem> overlayItem2LocationItem;
    
    private LocationItem locationItemSelected;
    
    private ImageButton locationDetail;
    private TextView locationName;
    private ImageView locationImagePrev;
    private TextView locationDistance;
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without external storage the activity finishes at once and none of the view or map setup
    // below runs.
    if (!Utils.IsExternalStoragePresent()) {            
        Toast.makeText(this, R.string.mapsactivity_sdcardunavailable, Toast.LENGTH_LONG).show();
        finish();
    } else {
	    setContentView(R.layout.activity_maps);
	    
        // The action bar comes from this wrapper; the field itself is declared further down the
        // class.
        actionBarSherlock = ActionBarSherlock.wrap(this);
        actionBarSherlock.getActionBar().setHomeButtonEnabled(true);
		
		locationImagePrev = (ImageView) this.findViewById(R.id.mapsactivityheader_locationimageprev);
		locationName = (TextView) this.findViewById(R.id.mapsactivityheader_locationname);
		locationDistance = (TextView) this.findViewById(R.id.mapsactivityheader_locationdistance);
		locationDetail = (ImageButton) this.findViewById(R.id.mapsactivityheader_locationdetail);
		header = this.findViewById(R.id.mapsactivity_header);
		
		// Stays disabled until setLocationItemSelected runs, since the click handler reads
		// locationItemSelected.
		locationDetail.setEnabled(false);
		
		mapView = (MapView) findViewById(R.id.mapsactivity_map);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		// getMapFile may first copy the bundled map to storage, so this call can take noticeable
		// time on first start.
		mapView.setMapFile(getMapFile());
		
    	// Without an "_id" extra this stays -1 and the header is hidden until a marker is tapped.
    	long idLocation = -1;
        Bundle extras = getIntent().getExtras(); 
        if(extras != null
           && extras.containsKey("_id"))
        	idLocation = extras.getLong("_id");
        else 
        	header.setVisibility(View.INVISIBLE);
		
        createMarkers(mapView, idLocation);
    }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Platform menu events are passed to ActionBarSherlock, which turns them into calls to the
        // Sherlock overload below.
        return actionBarSherlock.dispatchOptionsItemSelected(item);
    }
    
    /**
     * Only the home item is handled; every other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    	boolean result = false;
    	Intent intent;

    	switch (item.getItemId()) {
    	case android.R.id.home:
    		intent = new Intent(this, MenuActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		result = true;    		
    		break;
    	}
    	return result;
    }
    
	/**
	 * Items are loaded for the app's current language and the data source is closed before any
	 * marker is built.
	 */
	private void createMarkers(MapView mapView, long idLocation) {
		overlayItem2LocationItem = new HashMap<OverlayItem, LocationItem>();
		
		LocationItemDataSource locationItemDataSource = new LocationItemDataSource(this);
		locationItemDataSource.open();
		List<LocationItem> locationItems = locationItemDataSource.getAllLocationItemForMap(
				((PutovaniSMobilem) getApplicationContext()).getLanguage());
		locationItemDataSource.close();
		   
		Drawable itemMarker = getResources().getDrawable(R.drawable.ic_mapa_vyber);
		MapsActivityItemizedOverlay itemizedOverlay = new MapsActivityItemizedOverlay(itemMarker, 
				MapsActivity.this, MapsActivityItemizedOverlay.LAYER_FOR_UNSELECTED);
		
        MapsActivityItemizedOverlay itemizedOverlaySelected = 
        	new MapsActivityItemizedOverlay(itemMarker, MapsActivity.this, MapsActivityItemizedOverlay.LAYER_FOR_SELECTED);
		
        // Each layer keeps a reference to the other so a tap can move markers across.
        itemizedOverlay.SetOtherLayer(itemizedOverlaySelected);
        itemizedOverlaySelected.SetOtherLayer(itemizedOverlay);
        GeoPoint center = null;
		for(LocationItem item : locationItems) {
			GeoPoint point = new GeoPoint(item.getLatitude(), item.getLongitude());
			// boundCenterBottom anchors the icon's bottom centre at the geo point, so the pin tip
			// marks the location.
			OverlayItem mapItem = new OverlayItem(
					point, 
					item.getName(), 
					item.getPerex(),
					ItemizedOverlay.boundCenterBottom(getResources().getDrawable(item.getTypeIcon())));
			
			// The preselected item gets the selection marker in the selected layer and fills the
			// header; the map centres on it.
			if (item.getID() == idLocation) {
				center = point;
				setLocationItemSelected(item);
				mapItem.setMarker(ItemizedOverlay.boundCenterBottom(itemMarker));
				itemizedOverlaySelected.addItem(mapItem);
			}
			else {
				itemizedOverlay.addItem(mapItem);
			}
			overlayItem2LocationItem.put(mapItem, item);
	    }
		
		mapView.getOverlays().add(itemizedOverlay);
		mapView.getOverlays().add(itemizedOverlaySelected);
		
		MapController controller = mapView.getController();
		// With a preselected item the map centres on it at zoom 10; otherwise it falls back to the
		// fixed point below at the wider zoom 8.
		int zoom = 10;
		if (center == null) {
			center = new GeoPoint(49.060353, 17.174742);
			zoom = 8;
		}
		controller.setCenter(center);
		controller.setZoom(zoom);
	}
	
	/**
	 * Refreshes the whole header for the item and enables the detail button; called at start for
	 * the preselected item and from onTap on each tap.
	 */
	private void setLocationItemSelected(LocationItem locationItem) {
		locationItemSelected = locationItem;
		
		// A missing preview clears the previous thumbnail.
		byte[] imageByteArraySelected = locationItemSelected.getImagePrev();
		if(imageByteArraySelected != null) {
			Bitmap thumbnail = BitmapFactory.decodeByteArray(
					imageByteArraySelected, 0, imageByteArraySelected.length);
			locationImagePrev.setImageBitmap(thumbnail);
		} else {
			locationImagePrev.setImageDrawable(null);
		}
		locationName.setText(locationItemSelected.getName());
		// getDistanceString returns null when no current location is known, and a TextView shows
		// null as empty text.
		locationDistance.setText(getDistanceString(locationItemSelected));
		
		locationDetail.setEnabled(true);
		
		header.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * distanceTo gives metres; for example 12345.6 m / 1000 = 12.3456, formatted as "12.35 km"
	 * (the decimal separator follows the default locale). Returns null when the application holds
	 * no location.
	 */
	private String getDistanceString(LocationItem locationItem) {
        String result = null;
        
        Location locationFrom = ((PutovaniSMobilem) getApplicationContext()).getLocation();
        if (locationFrom != null) {
	        // Only the coordinates matter for distanceTo, so the provider name is left empty.
	        Location locationTo = new Location("");
	        locationTo.setLatitude(locationItem.getLatitude());
			locationTo.setLongitude(locationItem.getLongitude());
			result = String.format("%.2f km", locationFrom.distanceTo(locationTo) / 1000);
        }
		return result;
	}
	
	/**
	 * Reached only once the button is enabled, which happens after an item is selected, so
	 * locationItemSelected is set by then.
	 */
	public void mapsactivityheader_locationdetail_onclick (View v) {
		Intent i = new Intent(MapsActivity.this, LocationDetailActivity.class);
        i.putExtra("_id", locationItemSelected.getID());
        startActivity(i);
	}
	
	private static class MapsActivityItemizedOverlay 
		extends ArrayItemizedOverlay {

		/**
		 * Tags telling an overlay whether it holds the selection or the plain markers; only the
		 * unselected layer moves markers in onTap.
		 */
		private static final int LAYER_FOR_SELECTED = 1;
		private static final int LAYER_FOR_UNSELECTED = 0;

		private final MapsActivity context;
		private int level = LAYER_FOR_UNSELECTED;
		private MapsActivityItemizedOverlay otherLayer = null;
		
		public MapsActivityItemizedOverlay(Drawable defaultMarker, MapsActivity context, int level) {
			super(defaultMarker);
			this.context = context;
			this.level = level;
		}
	 
		/**
		 * A tap in either layer refreshes the header. In the unselected layer it also returns
		 * every marker in the selected layer to this layer with its category icon, then moves the
		 * tapped marker across with the selection marker and recentres the map. The tap is always
		 * reported as consumed.
		 */
		@Override
		protected boolean onTap(int index) {
			OverlayItem mapItem = createItem(index);
			if (mapItem != null) {
				LocationItem locationItemSelected =
						context.overlayItem2LocationItem.get(mapItem);
				
				context.setLocationItemSelected(locationItemSelected);
	
				if (level == LAYER_FOR_UNSELECTED) {
					// Index 0 is taken each time because removeItem shrinks the list, until the
					// selected layer is empty.
					while (otherLayer.size() > 0) {
						OverlayItem mapItemSelected = otherLayer.createItem(0);
			 			mapItemSelected.setMarker(ItemizedOverlay.boundCenterBottom(context.getResources().
				        		getDrawable(context.overlayItem2LocationItem.get(mapItemSelected).getTypeIcon())));
						otherLayer.removeItem(mapItemSelected);
						addItem(mapItemSelected);
					}
			
					// The marker is changed before it moves, so it appears in the selected layer
					// with the selection icon.
					mapItem.setMarker(ItemizedOverlay.boundCenterBottom(context.getResources().getDrawable(R.drawable.ic_mapa_vyber)));
					this.removeItem(mapItem);
					otherLayer.addItem(mapItem);
					
					context.mapView.setCenter(new GeoPoint(locationItemSelected.getLatitude(), locationItemSelected.getLongitude()));
				}
			}
			return true;
		}
		
		public void SetOtherLayer(MapsActivityItemizedOverlay otherLayer) {
			this.otherLayer = otherLayer;
		}
	 }
	 

	private ActionBarSherlock actionBarSherlock;
	
    /**
     * Copies the raw map resource in 1 KB chunks only when the file is missing, and returns
     * MAP_FILE either way. On a read or write error the partial file is deleted, so the next call
     * tries the copy again.
     */
    private File getMapFile() {
    if (!MAP_FILE.exists()) {
	    	File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/data/putovanismobilem/");
	        if (!dir.exists()) {  
	            dir.mkdirs();
	        }

	        InputStream input = null;
	        OutputStream output = null;
	        try {
	                input = getResources().openRawResource(R.raw.jmtr);
	                output = new FileOutputStream(MAP_FILE);
	                byte[] buf = new byte[1024];
	                int len;
	                while ((len = input.read(buf)) != -1) {
	                        output.write(buf, 0, len);
	                }
	        } catch (IOException e) {
	                e.printStackTrace();
	                // A partial copy is removed, so the next start copies the map again.
	                MAP_FILE.delete();
	        } finally {
	                if (input != null) {
	                        try {
	                                input.close();
	                        } catch (IOException e) {
	                                e.printStackTrace();
	                        }
	                }
	                if (output != null) {
	                        try {
	                                // Flushes before closing so every copied chunk reaches the
	                                // file.
	                                output.flush();
	                                output.close();
	                        } catch (IOException e) {
	                                e.printStackTrace();
	                        }
	                }
	        }
    }
    return MAP_FILE;
    }
}
