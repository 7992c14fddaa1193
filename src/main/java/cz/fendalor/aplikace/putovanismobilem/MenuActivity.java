/*
 * Runs the main menu screen. On creation it starts the location service and checks the sync state,
 * either from the local database or through a background comparison with the server's location
 * list. On first run it asks for a language before offering a first data download. Toolbar items,
 * layout buttons and the download dialog all go through onOptionItemSelected. That method starts
 * the other screens, chooses the Google or offline map, and launches a QR scanner whose result is
 * resolved to a location. A syncState below 1 shows the red sync icon. onSaveInstanceState keeps
 * syncState and the flags across recreation.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuActivity extends SherlockActivity implements SearchView.OnQueryTextListener {

	private static final String QRREADER_ACTION = "com.google.zxing.client.android.SCAN";
	private static final String QRREADER_URISTRING = "market://details?id=com.google.zxing.client.android";
	/**
	 * Request code matched in onActivityResult to recognise the scanner's reply.
	 */
	private static final int RESULT_QRREAD = 1;
	/**
	 * Running server check; cancelled in onDestroy and set back to null when it completes.
	 */
	private LocationSyncCheckTask task = null;
	/**
	 * Language the screen was built with; onResume and onLanguageSelected compare it with the
	 * current one to detect a change.
	 */
	private String languageCreated;
	private boolean initDataDenied;
	private boolean syncStateChecked;
	/**
	 * Starts at 1; the task sets 0 when the server has changes, a stored value below 1 is copied
	 * from the database, and -1 triggers the first data prompt.
	 */
	private long syncState;
	/**
	 * Guards against starting the service again when the activity is recreated.
	 */
	private boolean locationServiceStarted;
	private MenuItem menuItemSync;
	private MenuItem menuItemSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		setTitle(R.string.app_name);
		languageCreated=((PutovaniSMobilem)getApplicationContext()).getLanguage();
		// Values come from the bundle after recreation, so rotation does not restart the service
		// or repeat the check.
		locationServiceStarted=(savedInstanceState!=null?savedInstanceState.getBoolean("LocationServiceStarted"):false);
		syncState=(savedInstanceState!=null?savedInstanceState.getLong("SyncState"):1);
		syncStateChecked=(savedInstanceState!=null?savedInstanceState.getBoolean("SyncStateChecked"):false);	
		initDataDenied=(savedInstanceState!=null?savedInstanceState.getBoolean("InitDataDenied"):false);
		if (!locationServiceStarted){
			startService(new Intent(this, LocationService.class));
			locationServiceStarted=true;
		}
		if (!syncStateChecked)
		{
			LocationSyncStateDataSource locationSyncStateDataSource = new LocationSyncStateDataSource(this);
			locationSyncStateDataSource.open();
			// Record 1 holds the stored sync state.
			LocationSyncState locationSyncState = locationSyncStateDataSource.getLocationSyncState(1);
			locationSyncStateDataSource.close();
			// A stored state below 1 is taken as is and no network check runs; otherwise the
			// server is asked only if the preference allows it, which defaults to true.
			if (locationSyncState.getState()<1)
			{
				syncState = locationSyncState.getState();
				syncStateChecked=true;
			}
			else
			{
				boolean isSyncCheckEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefIsSyncCheckEnabled", true);				
				if (isSyncCheckEnabled)
				{
					task = new LocationSyncCheckTask(this);
					task.execute();
				}
			}
		}
		// On first run the user picks a language; the chosen index selects the matching entry of
		// languageValues.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefShown", false)==false)
		{
		     AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	 builder.setTitle(R.string.pref_language_summary)
             	   .setItems(R.array.language, new DialogInterface.OnClickListener() {
             	       public void onClick(DialogInterface dialog, int which) {
             	    	   onLanguageSelected(which);
             	       }
             	   });
        	 builder.show();
		}
		else
		{
			initData();
		}				
	}
	
	private void onLanguageSelected(int which)
	{
		String languageCurrent = getResources().getStringArray(R.array.languageValues)[which];
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("prefShown",true);
        ed.putString("prefLanguage",languageCurrent);
        ed.commit();
		// On a language change the locale is applied and the activity restarts with its own intent
		// so texts reload; the new instance then calls initData because prefShown is now true.
		if (!languageCreated.equals(languageCurrent))
		{
			languageCreated=languageCurrent;
			((PutovaniSMobilem)getApplicationContext()).setLocale();
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}else{
			initData();
		}		
	}
	
	private void initData()
	{
		// The download is offered only when the stored state is -1 and the user has not declined
		// it while this activity's state was kept.
		if (syncState == -1 && initDataDenied == false)
		{
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// "Yes" takes the same path as the sync menu item.
						onOptionItemSelected(R.id.menuitem_sync);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						onInitDataDenied();
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.locationsyncactivity_initdata).setPositiveButton(R.string.yes, dialogClickListener)
				.setNegativeButton(R.string.no, dialogClickListener).show();
		}
	}
	
	private void onInitDataDenied()
	{
		initDataDenied = true;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Values are saved boxed under the keys that onCreate reads back with getBoolean and
		// getLong.
		outState.putSerializable("LocationServiceStarted", locationServiceStarted);
		outState.putSerializable("SyncState", syncState);
		outState.putSerializable("SyncStateChecked", syncStateChecked);
		outState.putSerializable("InitDataDenied", initDataDenied);
	}
	
	@Override
	public void onDestroy() {
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
    public void onBackPressed() {
            // Leaving the menu with Back stops the location service started in onCreate.
            stopService(new Intent(this, LocationService.class));
            super.onBackPressed();
    }	
	
	private void taskOnPostExecute(boolean success)
	{
		// A true result means the server has changes, so 0 marks a sync as due. If the menu is not
		// built yet, onCreateOptionsMenu applies the red icon later from syncState.
		syncState=(success?0:1);
		syncStateChecked=true;
		if (syncState == 0 && menuItemSync != null)
		{
			menuItemSync.setIcon(R.drawable.ic_navigation_refresh_red);
		}		
		task = null;		
	}	
	
	@Override
	protected void onResume() {
		String languageCurrent = ((PutovaniSMobilem)getApplicationContext()).getLanguage();
		// Rebuilds the layout if the language was changed while another screen was in front.
		if (!languageCreated.equals(languageCurrent))
		{
			languageCreated=languageCurrent;
			setContentView(R.layout.activity_menu);
			setTitle(R.string.app_name);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Built with the action bar's themed context so the search field matches the action bar
		// styling.
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getResources().getString(R.string.searchactivity_hint));
		searchView.setOnQueryTextListener(this);
        getSupportMenuInflater().inflate(R.menu.menu, menu);
		menuItemSync = menu.findItem(R.id.menuitem_sync);
		if (syncState < 1)
		{
			menuItemSync.setIcon(R.drawable.ic_navigation_refresh_red);
		}		
		menuItemSearch = menu.findItem(R.id.menuitem_search);
		menuItemSearch.setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW|MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
	    Intent i = new Intent(this, SearchActivity.class);
	    i.putExtra("value", query);
	    startActivity(i);
	    // Collapsing the search view means the user comes back to the plain menu, not an open
	    // search field.
	    menuItemSearch.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
	    return false;
	}	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Items are handled locally first; unknown ids fall through to the superclass.
		return (onOptionItemSelected(item.getItemId()) || super.onOptionsItemSelected(item));
	}

	/**
	 * Returns true when the id is recognised.
	 */
	private boolean onOptionItemSelected(int itemId){		
    	boolean rc=false;		
    	if (itemId==R.id.menuitem_search)
		{
    		// The search item only consumes the click; typing is handled by its SearchView action
    		// view.
    		rc=true;
		}
    	else if (itemId==R.id.menuitem_sync)
		{
    		if (menuItemSync != null)
			{
    			menuItemSync.setIcon(R.drawable.ic_navigation_refresh_dark);
			}
    		// Reset to 1 and the dark icon before the sync screen opens, so a rebuilt menu does
    		// not show red again.
    		syncState=1;
    		startActivity(new Intent(this, LocationSyncActivity.class));
    		rc=true;			
		}
    	else if (itemId==R.id.menuitem_about)
		{
    		startActivity(new Intent(this, AboutActivity.class));
    		rc=true;			
    	}
    	else if (itemId==R.id.menuitem_locationtype)
		{
    		startActivity(new Intent(this, LocationTypeActivity.class));
    		rc=true;			
    	}
    	else if (itemId==R.id.menuitem_map)
		{
    		boolean isGoogleMapEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefIsGoogleMapEnabled", true);				
    		// The Google map needs both the preference (default on) and a connection; otherwise
    		// the offline MapsActivity opens.
    		if (isGoogleMapEnabled && Connectivity.isConnected(this)){
    			startActivity(new Intent(this, MapsGoogleActivity.class));
    		}else{
    			Intent i = new Intent(this, MapsActivity.class);
    			startActivity(i);    			
    		}    		
    		rc=true;			
    	}
    	else if (itemId==R.id.menuitem_qrread)
		{
    		// With a scanner app installed the scan starts; offline, only a toast is shown;
    		// online, the user is offered the scanner's store page.
    		if (isIntentAvailable(this,QRREADER_ACTION))
			{
    			Intent i = new Intent(QRREADER_ACTION);
    			i.putExtra("SCAN_MODE", "QR_CODE_MODE");
    			startActivityForResult(i, RESULT_QRREAD);
			}
    		else if (!Connectivity.isConnected(this))
    		{
				Toast.makeText(this, R.string.qrreadactivity_readernotfoundoffline, Toast.LENGTH_LONG).show(); 
    		}
    		else
			{
    			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					switch (which){
    					case DialogInterface.BUTTON_POSITIVE:
    		    			Intent i = new Intent(Intent.ACTION_VIEW);    			
    		    			i.setData(Uri.parse(QRREADER_URISTRING));
    		    			startActivity(i);
    		    			break;
    					}
    				}
    			};
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setMessage(R.string.qrreadactivity_readernotfound).setPositiveButton(R.string.yes, dialogClickListener)
    				.setNegativeButton(R.string.no, dialogClickListener).show();
			}
    		rc=true;			
		}
    	else if (itemId==R.id.menuitem_setting)
		{
    		startActivity(new Intent(this, SettingActivity.class));
    		rc=true;			
    	}    	
    	return rc;
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  switch (requestCode) {
	  case RESULT_QRREAD:
	    if (resultCode == RESULT_OK) {
	      // The scanned text is looked up as a location's external URL; -1 means no location
	      // matches.
	      String scanResult = data.getStringExtra("SCAN_RESULT");
	      if (!TextUtils.isEmpty(scanResult)) {
				LocationItemDataSource locationItemDataSource = new LocationItemDataSource(this);
				locationItemDataSource.open();
				long idLocation = locationItemDataSource.getIDLocationByExternalURL(scanResult);
				if (idLocation!=-1){
					// The data source is closed in both branches before leaving.
					locationItemDataSource.close();
					Intent i = new Intent(this, LocationDetailActivity.class);
					i.putExtra("_id", idLocation);
	    			startActivity(i);
				}else{					
					locationItemDataSource.close();
					Toast.makeText(this, R.string.qrreadactivity_locationnotfound, Toast.LENGTH_SHORT).show();
				}
			}
	    }
	    break;
	  }
	}	
	
	/**
	 * Maps the layout buttons' ids onto the matching menu ids so both routes behave the same.
	 */
	public void ButtonOnClick(View v){
		int viewID = v.getId();
		if (viewID==R.id.activity_menu_about){
			onOptionItemSelected(R.id.menuitem_about);
		}else if(viewID==R.id.activity_menu_setting){
			onOptionItemSelected(R.id.menuitem_setting);
		}else if(viewID==R.id.activity_menu_locationtype){
			onOptionItemSelected(R.id.menuitem_locationtype);
		}else if(viewID==R.id.activity_menu_map){
			onOptionItemSelected(R.id.menuitem_map);
		}else if(viewID==R.id.activity_menu_qrread){
			onOptionItemSelected(R.id.menuitem_qrread);
		}
	}
	
	public boolean isIntentAvailable(Context context, String action) {
	    final PackageManager packageManager = context.getPackageManager();
	    final Intent intent = new Intent(action);
	    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    // True when at least one activity handles the action with the default category.
	    return resolveInfo.size() > 0;
	}
	
	/**
	 * Checks in the background whether local location data differs from the server's list; true
	 * means a sync is needed.
	 */
	private class LocationSyncCheckTask extends AsyncTask<String, Void, Boolean> {
	    /**
	     * Holds the activity used to read preferences and to receive the result.
	     */
	    private MenuActivity context;

	    public LocationSyncCheckTask(MenuActivity activity) {
	      context = activity;
	    }

	    @Override
	    protected void onPreExecute() {
	    }	    
	    
	    @Override
	    protected void onPostExecute(final Boolean success) {
	    	context.taskOnPostExecute(success);
	    }    
	    
	    @Override
	    protected void onCancelled() {
	      onCancelled(false);
	    }
	    
	    @Override
	    protected void onCancelled(Boolean result) {
	    }	    
	    
	    @Override
	    protected Boolean doInBackground(final String... args) {
	    	boolean rc=false;
	    	try
	    	{
	    		boolean isSyncWiFiEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefIsSyncWiFiEnabled", false);				
	    		// With the WiFi-only preference on, a mobile connection counts as offline and the
	    		// result stays false.
	    		boolean isConnected = (isSyncWiFiEnabled?Connectivity.isConnectedWifi(context):Connectivity.isConnected(context));
	    		if (isConnected)
	    		{
			        String getLocationIDListResponseString;
			        LocationDataSource locationDataSource = new LocationDataSource(context);
					locationDataSource.open();
			        List<Location> locationVersionList = locationDataSource.getAllLocationVersion();
			        locationDataSource.close();
			        JSONObject getLocationIDListResponseJSON;
			        JSONObject locationIDJSON;
			        JSONArray locationIDListJSON;
			        List<Long> locationIDList = new ArrayList<Long>();
			        long idLocation;
			        long version;
			        int i,j;
			        boolean exists;
	    			// The response is parsed as an object whose LocationIDList array holds objects
	    			// with ID and Version.
	    			getLocationIDListResponseString = Utils.GetGateResponse("list");
			        // A cancelled AsyncTask does not call onPostExecute, so returning early here
			        // leaves the activity's state unchanged.
			        if (this.isCancelled()){
			        	return rc;
			        }
		    		getLocationIDListResponseJSON=new JSONObject(getLocationIDListResponseString);
		        	locationIDListJSON=getLocationIDListResponseJSON.getJSONArray("LocationIDList");
			        // Example with local {1: v2, 2: v1}: server [1: v3] returns true at once since
			        // 2 < 3; server [1: v2, 3: v1] returns true because 3 is unknown locally;
			        // server [1: v2] passes this loop, and the loop below finds 2 missing.
			        for (i=0;i<locationIDListJSON.length();i++)
			        {
		        		locationIDJSON=locationIDListJSON.getJSONObject(i);
		        		idLocation = locationIDJSON.getLong("ID");
		        		version = locationIDJSON.getLong("Version");
		        		exists=false;
		        		for (j=0;j<locationVersionList.size();j++){
		        			if (locationVersionList.get(j).getID()==idLocation){
		        				exists=true;
		        				if (locationVersionList.get(j).getVersion()<version){
		        					//Update version
		        					rc=true;
		        					return rc;
		        				}
		        				// Collects server ids that exist locally with a current version,
		        				// for the deletion check below.
		        				locationIDList.add(idLocation);
		        				break;
		        			}
		        		}
		        		if (!exists)
		        		{
		        			//New -> syncronize
        					rc=true;
        					return rc;		        			
		        		}
		        		if (this.isCancelled()){
				        	return rc;
				        }
			        }
			        // Any local id missing from the server list means local data must be removed,
			        // so a sync is due.
			        for(Location location : locationVersionList){
			        	if (!locationIDList.contains(location.getID())){
			        		//Need delete data which don't exists on server
		        			rc=true;
		        			break;
			        	}
			        	if (this.isCancelled()){
				        	break;
				        }
			        }
	    		}
	    	}catch(Exception e){        	
	    	}
	    	return rc;
	    }
	}	
}
