package cz.fendalor.aplikace.putovanismobilem;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service that synchronizes locations with the remote gate in the background.
 */
public class LocationSyncService extends Service
{
    /**
     * Interface used by clients.
     */
    public class LocationSyncBinder extends Binder
    {
        /**
         * Returns the enclosing service itself, so a bound client can attach a listener and read
         * progress directly.
         */
        LocationSyncService getService()
        {
            return LocationSyncService.this;
        }
    }

    /**
     * Interface implemented by any class that must know how to notify it then state of location synchronization.
     */
    public interface LocationSyncStateListener
    {
        /**
         * Notify the location synchronization progress.
         */
        public void locationSyncProgressUpdate(int progress, LocationSyncProgress locationSyncProgress);

        /**
         * Notify the location synchronization completed.
         */
        public void locationSyncComplete(boolean success);
    }

    /**
     * Only one listener at a time; attaching another replaces the previous one. It is called from
     * the task's main-thread callbacks.
     */
    private LocationSyncStateListener stateListener;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Collects every progress entry since onCreate, so a client that binds mid-run can show the
     * earlier history. Nothing in this class clears it while the service lives.
     */
    private ArrayList<LocationSyncProgress> progressList = null;
    /**
     * Last reported percentage. The task caps it at 100 before it reaches this field.
     */
    private int progress;
    
    /**
     * Kept so onDestroy can cancel a sync that is still running.
     */
    private LocationSyncTask task = null;

    /**
     * Row 1 of the locationsyncstate table, loaded on the first sync. It is set to 0 when a sync
     * starts and to 1 only when a sync succeeds.
     */
    private LocationSyncState locationSyncState = null;
    private LocationSyncStateDataSource locationSyncStateDataSource = null;
    private LocationDataSource locationDataSource = null;
    private LocationTextDataSource locationTextDataSource = null;
    private LocationPhoneDataSource locationPhoneDataSource = null;
    private LocationAddressNetDataSource locationAddressNetDataSource = null;
    private LocationMediaDataSource locationMediaDataSource = null;
    private LocationGPSDataSource locationGPSDataSource = null;
    private LocationLinkDataSource locationLinkDataSource = null;
    
    // Unique Identification Number for the Notification.
    private int NOTIFICATION = R.string.locationsyncservice_started;

    // This is the object that receives interactions from clients
    private final IBinder binder = new LocationSyncBinder();

    /**
     * Replaces any earlier listener. Updates already sent are not replayed, so read
     * getProgressList after attaching to see them.
     */
    public void attachStateListener(LocationSyncStateListener locationSyncStateListener)
    {
        stateListener = locationSyncStateListener;
    }

    public void detachStateListener()
    {
        stateListener = null;
    }

    /**
     * Returns the live list, which keeps growing while the sync runs.
     */
    public ArrayList<LocationSyncProgress> getProgressList()
    {
        return progressList;
    }

    public int getProgress()
    {
        return progress;
    }

    /**
     * Called by the system when the service is first created.
     * Do not call this method directly.
     *
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialised before locationSync below, because the first progress update appends to this
        // list.
        progressList = new ArrayList<LocationSyncProgress>();
        progress = 0;

        locationSyncStateDataSource = new LocationSyncStateDataSource(this);
        // Stays open for the life of the service and is closed in onDestroy.
        locationSyncStateDataSource.open();

        // Create a new Notification
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        CharSequence text = getString(R.string.locationsyncservice_started);
        CharSequence contentTitle = getString(R.string.locationsyncservice_label);
        Intent intent = new Intent(this, LocationSyncActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current time, truncated to int, is the request code. This keeps this PendingIntent
        // from matching one created earlier for the same intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), intent, 0);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder
            .setContentIntent(contentIntent)
            .setContentTitle(contentTitle)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_launcher);
        // Posted before the sync starts, so later progress updates can reuse the same notification
        // id.
        notificationManager.notify(NOTIFICATION, notificationBuilder.build());

        // Start background location synchronization
        locationSync();
    }

    /**
     * Called by the system every time a client explicitly starts the service by calling startService().
     * Do not call this method directly.
     *
     * @see android.app.Service#onStartCommand(Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i("LocationSyncService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly stopped, so return sticky.
        return START_STICKY;
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.
     * Do not call this method directly.
     *
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so locationSyncComplete
        // does not use this source after it is closed.
        locationSyncStateDataSource.close();
        if (task != null)
        {
            // Passing true interrupts the worker thread, for example while it waits on a gate
            // request. The loops also check isCancelled between steps.
            task.cancel(true);
        }  
        // Cancel the persistent notification
        notificationManager.cancel(NOTIFICATION);
        super.onDestroy();
    }

    /**
     * Return the communication channel to the service.
     * 
     * @param intent The Intent that was used to bind to this service.
     * 
     * @return Return an IBinder through which clients can call on to the
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) 
    {
        return binder; 
    }

    /**
     * Start the location synchronization process.
     */
    private void locationSync()
    {
        // Expects row 1 to exist; getLocationSyncState returns null when it does not.
        if (locationSyncState == null) locationSyncState = locationSyncStateDataSource.getLocationSyncState(1);
        // Stored as 0 before any work is done, so an interrupted or failed run leaves 0 behind.
        // Only a successful completion writes 1.
        locationSyncState.setState(0);
        locationSyncStateDataSource.updateLocationSyncState(locationSyncState);
        // The data sources are created once per service instance. Each task opens them again and
        // closes them.
        if (locationDataSource == null)
        {
            locationDataSource = new LocationDataSource(this);
            locationTextDataSource = new LocationTextDataSource(this);
            locationPhoneDataSource = new LocationPhoneDataSource(this);
            locationAddressNetDataSource = new LocationAddressNetDataSource(this);
            locationMediaDataSource = new LocationMediaDataSource(this);
            locationGPSDataSource = new LocationGPSDataSource(this);
            locationLinkDataSource = new LocationLinkDataSource(this);
        }
        // A fresh task is needed because an AsyncTask instance can be executed only once.
        task = new LocationSyncTask(this);
        task.execute();
    }

    /**
     * Notify the location synchronization progress
     */
    private void locationSyncProgressUpdate(int progress, String state, int stateIconResId)
    {
        // Create progress data
        this.progress = progress;
        LocationSyncProgress locationSyncProgress = new LocationSyncProgress(state, stateIconResId);
        // Every update appends an entry, including the final done, cancel or error message.
        progressList.add(locationSyncProgress);
        // Update the notification
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setContentText(state);
        notificationManager.notify(NOTIFICATION, notificationBuilder.build());
        // Notify state listeners
        if (stateListener != null)
        {
            stateListener.locationSyncProgressUpdate(progress, locationSyncProgress);
        }
    }

    /**
     * Notify the location synchronization completed
     */
    private void locationSyncComplete(boolean result)
    {
        // A failed or cancelled run leaves the stored state at 0, as set in locationSync.
        if (result)
        {
            locationSyncState.setState(1);
            locationSyncStateDataSource.updateLocationSyncState(locationSyncState);
        }
        if (stateListener != null)
        {
            stateListener.locationSyncComplete(result);
        }
        // Stop the service
        stopSelf();
    }
    
    /**
    * Background task that downloads the locations and reports its progress.
    */
    private class LocationSyncTask extends AsyncTask<String, Object, Boolean>
    /**
     * <p>Type 1 - {@link String} - The type of the parameters sent to the task on execution.</p>
     * <p>Type 2 - {@link Object} - The progress, state and icon at the moment they are published.</p>
     * <p>Type 3 - {@link Boolean} - The type of the result of the work, if successful.</p>
     */
    {
        /**
         * The owning service, used for strings and for its data sources.
         */
        private LocationSyncService context;

        /**
         * These fields are written on the background thread just before publishProgress, which
         * hands their values over, so onProgressUpdate sees them as they were when published.
         */
        private String state;
        private int icon;
        private int progress;

        public LocationSyncTask(LocationSyncService context)
        {
            this.context = context;
        }

        /**
         * Opens the data sources used by the synchronization.
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before doInBackground. Each source is closed again in
            // onPostExecute or onCancelled.
            context.locationDataSource.open();
            context.locationTextDataSource.open();
            context.locationPhoneDataSource.open();
            context.locationAddressNetDataSource.open();
            context.locationMediaDataSource.open();
            context.locationGPSDataSource.open();
            context.locationLinkDataSource.open();
        }
        
        /**
         * Closes the data sources opened in onPreExecute.
         */
        private void closeDataSources()
        {
            context.locationDataSource.close();
            context.locationTextDataSource.close();
            context.locationPhoneDataSource.close();
            context.locationAddressNetDataSource.close();
            context.locationMediaDataSource.close();
            context.locationGPSDataSource.close();
            context.locationLinkDataSource.close();
        }

        /**
         * Closes the data sources and reports the result to the service.
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Boolean result)
        {
            closeDataSources();
            // Called after the sources are closed; locationSyncComplete then stops the service.
            context.locationSyncComplete(result);
        }

        /**
        * Called after {@link #publishProgress publishProgress()} is
        * invoked in {@link #doInBackground doInBackground()}.
        * @see android.os.AsyncTask#onProgressUpdate(java.lang.Object[])
        */
        @Override
        protected void onProgressUpdate(Object... values)
        {
            // Caps the value at 100, the notification's maximum.
            context.locationSyncProgressUpdate(Math.min((Integer) values[0], 100), (String) values[1], (Integer) values[2]);
        }

        /**
        * Called when the task has been cancelled.
        * @see android.os.AsyncTask#onCancelled()
        */
        @Override
        protected void onCancelled()
        {
            // Both cancel callbacks report the same final state.
            onCancelled(false);
        }

        /**
        *@see android.os.AsyncTask#onCancelled(java.lang.Object)
        */
        @Override
        protected void onCancelled(Boolean result)
        {
            // Set to 100 so the progress bar shows as finished.
            progress = 100;
            state = context.getString(R.string.locationsyncservice_cancelled);
            icon = R.drawable.ic_navigation_cancel;
            // publishProgress does nothing once the task is cancelled, so the update is made here.
            onProgressUpdate(progress, state, icon);
            closeDataSources();
        }

        /**
        * Executed on a <b>background thread</b>.
        * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
        */
        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                // 1. Read synchronization preferences for Wi-Fi
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Wi-Fi-only sync is off when the preference has never been set.
                boolean syncWiFiEnabled = sharedPrefs.getBoolean("prefIsSyncWiFiEnabled", false);

                // 2. Is there a connection on the device that can be used. If not, cancel
                boolean connected;
                if (syncWiFiEnabled)
                {
                    connected = Connectivity.isConnectedWifi(context);
                }
                else
                {
                    connected = Connectivity.isConnected(context);
                }
                // With no usable connection the task returns false, and the stored sync state
                // stays 0.
                if (!connected)
                {
                    progress = 100;
                    state = context.getString(R.string.locationsyncservice_notconnected);
                    icon = R.drawable.ic_navigation_cancel;
                    publishProgress(progress, state, icon);
                    return false;
                }
                
                // 3. Initialize state and read/create application data
                PutovaniSMobilem appData = (PutovaniSMobilem)getApplicationContext();
                // Used in step 8.3 to choose which name text appears in the progress messages.
                String lngCode = appData.getLanguage();
                progress = 0;
                state = context.getString(R.string.locationsyncservice_started);
                icon = R.drawable.ic_av_download;
                publishProgress(progress, state, icon);
                // Snapshot of the local rows taken before the sync. Used to match received IDs and
                // to find rows to mark for deletion.
                List<Location> locationList = locationDataSource.getAllLocation();
                List<Location> locationToUpdateList = new ArrayList<Location>();
                List<Long> locationIDList = new ArrayList<Long>();
                
                // 4. Get locations' id and version
                String getLocationIDListResponseString = Utils.GetGateResponse("list");
                // Checked right after the network call, since it can take a long time.
                if (isCancelled()) return false;
                // 5. Parse JSON string into JSON document
                JSONObject getLocationIDListResponseJSON = new JSONObject(getLocationIDListResponseString);
                // getJSONArray throws if the key is missing, which fails the whole sync through
                // the outer catch.
                JSONArray locationIDListJSON = getLocationIDListResponseJSON.getJSONArray("LocationIDList");
                // 6. Add/Update received locations
                int i;
                for (i = 0; i < locationIDListJSON.length(); i++)
                {
                    JSONObject locationIDJSON = locationIDListJSON.getJSONObject(i);
                    long locationID = locationIDJSON.getLong("ID");
                    long locationVersion = locationIDJSON.getLong("Version");
                    // 6.1. Check if received location already exist  
                    Location location = null;
                    // A linear search for each received ID, so the cost is the number of received
                    // IDs times the number of local rows.
                    for (int j = 0; j < locationList.size(); j++)
                    {
                        if (locationList.get(j).getID() == locationID) 
                        {
                            location = locationList.get(j);
                            break;
                        }
                    }
                    // 6.2. If location doesn't exist create it
                    if (location == null)
                    {
                        // A new row starts with state 0 and empty fields; step 8 fills in the
                        // details.
                        location = locationDataSource.createLocation(locationID, null, null, null, null, locationVersion, 0, null, null, 0);
                        locationToUpdateList.add(location);
                    }
                    else if (location.getState() != 1)
                    {
                        // A state other than 1 means no earlier run completed this row, or it was
                        // marked -1. It is fetched again whatever its version.
                        locationToUpdateList.add(location);
                    }
                    else if (location.getVersion() < locationVersion)
                    {
                        // For a newer server version, state 0 is saved first, so an interrupted
                        // run fetches the row again next time.
                        location.setState(0);
                        location.setVersion(locationVersion);
                        locationDataSource.updateLocation(location);
                        locationToUpdateList.add(location);
                    }
                    locationIDList.add(locationID);
                    if (isCancelled()) return false;
                }
                // 6.3. If some exist locations aren't in the received locations, mark for deletion (state = -1)
                for (Location location : locationList)
                {
                    // contains compares boxed Long values with equals, so matching is by value.
                    if (locationIDList.contains(location.getID()) == false)
                    {
                        // Rows are only marked -1 here; this service never deletes Location rows.
                        location.setState(-1);
                        locationDataSource.updateLocation(location);
                    }
                    if (isCancelled()) return false;
                }
                // 7. Update progress state
                int progressStep = 0;
                // The first 10 percent covers the ID list; the other 90 are shared among the
                // locations to update.
                progress = 10;
                state = context.getString(R.string.locationsyncservice_locationidlistcount) + ": " + locationToUpdateList.size();
                icon = -1;
                publishProgress(progress, state, icon);
                // Integer division. With 7 locations each step is 12, so the bar ends at 10 + 84 =
                // 94 before the final 100. With no locations the step stays 0 and the loop below
                // does nothing.
                if (locationToUpdateList.size() > 0) progressStep = 90 / locationToUpdateList.size();

                // 8. For every added or updated locations get location details
                Exception exception = null;
                // Counts only the locations that finished successfully.
                int counter = 0;
                for (Location location : locationToUpdateList)
                {
                    // A failure in one location is recorded and the loop moves on. That row is not
                    // set to state 1, so the next run selects it again.
                    try
                    {
                        // Cleared so the name search in 8.3 starts empty. Until 8.14 this field
                        // holds the chosen name.
                        state = "";
                        long locationID = location.getID();
                        String getLocationResponseString = Utils.GetGateResponse("fetch?id=" + locationID);
                        JSONObject getLocationResponseJSON = new JSONObject(getLocationResponseString);
                        // 8.1. Process location
                        JSONObject locationJSON = getLocationResponseJSON.getJSONObject("Location");
                        // getString and getLong throw when TypeCode, Version, RemoteURL or
                        // LngCodeDefault is missing. optString gives "" for a missing Street, City
                        // or ZIP, and optLong gives 0 for Flag.
                        location.setTypeCode(locationJSON.getString("TypeCode"));
                        location.setStreet(locationJSON.optString("Street"));
                        location.setCity(locationJSON.optString("City"));
                        location.setZIP(locationJSON.optString("ZIP"));
                        // The version in the details response replaces the one from the ID list.
                        location.setVersion(locationJSON.getLong("Version"));
                        location.setRemoteURL(locationJSON.getString("RemoteURL"));
                        location.setLngCodeDefault(locationJSON.getString("LngCodeDefault"));
                        location.setFlag(locationJSON.optLong("Flag"));
                        // Nothing has been saved for this location yet when a cancel returns here.
                        if (isCancelled()) return false;
                        // 8.2. Delete all old location's texts' from database
                        List<LocationText> locationTextList = locationTextDataSource.getAllLocationText(locationID);
                        for (LocationText locationText : locationTextList)
                        {
                            locationTextDataSource.deleteLocationText(locationText);
                            if (isCancelled()) return false;
                        }
                        // 8.3. Process location's texts (if texts is included in response)
                        JSONArray locationTextListJSON = getLocationResponseJSON.optJSONArray("TextList");
                        if (locationTextListJSON != null)
                        {
                            for (i = 0; i < locationTextListJSON.length(); i++)
                            {
                                JSONObject locationTextJSON = locationTextListJSON.getJSONObject(i);
                                LocationText locationText = locationTextDataSource.createLocationText(
                                        locationTextJSON.getLong("ID"),
                                        locationTextJSON.getLong("IDLocation"),
                                        locationTextJSON.getString("TypeCode"),
                                        locationTextJSON.getString("LngCode"),
                                        locationTextJSON.getString("Value"));
                                // A NAME in the app language always wins. The default-language
                                // NAME is used only while no name has been found. With app
                                // language "cs" and default "en", both the order en, cs and the
                                // order cs, en yield the cs name.
                                if (locationText.getTypeCode().equalsIgnoreCase("NAME") && (locationText.getLngCode().equalsIgnoreCase(lngCode) || (locationText.getLngCode().equalsIgnoreCase(location.getLngCodeDefault()) && state.equals(""))))
                                {
                                    state = locationText.getValue();
                                }
                                if (isCancelled()) return false;
                            }
                        }
                        // 8.4. Delete all old location's phones from database
                        List<LocationPhone> locationPhoneList = locationPhoneDataSource.getAllLocationPhone(locationID);
                        for (LocationPhone locationPhone : locationPhoneList)
                        {
                            locationPhoneDataSource.deleteLocationPhone(locationPhone);
                            if (isCancelled()) return false;
                        }
                        // 8.5. Process location's phones (if phones is included in response)
                        JSONArray locationPhoneListJSON = getLocationResponseJSON.optJSONArray("PhoneList");
                        if (locationPhoneListJSON != null)
                        {
                            for (i = 0; i < locationPhoneListJSON.length(); i++)
                            {
                                JSONObject locationPhoneJSON = locationPhoneListJSON.getJSONObject(i);
                                locationPhoneDataSource.createLocationPhone(
                                    locationPhoneJSON.getLong("ID"),
                                    locationPhoneJSON.getLong("IDLocation"),
                                    locationPhoneJSON.getString("TypeCode"),
                                    locationPhoneJSON.getString("Value"));
                                if (isCancelled()) return false;
                            }
                        }
                        // 8.6. Delete all old location's addresses from database
                        List<LocationAddressNet> locationAddressNetList = locationAddressNetDataSource.getAllLocationAddressNet(locationID);
                        for (LocationAddressNet locationAddressNet : locationAddressNetList)
                        {
                            locationAddressNetDataSource.deleteLocationAddressNet(locationAddressNet);
                            if (isCancelled()) return false;
                        }
                        // 8.7. Process location's addresses (if addresses is included in response)
                        JSONArray locationAddressNetListJSON = getLocationResponseJSON.optJSONArray("AddressNetList");
                        if (locationAddressNetListJSON != null)
                        {
                            for (i = 0; i < locationAddressNetListJSON.length(); i++)
                            {
                                JSONObject locationAddressNetJSON = locationAddressNetListJSON.getJSONObject(i);
                                locationAddressNetDataSource.createLocationAddressNet(
                                    locationAddressNetJSON.getLong("ID"),
                                    locationAddressNetJSON.getLong("IDLocation"),
                                    locationAddressNetJSON.getString("TypeCode"),
                                    locationAddressNetJSON.getString("Value"));
                                if (isCancelled()) return false;
                            }
                        }
                        // 8.8. Delete all old location's media content from database
                        List<LocationMedia> locationMediaList = locationMediaDataSource.getAllLocationMedia(locationID);
                        for (LocationMedia locationMedia : locationMediaList)
                        {
                            locationMediaDataSource.deleteLocationMedia(locationMedia);
                            if (isCancelled()) return false;
                        }
                        // 8.9. Process location's media content (if media content is included in response)
                        JSONArray locationMediaListJSON = getLocationResponseJSON.optJSONArray("MediaList");
                        if (locationMediaListJSON != null)
                        {
                            for (i = 0; i < locationMediaListJSON.length(); i++)
                            {
                                JSONObject locationMediaJSON = locationMediaListJSON.getJSONObject(i);
                                locationMediaDataSource.createLocationMedia(
                                    locationMediaJSON.getLong("ID"),
                                    locationMediaJSON.getLong("IDLocation"),
                                    locationMediaJSON.getString("TypeCode"),
                                    locationMediaJSON.optString("LngCode"),
                                    Base64.decode(locationMediaJSON.getString("ValueBase64"), Base64.DEFAULT));
                                if (isCancelled()) return false;
                            }
                        }
                        // 8.10. Delete all old location's GPS points from database
                        List<LocationGPS> locationGPSList = locationGPSDataSource.getAllLocationGPS(locationID);
                        for (LocationGPS locationGPS : locationGPSList)
                        {
                            locationGPSDataSource.deleteLocationGPS(locationGPS);
                            if (isCancelled()) return false;
                        }
                        // 8.11. Process location's GPS points (if GPS points is included in response)
                        JSONArray locationGPSListJSON = getLocationResponseJSON.optJSONArray("GPSList");
                        if (locationGPSListJSON != null)
                        {
                            for (i = 0; i < locationGPSListJSON.length(); i++)
                            {
                                JSONObject locationGPSJSON = locationGPSListJSON.getJSONObject(i);
                                locationGPSDataSource.createLocationGPS(
                                    locationGPSJSON.getLong("ID"),
                                    locationGPSJSON.getLong("IDLocation"),
                                    locationGPSJSON.getDouble("Latitude"),
                                    locationGPSJSON.getDouble("Longitude"),
                                    locationGPSJSON.getLong("Position"));
                                if (isCancelled()) return false;
                            }
                        }
                        // 8.12. Delete all old location's links from database
                        List<LocationLink> locationLinkList = locationLinkDataSource.getAllLocationLink(locationID);
                        for (LocationLink locationLink : locationLinkList)
                        {
                            locationLinkDataSource.deleteLocationLink(locationLink);
                            if (isCancelled()) return false;
                        }
                        // 8.13. Process location's links (if links is included in response)
                        JSONArray locationLinkListJSON = getLocationResponseJSON.optJSONArray("LinkList");
                        if (locationLinkListJSON != null)
                        {
                            for (i = 0; i < locationLinkListJSON.length(); i++)
                            {
                                JSONObject locationLinkJSON = locationLinkListJSON.getJSONObject(i);
                                locationLinkDataSource.createLocationLink(
                                    locationLinkJSON.getLong("ID"),
                                    locationLinkJSON.getLong("IDLocationFrom"),
                                    locationLinkJSON.getLong("IDLocationTo"),
                                    locationLinkJSON.getLong("Position"));
                                if (isCancelled()) return false;
                            }
                        }
                        // 8.14. Update location
                        location.setState(1);
                        locationDataSource.updateLocation(location);
                        // Failed locations advance the bar by the same step, so it ends at the
                        // same point either way.
                        progress = progress + progressStep;
                        counter++;
                        // For example "3/7 Name (ID: 42, ver: 5)". The name part is empty when no
                        // NAME text matched.
                        state = counter + "/" + locationToUpdateList.size() + " " + state + " (ID: " + location.getID() + ", ver: " + location.getVersion() + ")";
                        icon = R.drawable.ic_navigation_accept;
                        publishProgress(progress, state, icon);
                    } 
                    catch (Exception e)
                    {
                        // Only the last exception is kept. It is rethrown after the loop, so the
                        // run reports failure and returns false. Locations that already succeeded
                        // stay saved with state 1.
                        exception = e;
                        progress = progress + progressStep;
                        icon = R.drawable.ic_navigation_cancel;
                        state = context.getString(R.string.locationsyncservice_locationexception);
                        publishProgress(progress, state, icon);
                        e.printStackTrace();
                    }
                }
                if (exception != null) throw exception;
                progress = 100;
                state = context.getString(R.string.locationsyncservice_stopped);
                icon = R.drawable.ic_navigation_accept;
                publishProgress(progress, state, icon);
                // True only when every location succeeded.
                return true;
            }
            catch (Exception e)
            {
                // Reached on network or JSON errors in steps 1 to 7, or on a rethrown per-location
                // exception.
                progress = 100;
                state = context.getString(R.string.locationsyncservice_exception);
                icon = R.drawable.ic_navigation_cancel;
                publishProgress(progress, state, icon);
                e.printStackTrace();
            }
            return false;
        }
    }
}
