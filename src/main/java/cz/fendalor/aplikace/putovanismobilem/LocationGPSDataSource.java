/*
 * Stores and reads GPS points in the locationgps table, where each row links a latitude and
 * longitude to a location through idlocation, with a position value. Callers call open before any
 * other method and close afterwards.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class LocationGPSDataSource {
	
	private SQLiteDatabase database;
	private LocationSQLiteHelper dbHelper;
	/**
	 * The order here fixes the cursor indexes 0 to 4 that cursorToLocationGPS reads, so both must
	 * change together.
	 */
	private String[] allColumns = {
		"_id",
		"idlocation",
		"latitude",
		"longitude",
		"position"
	};

	public LocationGPSDataSource(Context context) {
		dbHelper = new LocationSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The caller supplies _id. A rejected insert throws, so the row read back is the one stored
	 * here.
	 */
	public LocationGPS createLocationGPS(long id, long idLocation, double latitude, double longitude, long position) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("idlocation", idLocation);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("position", position);
		
	    database.insertOrThrow("locationgps", null, values);
	    
		// Reads the row back by the caller-supplied _id, so the returned object holds the values
		// as stored rather than the arguments.
		Cursor cursor = database.query("locationgps", allColumns, "_id = " + id, null, null, null, null);

	    cursor.moveToFirst();
		LocationGPS newLocationGPS = cursorToLocationGPS(cursor);
		cursor.close();
	    return newLocationGPS;
	}
	
	public boolean updateLocationGPS(LocationGPS locationGPS) {
		ContentValues values = new ContentValues();
		values.put("_id", locationGPS.getID());
		values.put("idlocation", locationGPS.getIDLocation());
		values.put("latitude", locationGPS.getLatitude());
		values.put("longitude", locationGPS.getLongitude());
		values.put("position", locationGPS.getPosition());

	    // All five columns are written, with the row matched by the object's current id. Returns
	    // true when at least one row changed and false when no row has that id.
	    return database.update("locationgps", values, "_id=" + locationGPS.getID(), null) > 0;
	}
	
	public boolean deleteLocationGPS(LocationGPS locationGPS) {
		long id = locationGPS.getID();
	    // Returns true only when a row with this id existed and was removed.
	    return database.delete("locationgps", "_id = " + id, null) > 0;
	}

	public List<LocationGPS> getAllLocationGPS(long idLocation) {
		List<LocationGPS> locationGPSs = new ArrayList<LocationGPS>();

		// The query has no ORDER BY, so rows are not sorted by position. A location without points
		// yields an empty list.
		Cursor cursor = database.query("locationgps", allColumns, "idlocation = " + idLocation, null, null, null, null);
	    
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LocationGPS locationGPS = cursorToLocationGPS(cursor);
			locationGPSs.add(locationGPS);
			cursor.moveToNext();
		}
		
		cursor.close();
		return locationGPSs;
	}
	
	/**
	 * Maps one cursor row to a LocationGPS using the column order of allColumns.
	 */
	private LocationGPS cursorToLocationGPS(Cursor cursor) {
		LocationGPS locationGPS = new LocationGPS();
		locationGPS.setID(cursor.getLong(0));
		locationGPS.setIDLocation(cursor.getLong(1));
		locationGPS.setLatitude(cursor.getDouble(2));
		locationGPS.setLongitude(cursor.getDouble(3));
		locationGPS.setPosition(cursor.getLong(4));
		
		return locationGPS;
	}
}
