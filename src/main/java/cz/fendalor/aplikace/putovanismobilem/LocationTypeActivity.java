/*
 * Lists the four location categories from LocationType, each row showing the category's icon, name
 * and background colour. Tapping a row opens LocationItemActivity with the category code in the
 * "typecode" extra. The action bar home button returns to MenuActivity. LocationTypeAdapter binds
 * rows, keeping each row's child views in a ViewHolder stored as the row's tag so recycled rows
 * need no further findViewById.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Context;
import android.content.Intent;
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

public class LocationTypeActivity extends SherlockListActivity {
    /**
     * Cached child views of one row; set as the row tag when the row is first inflated.
     */
    static class ViewHolder {
        protected ImageView icon;
        protected TextView name;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_locationtype);
    
    getSupportActionBar().setHomeButtonEnabled(true);
    
    // Builds the adapter after setContentView, so the list from the layout receives it.
    fillData();
    }

    private void fillData() {
        LocationTypeAdapter locationTypeAdapter = new LocationTypeAdapter(this, 
            R.layout.activity_locationtype_row, LocationType.getLocationTypeItems(getResources()));
        setListAdapter(locationTypeAdapter);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = false;
    	Intent intent;

    	switch (item.getItemId()) {
    	case android.R.id.home:
    		intent = new Intent(this, MenuActivity.class);
    		// CLEAR_TOP finishes any activities above an existing MenuActivity in the task rather
    		// than stacking another copy.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		result = true;    		
    		break;
    	default:
    		result = super.onOptionsItemSelected(item);
    		break;
    	}
    	return result;
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter is backed by the list from getLocationTypeItems, so the position maps
        // straight to that category.
        LocationType locationType = (LocationType) this.getListAdapter().getItem(position);
        
        Intent i = new Intent(LocationTypeActivity.this, LocationItemActivity.class);
        i.putExtra("typecode", locationType.getCode());
        startActivity(i);
    }
            
    private class LocationTypeAdapter extends ArrayAdapter<LocationType> {
        /**
         * The same list handed to the ArrayAdapter superclass, so items.get(position) and
         * getItem(position) give the same object.
         */
        private List<LocationType> items;
     
        public LocationTypeAdapter(Context context, int textViewResourceId, List<LocationType> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }
     
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Only newly inflated rows get a holder, and every such row gets one, so the getTag
            // cast below always finds a ViewHolder.
            if (view == null) {
            LayoutInflater li = (LayoutInflater) LocationTypeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.activity_locationtype_row, null);
            
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.locationtype_icon);
            viewHolder.name = (TextView) view.findViewById(R.id.locationtype_name);
            view.setTag(viewHolder);
            }
            
            LocationType locationType = items.get(position);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.icon.setImageResource(locationType.getIcon());
            holder.name.setText(locationType.getName());
            // Set on every bind because a recycled row still carries the colour of the row it
            // showed before.
            view.setBackgroundColor(locationType.getColor());
            
            return view;
        }        
    }
}
