/*
 * Loads one location's detail record, resolving each text in the requested language and falling
 * back per text to the location's default language. Callers call open before getLocationDetail and
 * close afterwards; close closes the helper that open obtained the database from.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class LocationDetailDataSource {
	
	/**
	 * Each text kind is joined twice, once for the bound language and once for l.lngcodedefault,
	 * and IFNULL prefers the bound one. LEFT JOINs turn a missing image, text or GPS point into
	 * NULL instead of dropping the location. Placeholders bind in order: the language three times,
	 * then the id.
	 */
	private static final String SELECT = "SELECT l._id, l.typecode, lm.value, IFNULL(lt.value, ltdf.value), IFNULL(ltp.value, ltpdf.value), IFNULL(ltd.value, ltddf.value), lg.latitude, lg.longitude "
		+ "FROM location l "
		+ "LEFT JOIN locationmedia lm ON lm.idlocation = l._id AND lm.typecode = 'IMAGE' "
		+ "LEFT JOIN locationtext lt ON lt.idlocation = l._id AND lt.typecode = 'NAME' AND lt.lngcode = ? "
		+ "LEFT JOIN locationtext ltdf ON ltdf.idlocation = l._id AND ltdf.typecode = 'NAME' AND ltdf.lngcode = l.lngcodedefault "
		+ "LEFT JOIN locationtext ltp ON ltp.idlocation = l._id AND ltp.typecode = 'DESCR' AND ltp.lngcode = ? "
		+ "LEFT JOIN locationtext ltpdf ON ltpdf.idlocation = l._id AND ltpdf.typecode = 'DESCR' AND ltpdf.lngcode = l.lngcodedefault "
		+ "LEFT JOIN locationtext ltd ON ltd.idlocation = l._id AND ltd.typecode = 'DESCR2' AND ltd.lngcode = ? "
		+ "LEFT JOIN locationtext ltddf ON ltddf.idlocation = l._id AND ltddf.typecode = 'DESCR2' AND ltddf.lngcode = l.lngcodedefault "
		+ "LEFT JOIN locationgps lg ON lg.idlocation = l._id AND lg.position = 0 "
		+ "WHERE l._id = ?";
	
	private SQLiteDatabase database;
	private LocationSQLiteHelper dbHelper;

	public LocationDetailDataSource(Context context) {
		dbHelper = new LocationSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Walks every row the query returns and keeps the last one; returns null when no location has
	 * this id.
	 */
	public LocationDetail getLocationDetail(Long id, String lngCode) {
		LocationDetail location = null;
		
		Cursor cursor = database.rawQuery(SELECT, new String[] {
			lngCode, lngCode, lngCode, id.toString()
		});

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			location = cursorToLocationDetail(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();

		return location;
	}
	
	private LocationDetail cursorToLocationDetail(Cursor cursor) {
		LocationDetail location = new LocationDetail();
		// Column indexes follow the order of the SELECT list, from _id at 0 to longitude at 7.
		location.setID(cursor.getLong(0));
		location.setTypeCode(cursor.getString(1));
		location.setImage(cursor.getBlob(2));
		location.setName(cursor.getString(3));
		location.setDescr(cursor.getString(4));
		location.setDescr2(cursor.getString(5));
		location.setLatitude(cursor.getDouble(6));
		location.setLongitude(cursor.getDouble(7));
		
		return location;
	}
}
