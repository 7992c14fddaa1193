package cz.fendalor.aplikace.putovanismobilem;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * Shows all locations of one type, passed as extra "typecode". The list is read once in onCreate
 * and each row opens the location detail.
 */
public class LocationItemActivity extends SherlockListActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationitem);

		// povolim domu na action bar
		getSupportActionBar().setHomeButtonEnabled(true);

		// zjistim code typu locations
		String locationTypeCode = getIntent().getExtras().getString("typecode");

		// vlozim na zaklade code titulek
		for (LocationType l : LocationType.getLocationTypeItems(getResources())) {
			// Type codes are compared ignoring case. If no type matches, the title is left
			// unchanged.
			if (l.getCode().equalsIgnoreCase(locationTypeCode)) {
				setTitle(l.getName());
				break;
			}
		}

		// naplnim adapter
		fillData(locationTypeCode);
	}

	/**
	 * Keeps its own reference to the same list given to the superclass, so getView reads rows
	 * straight from it by position.
	 */
	private class LocationItemAdapter
			extends ArrayAdapter<LocationItem> {
		// vytvorim si privatni promennou adapteru
		private List<LocationItem> items;

		public LocationItemAdapter(Context context, int textViewResourceId,
				List<LocationItem> objects) {
			super(context, textViewResourceId, objects);
			// naplnim si promennou
			this.items = objects;
		}

		/**
		 * New views are inflated once and their children looked up into a ViewHolder stored as the
		 * tag. Recycled views take the holder from the tag instead of searching again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// pouziju recyklovane view, pokud je k dispozici
			View view = convertView;
			// pokud neni view vytvorene tak ... vytvorim
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.activity_locationitem_row, null);
				
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imagePrev = (ImageView) view
						.findViewById(R.id.locationitem_imageprev);
				viewHolder.name = (TextView) view
						.findViewById(R.id.locationitem_name);
				viewHolder.perex = (TextView)view
						.findViewById(R.id.locationitem_perex);
				viewHolder.distance = (TextView)view
						.findViewById(R.id.locationitem_distance);
				
				// holder ulozim do view
				view.setTag(viewHolder);

			}
			// z adapteru si vemu pozici
			LocationItem li = items.get(position);
			// naplnu si view daty
			ViewHolder holder = (ViewHolder) view.getTag();
			// z bytove pole udelam bitmapu
			byte[] imageprev = li.getImagePrev();
			// Visibility is set in both branches because a recycled row may still show another
			// item's image. INVISIBLE keeps the image's space, so text stays aligned.
			if (imageprev != null) {
				holder.imagePrev.setImageBitmap(BitmapFactory
						.decodeByteArray(imageprev, 0, imageprev.length));
				holder.imagePrev.setVisibility(View.VISIBLE);
			}else{
				holder.imagePrev.setVisibility(View.INVISIBLE);
			}
			// nastavim nazev
			holder.name.setText(li.getName());
			// nastavim perex
			holder.perex.setText(li.getPerex());
			// zobrazim vzdalenost
			android.location.Location ld = ((PutovaniSMobilem) getContext().getApplicationContext())
					.getLocation();
			// distanceTo gives metres, so dividing by 1000 gives kilometres: 2345 m shows as "2.35
			// km". The default locale may print a decimal comma.
			if (ld != null) {
				android.location.Location l = new android.location.Location("");
				l.setLatitude(li.getLatitude());
				l.setLongitude(li.getLongitude());
				holder.distance.setText(String.format("%.2f km", ld.distanceTo(l)/1000));
			} else {
				holder.distance.setText(null);
			}
			// vratim view
			return view;
		}
	}

	// holder je viewHolder, kterej drzi v sobe povelke view vsech prvku..
	static class ViewHolder {
		protected ImageView imagePrev;
		protected TextView name;
		protected TextView perex;
		protected TextView distance;
	}

	/**
	 * The whole result is copied into a list before the data source is closed, so the adapter does
	 * not depend on the open database.
	 */
	private void fillData(String locationTypeCode) {
		LocationItemDataSource datasource = new LocationItemDataSource(this);
		datasource.open();
		// vytahnu vsechny polozky daneho typu z DB
		LocationItemAdapter adapter = new LocationItemAdapter(this,
				R.layout.activity_locationitem_row,
				getLocationItems(datasource, locationTypeCode,
						((PutovaniSMobilem)getApplicationContext()).getLanguage()));
		datasource.close();

		// vlozim to jako adapter listu
		setListAdapter(adapter);
	}

	/** Vytahnu polozky daneho typu; SearchActivity hleda podle textu */
	protected List<LocationItem> getLocationItems(LocationItemDataSource datasource, String locationTypeCode, String language) {
		return datasource.getAllLocationItemByType(locationTypeCode, language);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		switch (item.getItemId()) {
		// Home goes back to MenuActivity. CLEAR_TOP removes the activities above an existing
		// MenuActivity instead of stacking a new one.
		case android.R.id.home:
			Intent intent = new Intent(this, MenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// musim si ulozit do prommene
		LocationItem li = (LocationItem) getListAdapter().getItem(position);
		// prechod na detail
		Intent intent = new Intent(this, LocationDetailActivity.class);
		// The detail screen expects the location id under the key "_id".
		intent.putExtra("_id", li.getID());
		startActivity(intent);
	}
}
