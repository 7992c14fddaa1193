/*
 * Shows one location's details, using the id passed in the starting intent's "_id" extra. It loads
 * the location record, its phones, its network addresses and up to four secondary images, each
 * from its own data source that is opened, queried once and closed. Each view is either filled or
 * set GONE when its data is missing. Clicks on phone rows open the dialer, and clicks on address
 * rows open a browser or a mail app. Image clicks show an enlarged copy in a dialog that onPause
 * dismisses, and button clicks start a map activity or a geo intent built from the locationDetail
 * loaded in fillData.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

public class LocationDetailActivity extends SherlockActivity {
	
	/**
	 * Set once by fillData during onCreate; ButtonOnClick later reads its id, coordinates and
	 * name.
	 */
	private LocationDetail locationDetail;
	private ListView locationPhoneList;
	private ListView locationAddressNetList;
	/**
	 * Holds the most recently created enlarged-image dialog; each image click replaces it, and
	 * both onPause and a tap on the image dismiss it.
	 */
	private AlertDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationdetail);
		
		this.getSupportActionBar().setHomeButtonEnabled(true);

		locationPhoneList = (ListView)findViewById(R.id.locationdetail_phonelist);
		locationPhoneList.setOnItemClickListener(new OnItemClickListener() {
		    // Reads the clicked LocationPhone back from the adapter and passes its value as a tel:
		    // URI; ACTION_DIAL only pre-fills the dialer and does not place the call.
		    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
		    	LocationPhone locationPhone = (LocationPhone)locationPhoneList.getItemAtPosition(position);
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + locationPhone.getValue()));
				startActivity(i);
		    }
		});
		
		locationAddressNetList = (ListView)findViewById(R.id.locationdetail_addressnetlist);
		locationAddressNetList.setOnItemClickListener(new OnItemClickListener() {
		    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
		    	LocationAddressNet locationAddressNet = (LocationAddressNet)locationAddressNetList.getItemAtPosition(position);
		    	Intent i;
		    	String locationAddressNetTypeCode = locationAddressNet.getTypeCode();
		    	if ( locationAddressNetTypeCode.equalsIgnoreCase(LocationAddressNet.LOCATIONADDRESSNET_URL) ) {
		    		i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://" + locationAddressNet.getValue()));
		    		startActivity(i);
		    	}
		    	else if ( locationAddressNetTypeCode.equalsIgnoreCase(LocationAddressNet.LOCATIONADDRESSNET_EMAIL) ) {
			    	// The message/rfc822 type narrows the handlers to mail apps, and EXTRA_EMAIL
			    	// takes an array, here holding the single address. When no app can handle it,
			    	// the ActivityNotFoundException is caught and a short toast is shown.
			    	i = new Intent(Intent.ACTION_SEND);
		    	    i.setType("message/rfc822");
		    	    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{locationAddressNet.getValue()});
		    	    try {
		    	        startActivity(i);
		    	    } catch (ActivityNotFoundException ex) {
		    	    	Toast.makeText(LocationDetailActivity.this, LocationDetailActivity.this.getText(R.string.locationaddressnet_emailsendexception), Toast.LENGTH_SHORT).show();
		    	    }
		    	}
		    }
		});

		Bundle extras = getIntent().getExtras();
		// The starting intent must carry a long "_id" extra; Bundle.getLong returns 0 when the key
		// is absent.
		long idLocation = extras.getLong("_id");
		
		fillData(idLocation);
	}
	
	/**
	 * Loads every section for idLocation and binds it, hiding each view whose data is null, empty
	 * or absent so that empty sections take no space.
	 */
	private void fillData(long idLocation)
	{
		LocationDetailDataSource locationDetailDataSource = new LocationDetailDataSource(this);
		locationDetailDataSource.open();
		// Texts are requested in the application's current language, and the data source falls
		// back to the location's default language per text. The result is used below without a
		// null check, so the id must match an existing location.
		locationDetail = locationDetailDataSource.getLocationDetail(idLocation, ((PutovaniSMobilem)getApplicationContext()).getLanguage());
		locationDetailDataSource.close();
		
		ImageView lti = (ImageView)findViewById(R.id.locationdetail_image);
		byte[] image = locationDetail.getImage();
		if ( image != null ) {
			lti.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		}
		else {
			lti.setVisibility(View.GONE);
		}
		
		this.setTitle(locationDetail.getName());
		
		// Uses the application-wide current position; when none is known, the distance row is
		// hidden.
		Location locationFrom = ((PutovaniSMobilem)getApplicationContext()).getLocation();
		TextView ltdi = (TextView)findViewById(R.id.locationdetail_distance);
		if ( locationFrom != null ) {
			// The provider string plays no part here; only latitude and longitude feed distanceTo.
			Location locationTo = new Location("");
			locationTo.setLatitude(locationDetail.getLatitude());
			locationTo.setLongitude(locationDetail.getLongitude());
			// distanceTo returns metres, so e.g. 12345.6 m becomes 12.3456 and is shown as "12.35
			// km"; String.format uses the default locale, so the decimal mark may be a comma.
			ltdi.setText(String.format("%.2f km", locationFrom.distanceTo(locationTo) / 1000));
		}
		else {
			ltdi.setVisibility(View.GONE);
		}
		
		String temp = locationDetail.getDescr();
		TextView ltp = (TextView)findViewById(R.id.locationdetail_descr);
		// TextUtils.isEmpty is true for both null and "", so a text missing from the query result
		// hides its view.
		if ( !TextUtils.isEmpty(temp) )
			ltp.setText(temp);
		else
			ltp.setVisibility(View.GONE);

		temp = locationDetail.getDescr2();
		TextView ltd = (TextView)findViewById(R.id.locationdetail_descr2);
		if ( !TextUtils.isEmpty(temp) )
			ltd.setText(temp);
		else
			ltd.setVisibility(View.GONE);
		
		LocationPhoneDataSource locationPhoneDataSource = new LocationPhoneDataSource(this);
		locationPhoneDataSource.open();
		List<LocationPhone> locationPhoneList = locationPhoneDataSource.getAllLocationPhone(idLocation);
		locationPhoneDataSource.close();
		ListView lvp = (ListView)findViewById(R.id.locationdetail_phonelist);
		if ( locationPhoneList.size() > 0 ) {
			LocationPhoneAdapter locationPhoneAdapter = new LocationPhoneAdapter(this, R.layout.activity_locationphone_row, locationPhoneList);
			lvp.setAdapter(locationPhoneAdapter);
			Utils.getListViewSize(lvp);
		}
		else
			lvp.setVisibility(View.GONE);

		LocationAddressNetDataSource locationAddressNetDataSource = new LocationAddressNetDataSource(this);
		locationAddressNetDataSource.open();
		List<LocationAddressNet> locationAddressNetList = locationAddressNetDataSource.getAllLocationAddressNet(idLocation);
		locationAddressNetDataSource.close();
		// lvp is reused for the address list after the phone list is done.
		lvp = (ListView)findViewById(R.id.locationdetail_addressnetlist);
		if ( locationAddressNetList.size() > 0 ) {
			LocationAddressNetAdapter locationAddressNetAdapter = new LocationAddressNetAdapter(this, R.layout.activity_locationaddressnet_row, locationAddressNetList);
			lvp.setAdapter(locationAddressNetAdapter);
			Utils.getListViewSize(lvp);
		}
		else
			lvp.setVisibility(View.GONE);
		
		LocationMediaDataSource locationMediaDataSource = new LocationMediaDataSource(this);
		locationMediaDataSource.open();
		// Only the first four "IMAGESEC" media rows are shown, in slots imagesec1 to imagesec4,
		// and any further rows are ignored.
		List<LocationMedia> locationMediaList = locationMediaDataSource.getAllLocationMediaByType(idLocation, "IMAGESEC");
		locationMediaDataSource.close();
		
		// Tracks whether any slot in the current group received a bitmap; slots 1 and 2 form the
		// first group.
		boolean visible = false;
		lti = (ImageView)findViewById(R.id.locationdetail_imagesec1);
		if ( locationMediaList.size() > 0 ) {
			image = locationMediaList.get(0).getValue();
			// A null blob hides just this slot, and the group stays visible if another slot in it
			// got an image.
			if ( image != null ) {
				lti.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
				visible = true;
			}
			else {
				lti.setVisibility(View.GONE);
			}
		}
		else
			lti.setVisibility(View.GONE);

		lti = (ImageView)findViewById(R.id.locationdetail_imagesec2);
		if ( locationMediaList.size() > 1 ) {
			image = locationMediaList.get(1).getValue();
			if ( image != null ) {
				lti.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
				visible = true;
			}
			else {
				lti.setVisibility(View.GONE);
			}
		}
		else
			lti.setVisibility(View.GONE);
		
		View imageSecLayout1 = findViewById(R.id.locationdetail_imagesec_layout1);
		// Layout 1 is hidden as soon as neither slot 1 nor slot 2 got an image.
		if ( !visible )
			imageSecLayout1.setVisibility(View.GONE);
		
		// the second layout exists only in some layout variants
		View imageSecLayout2 = findViewById(R.id.locationdetail_imagesec_layout2);
		// When the second layout exists, the flag is reset so that slots 3 and 4 are judged on
		// their own; otherwise the flag carries over from slots 1 and 2.
		if ( imageSecLayout2 != null )
			visible = false;

		lti = (ImageView)findViewById(R.id.locationdetail_imagesec3);
		if ( locationMediaList.size() > 2 ) {
			image = locationMediaList.get(2).getValue();
			if ( image != null ) {
				lti.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
				visible = true;
			}
			else {
				lti.setVisibility(View.GONE);
			}
		}
		else
			lti.setVisibility(View.GONE);

		lti = (ImageView)findViewById(R.id.locationdetail_imagesec4);
		if ( locationMediaList.size() > 3 ) {
			image = locationMediaList.get(3).getValue();
			if ( image != null ) {
				lti.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
				visible = true;
			}
			else {
				lti.setVisibility(View.GONE);
			}
		}
		else
			lti.setVisibility(View.GONE);
		
		// With a second layout, that layout is hidden when slots 3 and 4 got nothing. Without one,
		// layout 1 is hidden when none of the four slots got an image.
		if ( !visible ) {
			if ( imageSecLayout2 != null )
				imageSecLayout2.setVisibility(View.GONE);
			else
				imageSecLayout1.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		if ( dialog != null )
			dialog.dismiss();
		
		super.onPause();
	}
	
	/**
	 * The public single-View signature matches what an android:onClick attribute requires. The
	 * clicked view's drawable object is reused in the dialog, so the image is not decoded again.
	 */
	public void ImageOnClick(View v) {
		ImageView imageView = (ImageView)v;
		AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.activity_locationdetail_imagesec, (ViewGroup)findViewById(R.id.locationdetail_imagesec_linearlayout));
		
		ImageView image = (ImageView)layout.findViewById(R.id.locationdetail_imagesec_image);
		image.setImageDrawable(imageView.getDrawable());

		imageDialog.setView(layout);
		dialog = imageDialog.create();
		
		// Tapping the enlarged image closes the dialog; the view's context is cast back to this
		// activity to reach the dialog field.
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		LocationDetailActivity activity = (LocationDetailActivity)v.getContext();
				if ( activity.dialog != null )
				{
					activity.dialog.dismiss();
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Builds an intent only for the map and navigate button ids and starts it.
	 */
	public void ButtonOnClick(View v) {
		Intent i = null;
		int viewID = v.getId();
		if ( viewID == R.id.locationdetail_locationmap ) {
			// map activity chosen according to settings
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference defaults to true when it has never been set. The Google map activity
			// is used only when it is enabled and Connectivity reports a connection; otherwise
			// MapsActivity is used.
			boolean isGoogleMapEnabled = sp.getBoolean("prefIsGoogleMapEnabled", true);
			if ( isGoogleMapEnabled && Connectivity.isConnected(this) )
				i = new Intent(LocationDetailActivity.this, MapsGoogleActivity.class);
			else
				i = new Intent(LocationDetailActivity.this, MapsActivity.class);
			
			// Passes the location id under the same "_id" key that this activity reads in
			// onCreate.
			i.putExtra("_id", locationDetail.getID());
		}
		else if ( viewID == R.id.locationdetail_locationnavigate ) {
			// The geo URI centres on the coordinates and uses the name in parentheses as a label,
			// e.g. latitude 49.5, longitude 17.1 and name X give "geo:0,0?q=49.5,17.1(X)".
			i = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=" + locationDetail.getLatitude() + "," + locationDetail.getLongitude() + "(" + locationDetail.getName() + ")"));
		}
		startActivity(i);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MenuActivity
	            // in the task, this one included, instead of stacking another menu on top.
	            Intent intent = new Intent(this, MenuActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Renders each address as a type icon and a value. Recycled rows keep their child views in a
	 * ViewHolder tag, so findViewById runs only when a row is first inflated.
	 */
	private class LocationAddressNetAdapter extends ArrayAdapter<LocationAddressNet> {

		private List<LocationAddressNet> items;

		public LocationAddressNetAdapter(Context context, int textViewResourceId, List<LocationAddressNet> items) {
			super(context, textViewResourceId, items);
			// This is the same list given to the superclass; getView indexes it directly by
			// position.
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.activity_locationaddressnet_row, null);
				ViewHolder viewHolder = new ViewHolder();
                viewHolder.typeIcon = (ImageView) view.findViewById(R.id.locationaddressnet_typeicon);
                viewHolder.value = (TextView) view.findViewById(R.id.locationaddressnet_value);
                view.setTag(viewHolder);
			}
			LocationAddressNet item = items.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.typeIcon.setImageResource(item.getTypeIcon());
			holder.value.setText(item.getValue());
			
			return view;
		}

	}
	
	/**
	 * Mirrors LocationAddressNetAdapter with the phone row layout and its view ids.
	 */
	private class LocationPhoneAdapter extends ArrayAdapter<LocationPhone> {

		private List<LocationPhone> items;

		public LocationPhoneAdapter(Context context, int textViewResourceId, List<LocationPhone> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.activity_locationphone_row, null);
				ViewHolder viewHolder = new ViewHolder();
                viewHolder.typeIcon = (ImageView) view.findViewById(R.id.locationphone_typeicon);
                viewHolder.value = (TextView) view.findViewById(R.id.locationphone_value);
                view.setTag(viewHolder);
			}
			LocationPhone item = items.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.typeIcon.setImageResource(item.getTypeIcon());
			holder.value.setText(item.getValue());
			
			return view;
		}

	}
	
	/**
	 * Shared by both adapters; it holds the icon and text views of one inflated row.
	 */
	static class ViewHolder {
        protected ImageView typeIcon;
        protected TextView value;
    }
}
