/*
 * Reads and writes the location table through its own LocationSQLiteHelper and maps its rows to
 * Location objects. open must be called before the query and write methods, which all use the
 * database field it sets, and close releases the helper. Besides full rows, getAllLocationVersion
 * loads only _id and version for every row. That gives light Location objects whose other fields
 * are left unset.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class LocationDataSource 
{
	private SQLiteDatabase	database;
	private LocationSQLiteHelper dbHelper;
	/**
	 * These are only the id and version columns, which cursorToVersion reads at indexes 0 and 1.
	 */
	private String[] baseColumns = { "_id", "version" };

	/**
	 * This order fixes the indexes 0 to 9 that cursorToLocation reads, so adding or moving a
	 * column means updating both.
	 */
	private String[] allColumns = { "_id", 
						"typecode", 
						"street", 
						"city",
						"zip",
						"version",
						"state",
						"remoteurl",						
						"lngcodedefault",						
						"flag"};

	public LocationDataSource(Context context) 
	{
		dbHelper = new LocationSQLiteHelper(context);
	}
	
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() 
	{
		dbHelper.close();
	}

	@SuppressWarnings("boxing")
	public Location createLocation(long id, String typeCode, String street, String city, String zip, long version, long state, String remoteURL, String lngCodeDefault, long flag) 
	{
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("typecode", typeCode);
		values.put("street", street);		
		values.put("city", city);
		values.put("zip", zip);
		values.put("version", version);
		values.put("state", state);
		values.put("remoteurl", remoteURL);		
		values.put("lngcodedefault", lngCodeDefault);		
		values.put("flag", flag);
		
		// Unlike the address table, this uses insert, which returns -1 instead of throwing when
		// the row is rejected, for example on a duplicate _id. The query below then reads back
		// whichever row holds that _id.
		database.insert("location", null, values);
	    Cursor cursor = database.query("location", allColumns, "_id" + " = " + id, null, null, null, null);
	    cursor.moveToFirst();
	    
	    Location newLocation = cursorToLocation(cursor);
	    
	    cursor.close();
	    return newLocation;
	}

	@SuppressWarnings("boxing")
	public boolean updateLocation(Location location)
	{
		ContentValues values = new ContentValues();
		values.put("_id", location.getID());
		values.put("typecode", location.getTypeCode());
		values.put("street", location.getStreet());		
		values.put("city", location.getCity());
		values.put("zip", location.getZIP());
		values.put("version", location.getVersion());
		values.put("state", location.getState());
		values.put("remoteurl", location.getRemoteURL());		
		values.put("lngcodedefault", location.getLngCodeDefault());		
		values.put("flag", location.getFlag());

		// Every column, _id included, is rewritten from the object. The result is true when at
		// least one row matched.
		return database.update("location", values, "_id" + "=" + location.getID(), null) > 0;
	}

	@SuppressWarnings("boxing")
	public boolean deleteLocation(Location location)
	{
		long id = location.getID();
		
		// The result is false when no row had this _id.
		return database.delete("location", "_id" + " = " + id, null) > 0;
	}

	public List<Location> getAllLocation() 
	{
	    List<Location> locations = new ArrayList<Location>();

	    Cursor cursor = database.query("location", allColumns, null, null, null, null, null);

	    // With no rows, moveToFirst leaves the cursor past the end, so the loop is skipped and the
	    // list comes back empty.
	    cursor.moveToFirst();
	    
	    while (!cursor.isAfterLast()) 
	    {
	    	Location location = cursorToLocation(cursor);
	    	locations.add(location);
	    	
	        cursor.moveToNext();
	    }

	    cursor.close();
	    
	    return locations;
	} 
	
	public List<Location> getAllLocationVersion() 
	{
	    List<Location> locations = new ArrayList<Location>();
	    
	    // Selects only _id and version, with no filter, so every row is returned in this reduced
	    // form.
	    Cursor cursor = database.query("location", baseColumns, null, null, null, null, null);

	    cursor.moveToFirst();
	    
	    while (!cursor.isAfterLast()) 
	    {
	    	Location location = cursorToVersion(cursor);
	    	locations.add(location);
	    	
	        cursor.moveToNext();
	    }

	    cursor.close();
	    
	    return locations;
	} 
	
	/**
	 * Reads the columns by position, so this relies on the allColumns order.
	 */
	private Location cursorToLocation(Cursor cursor) 
	{
	    Location location = new Location();
	    
	    location.setID(cursor.getLong(0));
	    location.setTypeCode(cursor.getString(1));
	    location.setStreet(cursor.getString(2));
	    location.setCity(cursor.getString(3));
	    location.setZIP(cursor.getString(4));
	    location.setVersion(cursor.getLong(5));
	    location.setState(cursor.getLong(6));
	    location.setRemoteURL(cursor.getString(7));
	    location.setLngCodeDefault(cursor.getString(8));	    
	    location.setFlag(cursor.getLong(9));	    
	    
	    return location;
	}
	
	/**
	 * Indexes 0 and 1 match baseColumns. Fields that are not read keep whatever a new Location
	 * starts with.
	 */
	private Location cursorToVersion(Cursor cursor) 
	{
	    Location location = new Location();
	    
	    location.setID(cursor.getLong(0));
	    location.setVersion(cursor.getLong(1));
	    
	    return location;
	}

}
