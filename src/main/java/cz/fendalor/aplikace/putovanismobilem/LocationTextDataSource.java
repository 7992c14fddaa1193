/*
 * Provides create, read, update and delete access to the "locationtext" SQLite table, turning each
 * row into a LocationText. open() must be called before any other method, because they all use the
 * database it sets, and close() hands the connection back through the helper. Every row read goes
 * through cursorToLocationText, which reads columns by position in the order allColumns gives.
 * Filters are built by joining numeric ids into the where text.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class LocationTextDataSource {
	
	private SQLiteDatabase database;
	
	private LocationSQLiteHelper dbHelper;
	
	/**
	 * The order here is the contract for cursorToLocationText, which reads indexes 0 to 4;
	 * reordering or inserting a column shifts every field.
	 */
	private String[] allColumns = 
		new String[] {"_id",
					  "idlocation",
					  "typecode",
					  "lngcode",
					  "value"};
	
	public LocationTextDataSource(Context context) {
		dbHelper = new LocationSQLiteHelper(context);
	}
	
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public void close() {
		dbHelper.close();
	}
	
	/**
	 * The caller supplies the _id, so a clash with an existing row makes insertOrThrow throw
	 * SQLException instead of returning -1; the row is then read back so the result reflects what
	 * was stored.
	 */
	public LocationText createLocationText(long id, 
										   long idLocation,
										   String typeCode,
										   String lngCode,
										   String value) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("idlocation", idLocation);
		values.put("typecode", typeCode);
		values.put("lngcode", lngCode);
		values.put("value", value);
		
		database.insertOrThrow("locationtext", null, values);
		
		Cursor cursor = database.query("locationtext",
		allColumns, "_id = " + id, null, null, null, null);
		cursor.moveToFirst();
		LocationText newLocationText = cursorToLocationText(cursor);
		cursor.close();
		return newLocationText;
	}
	
	public boolean updateLocationText(LocationText locationText) {
		ContentValues values = new ContentValues();
		String where = "_id=" + locationText.getID();
		
		values.put("_id", locationText.getID());
		values.put("idlocation", locationText.getIDLocation());
		values.put("typecode", locationText.getTypeCode());
		values.put("lngcode", locationText.getLngCode());
		values.put("value", locationText.getValue());
		
		// True when the where clause matched at least one row; an unknown id updates nothing and
		// gives false.
		return database.update("locationtext", values, where, null) > 0;
	}
	
	public boolean deleteLocationText(LocationText locationText) {
		long id = locationText.getID();
		return database.delete("locationtext",
			"_id = " + id, null) > 0;
	}
	
	public List<LocationText> getAllLocationText(long idLocation) {
		List<LocationText> locationTexts = new ArrayList<LocationText>();
		Cursor cursor = database.query("locationtext", allColumns, 
			"idlocation = " + idLocation, 
			null, null, null, null);
		
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LocationText locationText = cursorToLocationText(cursor);
			locationTexts.add(locationText);
			cursor.moveToNext();
		}
		cursor.close();
		return locationTexts;
	}
	
	/**
	 * Expects a cursor built with allColumns and already positioned on a row.
	 */
	private LocationText cursorToLocationText(Cursor cursor) {
		LocationText locationText = new LocationText();
		locationText.setID(cursor.getLong(0));
		locationText.setIDLocation(cursor.getLong(1));
		locationText.setTypeCode(cursor.getString(2));
		locationText.setLngCode(cursor.getString(3));
		locationText.setValue(cursor.getString(4));
		return locationText;
	}
}
