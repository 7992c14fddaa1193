/*
 * Reads and writes the locationaddressnet table through a LocationSQLiteHelper and turns its rows
 * into LocationAddressNet objects. open must run before the other methods, since they all use the
 * database field it sets, and close releases the helper. Update and delete match rows by _id,
 * while listing matches them by idlocation. cursorToLocationAddressNet depends on the column order
 * of allColumns.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class LocationAddressNetDataSource 
{
	private SQLiteDatabase	database;
	private LocationSQLiteHelper dbHelper;
	/**
	 * This order fixes the indexes 0 to 3 that cursorToLocationAddressNet reads, so changing a
	 * column means changing both.
	 */
	private String[] allColumns = { "_id", 
						"idlocation", 
						"typecode", 
						"value" };

	public LocationAddressNetDataSource(Context context) 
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
	public LocationAddressNet createLocationAddressNet(long id, long idLocation, String typeCode, String value)
	{
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("idlocation", idLocation);
		values.put("typecode", typeCode);		
		values.put("value", value);
		
		database.insertOrThrow("locationaddressnet", null, values);
	    // Reads the row back by _id. A rejected insert, for example because the _id already
	    // exists, throws instead.
	    Cursor cursor = database.query("locationaddressnet", allColumns, "_id" + " = " + id, null, null, null, null);
	    // The query matches exactly the inserted _id, so the first row is the new record.
	    cursor.moveToFirst();
	    
	    LocationAddressNet newLocationAddressNet = cursorToLocationAddressNet(cursor);
	    
	    cursor.close();
	    return newLocationAddressNet;
	}
	
	@SuppressWarnings("boxing")
	public boolean updateLocationAddressNet(LocationAddressNet locationAddressNet)
	{
		ContentValues values = new ContentValues();
		values.put("_id", locationAddressNet.getID());
		values.put("idlocation", locationAddressNet.getIDLocation());
		values.put("typecode", locationAddressNet.getTypeCode());		
		values.put("value", locationAddressNet.getValue());

		// Every column is rewritten, including _id with its own value. The result is true when at
		// least one row with that _id changed, and false when none matched.
		return database.update("locationaddressnet", values, "_id" + "=" + locationAddressNet.getID(), null) > 0;
	}

	@SuppressWarnings("boxing")
	public boolean deleteLocationAddressNet(LocationAddressNet locationAddressNet)
	{
		long id = locationAddressNet.getID();
		
		// Only the object's id is used. The result is false when no row had that _id.
		return database.delete("locationaddressnet", "_id" + " = " + id, null) > 0;
	}

	@SuppressWarnings("boxing")
	public List<LocationAddressNet> getAllLocationAddressNet(long idLocation)
	{
	    List<LocationAddressNet> locationAddressNets = new ArrayList<LocationAddressNet>();

		Cursor cursor = database.query("locationaddressnet", 
				allColumns, 
				"idlocation" + " = " + idLocation, 
				null, 
				null, 
				null, 
				null);

		// On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
		// and an empty list is returned.
		cursor.moveToFirst();
	    while (!cursor.isAfterLast()) 
	    {
	    	LocationAddressNet locationAddressNet = cursorToLocationAddressNet(cursor);
	    	locationAddressNets.add(locationAddressNet);
	    	
	        cursor.moveToNext();
	    }

	    cursor.close();
	    
	    return locationAddressNets;
	}
	
	/**
	 * Reads the columns by position, so the cursor must have been queried with allColumns.
	 */
	private LocationAddressNet cursorToLocationAddressNet(Cursor cursor) 
	{
	    LocationAddressNet	locationAddressNet	= new LocationAddressNet();
	    locationAddressNet.setID(cursor.getLong(0));
	    locationAddressNet.setIDLocation(cursor.getLong(1));
	    locationAddressNet.setTypeCode(cursor.getString(2));
	    locationAddressNet.setValue(cursor.getString(3));
	    
	    return locationAddressNet;
	}

}
