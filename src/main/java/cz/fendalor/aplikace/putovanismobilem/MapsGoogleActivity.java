/*
 * Shows each location item for the current language as a marker on a Google map. When an "_id"
 * extra is passed, that location is highlighted and centred. onCreate reads the id and calls
 * createMarkers, which fills marker2LocationItem, installs a custom info window and moves the
 * camera. onMarkerClick moves the selection icon from marker to marker through
 * locationItemSelected. A tap on an info window opens the detail screen for that selected item, so
 * a marker click must have set it first. Distances are measured from the location held by the
 * application object.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapsGoogleActivity extends SherlockFragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	/**
	 * Links each added marker back to its location item; rebuilt on each createMarkers call and
	 * read by the info window adapter and both click handlers.
	 */
	private Map<Marker, LocationItem> marker2LocationItem;
	/**
	 * Item whose marker currently shows the selection icon; null until the first marker click.
	 */
	private LocationItem locationItemSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapsgoogle);
		getSupportActionBar().setHomeButtonEnabled(true);
		// -1 is kept when the extra is absent; createMarkers then preselects a marker only if some
		// item's id equals -1.
		long selectedIDLocation=-1;
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			if (extras.containsKey("_id"))
			{
				selectedIDLocation = extras.getLong("_id");
			}			
		}
		createMarkers(selectedIDLocation);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean rc = false;
		switch (item.getItemId()) {
    	case android.R.id.home:
    	    Intent intent = new Intent(this,MenuActivity.class);
    	    // CLEAR_TOP returns to a menu activity already in the task, closing the activities
    	    // above it, instead of stacking a new one.
    	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    startActivity(intent);
    	    rc = true;
    	    break;
    	default:
    		rc = super.onOptionsItemSelected(item);
    	}
		return rc;
	}
	
	private void createMarkers(long selectedIDLocation)
	{
		GoogleMap map = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapsgoogleactivity_map)).getMap();
		map.setOnInfoWindowClickListener(this);
		map.setOnMarkerClickListener(this);
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);		        
		// Removes markers from any earlier call so the map and the fresh marker2LocationItem stay
		// in step.
		map.clear();		
		marker2LocationItem = new HashMap<Marker,LocationItem>();
        Marker selectedMarker=null;
        LocationItemDataSource locationItemDataSource = new LocationItemDataSource(this);
        locationItemDataSource.open();
        List<LocationItem> locationItemList = locationItemDataSource.getAllLocationItemForMap(((PutovaniSMobilem)getApplicationContext()).getLanguage());
        locationItemDataSource.close();
        for (LocationItem locationItem : locationItemList) {
        	Marker marker = map.addMarker(new MarkerOptions()
        	    .position(new LatLng(locationItem.getLatitude(), locationItem.getLongitude()))
        	    .title(locationItem.getName())
        	    .snippet(getDistanceString(locationItem))
        	    .icon(BitmapDescriptorFactory.fromResource(locationItem.getTypeIcon())));
        	marker2LocationItem.put(marker, locationItem);
        	// If ids repeat, the last matching item's marker becomes the selected one.
        	if (locationItem.getID()==selectedIDLocation) selectedMarker=marker;
        }
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
        	// One inflated view is reused for every marker, so every field, including the image,
        	// is overwritten here to avoid showing the previous marker's data.
        	private final View contents = getLayoutInflater().inflate(R.layout.activity_mapsgoogle_info, null);

            // Returning null keeps the default window frame and lets getInfoContents supply only
            // the inner content.
            public View getInfoWindow(Marker marker) { return null; }

            public View getInfoContents(Marker marker) {
            	LocationItem locationItem = marker2LocationItem.get(marker);
            	TextView locationName = (TextView)contents.findViewById(R.id.mapsgoogleactivity_locationname);
            	locationName.setText(locationItem.getName());
            	TextView locationDistance = (TextView)contents.findViewById(R.id.mapsgoogleactivity_locationdistance);
            	locationDistance.setText(getDistanceString(locationItem));
            	ImageView locationImagePrev = (ImageView)contents.findViewById(R.id.mapsgoogleactivity_locationimageprev);
            	byte[] imagePrev = locationItem.getImagePrev();
            	if (imagePrev!=null)
            	{
            		locationImagePrev.setImageBitmap(BitmapFactory.decodeByteArray(imagePrev, 0, imagePrev.length));
            	}
            	else
            	{
            		locationImagePrev.setImageDrawable(null);
            	}
                return contents;
            }
        });
		// Without a selected marker the camera goes to fixed coordinates at zoom 8; otherwise it
		// centres the selected marker at the closer zoom 10.
		CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(selectedMarker==null?new LatLng(49.060353,17.174742):selectedMarker.getPosition())
		    .zoom(selectedMarker==null?8:10).build();
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		if (selectedMarker != null) {
	        // Calling onMarkerClick directly sets locationItemSelected and the selection icon, so
	        // an info window tap works before the user has touched any marker.
	        onMarkerClick(selectedMarker);
			selectedMarker.showInfoWindow();
		}
	}
	
	public void onInfoWindowClick(Marker marker)
	{
		showLocationDetail();
	}

	public boolean onMarkerClick(Marker marker)
	{
		// Restore the type icon of the previously selected marker
		if (locationItemSelected != null)
		{
			for (Map.Entry<Marker, LocationItem> entry : marker2LocationItem.entrySet()) {
			    // The map is keyed by marker, so finding the previous item's marker needs a linear
			    // scan over the values.
			    if (entry.getValue().equals(locationItemSelected)) {
			    	Marker markerLocationItemSelected = entry.getKey();
					markerLocationItemSelected.setIcon(BitmapDescriptorFactory.fromResource(locationItemSelected.getTypeIcon()));
			        break;
			    }
			}
		}
		locationItemSelected = marker2LocationItem.get(marker);
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapa_vyber));
        // Returning false lets the map keep its default behaviour of centring the marker and
        // opening its info window.
        return false;
	}
	
	/**
	 * Returns the straight-line distance in kilometres with two decimals, formatted in the default
	 * locale, e.g. 12345 m gives "12.35 km". Returns null when the application holds no location.
	 */
	private String getDistanceString(LocationItem locationItem)
	{
		String rc=null;
        android.location.Location locationFrom = ((PutovaniSMobilem)getApplicationContext()).getLocation();
		if (locationFrom != null)
        {
			// Only the coordinates matter to distanceTo, so the provider name is left empty.
			android.location.Location locationTo = new android.location.Location("");
			locationTo.setLatitude(locationItem.getLatitude());
			locationTo.setLongitude(locationItem.getLongitude());
			rc=String.format("%.2f km", locationFrom.distanceTo(locationTo)/1000.0f);
        }
		return rc;
	}
	
	private void showLocationDetail()
	{
		Intent i = new Intent(this, LocationDetailActivity.class);
		// Uses the item set by the last onMarkerClick, not the marker passed to onInfoWindowClick.
		i.putExtra("_id", this.locationItemSelected.getID());
		startActivity(i);		
	}

}
