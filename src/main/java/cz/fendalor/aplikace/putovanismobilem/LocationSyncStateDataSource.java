package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * This data source store and retrieve most recent location synchronization state
 * to/from database.
 */
public final class LocationSyncStateDataSource 
{
    // Database fields
    private SQLiteDatabase database;
    /**
     * The helper owns the database connection; close goes through it.
     */
    private LocationSQLiteHelper dbHelper;
    /**
     * The column order must match the indices 0 and 1 read in cursorToLocationSyncState.
     */
    private String[] allColumns = { "_id", "state" };

    /**
     * Create a new instance of the {@link LocationSyncStateDataSource} class, and
     * instantiate the {@link LocationSQLiteHelper} (database helper) class.
     * 
     * @param context The context to access the database.
     */
    public LocationSyncStateDataSource(Context context) 
    {
        dbHelper = new LocationSQLiteHelper(context);
    }

    /**
     * Called to open a connection to the database. 
     * The current database is not closed until it is closed with {@link #close}.
     *
     * @throws SQLException Thrown if the database cannot be opened
     */
    public void open() throws SQLException
    {
        // Must be called before any other method, because the database field is null until then.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Release the database connection.
     */
    public void close()
    {
        // Closes the database obtained by open through the helper. The database field still refers
        // to it afterwards.
        dbHelper.close();
    }

    /**
     * Insert a location synchronization state in the locationsyncstate database table.
     * @param id Primary key of the new {@link LocationSyncState}.
     * @param state State of the new {@link LocationSyncState}.
     * @return {@link LocationSyncState} that was created.
     */
    public LocationSyncState createLocationSyncState(long id, long state)
    {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("state", state);
        // If a row with this id already exists, insert returns -1 without throwing, and the query
        // below reads the existing row.
        database.insert("locationsyncstate", null, values);
        Cursor cursor = database.query("locationsyncstate", allColumns, "_id" + " = " + id, null, null, null, null);
        cursor.moveToFirst();
        LocationSyncState newLocationSyncState = cursorToLocationSyncState(cursor);
        cursor.close();
        return newLocationSyncState;
    }

    /**
     * Update a given {@link LocationSyncState} if exists in the locationsyncstate database table.
     * @param locationSyncState {@link LocationSyncState} to update.
     * @return True if updated, false if not.
     */
    public boolean updateLocationSyncState(LocationSyncState locationSyncState)
    {
        ContentValues values = new ContentValues();
        values.put("_id", locationSyncState.getID());
        values.put("state", locationSyncState.getState());
        // Matches by _id only. Returns false when no row with that id exists.
        return database.update("locationsyncstate", values, "_id" + "=" + locationSyncState.getID(), null) > 0;
    }

    /**
     * Delete the given {@link LocationSyncState} if exists in the locationsyncstate database table.
     * @param locationSyncState {@link LocationSyncState} to delete.
     * @return True if deleted, false if not.
     */
    public boolean deleteLocationSyncState(LocationSyncState locationSyncState)
    {
        long id = locationSyncState.getID();
        return database.delete("locationsyncstate", "_id" + " = " + id, null) > 0;
    }

    /**
     * Get the {@link LocationSyncState} given by primary key if exists in the locationsyncstate database table.
     * @param id Primary key of {@link LocationSyncState} to be retrieved.
     * @return The {@link LocationSyncState} with given primary key, or null.
     */
    public LocationSyncState getLocationSyncState(long id)
    {
        LocationSyncState locationSyncState = null;
        Cursor cursor = database.query("locationsyncstate", allColumns, "_id" + " = " + id, null, null, null, null);
        cursor.moveToFirst();
        // An empty cursor means there is no such row, and the method returns null; callers must
        // check for it.
        if (!cursor.isAfterLast())
        {
          locationSyncState = cursorToLocationSyncState(cursor);
        }
        cursor.close();
        return locationSyncState;
    }

    /**
     * Return all location synchronization states in the locationsyncstate database table.
     * @return All location synchronization states in database.
     */
    public List<LocationSyncState> getAllLocationSyncState()
    {
        List<LocationSyncState> locationSyncStateList = new ArrayList<LocationSyncState>();
        Cursor cursor = database.query("locationsyncstate", allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
          LocationSyncState locationSyncState = cursorToLocationSyncState(cursor);
          locationSyncStateList.add(locationSyncState);
          cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return locationSyncStateList;
    }

    /**
     * Fill in properties of a new {@link LocationSyncState} from the specified {@link Cursor}
     * @param cursor Position in database result set.
     * @return New modified {@link LocationSyncState}.
     */
    private LocationSyncState cursorToLocationSyncState(Cursor cursor)
    {
        LocationSyncState locationSyncState = new LocationSyncState();
        // Reads by column index, in the order given by allColumns.
        locationSyncState.setID(cursor.getLong(0));
        locationSyncState.setState(cursor.getLong(1));
        return locationSyncState;
    }
}
