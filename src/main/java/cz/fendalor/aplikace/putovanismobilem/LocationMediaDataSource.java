package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Class provides access to table locationmedia.
 * Data source.
 */
public final class LocationMediaDataSource {
    /**
     * Stays null until open() is called; every insert, query, update and delete here needs open()
     * first and must not run after close().
     */
    private SQLiteDatabase database;
    private LocationSQLiteHelper dbHelper;
    /**
     * This order fixes the positional indices read in cursorToLocationMedia: 0 id, 1 idLocation, 2
     * typeCode, 3 lngCode, 4 value. If you reorder this array, change those indices too.
     */
    private String[] allColumns = { LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_ID,
                                    LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_IDLOCATION,
                                    LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_TYPECODE,
                                    LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_LNGCODE,
                                    LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_VALUE };

    /**
     * Constructor.
     * @param context Context for helper.
     */
    public LocationMediaDataSource(Context context) {
        // Each data source builds its own helper, so close() releases only this instance's
        // connection.
        dbHelper = new LocationSQLiteHelper(context);
    }

    /**
     * Initializes database resources.
     * @throws android.database.SQLException If cannot initialize database resources.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Releases database resources.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Create in database new object representing data from params.
     * @param id ID.
     * @param idLocation ID of location object.
     * @param typeCode Location media type.
     * @param lngCode Language code.
     * @param value Media object.
     * @return New object.
     */
    public LocationMedia createLocationMedia(long id, long idLocation, String typeCode, String lngCode, byte[] value) {
        ContentValues values = new ContentValues();
        // The caller supplies the primary key, so the database does not assign one. The same id is
        // then used to read the row back.
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_ID, id);
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_IDLOCATION, idLocation);
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_TYPECODE, typeCode);
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_LNGCODE, lngCode);
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_VALUE, value);
        database.insertOrThrow(LocationSQLiteHelper.TABLE_LOCATIONMEDIA, null, values);

        // Reading the row back by id means the returned object reflects what the database stored,
        // including the blob.
        Cursor cursor = database.query(LocationSQLiteHelper.TABLE_LOCATIONMEDIA,
                allColumns, LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_ID + " = " + id, null, null, null, null);

        cursor.moveToFirst();
        LocationMedia newLocationMedia = cursorToLocationMedia(cursor);
        cursor.close();

        return newLocationMedia;
    }

    /**
     * Update into database object with value from params.
     * @param locationMedia Media object.
     * @return True - if update was successful, false otherwise.
     */
    public boolean updateLocationMedia(LocationMedia locationMedia) {
        ContentValues values = new ContentValues();
        // The id is written as well, but the WHERE clause selects the row by that same id, so the
        // key never changes here.
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_ID, locationMedia.getID());
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_IDLOCATION, locationMedia.getIDLocation());
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_TYPECODE, locationMedia.getTypeCode());
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_LNGCODE, locationMedia.getLngCode());
        values.put(LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_VALUE, locationMedia.getValue());
        long result = database.update(LocationSQLiteHelper.TABLE_LOCATIONMEDIA, values, LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_ID + "=" + locationMedia.getID(), null);

        // update returns the number of rows changed. Because _id is the primary key this is 0 or
        // 1, so true means a row with this id existed.
        return (result > 0);
    }

    /**
     * Delete media object from database.
     * @param locationMedia Object.
     * @return True - if delete was successful, false otherwise.
     */
    public boolean deleteLocationMedia(LocationMedia locationMedia) {
        long id = locationMedia.getID();
        // Only the id of the passed object is used. Its other fields need not match the stored
        // row.
        long result = database.delete(LocationSQLiteHelper.TABLE_LOCATIONMEDIA, LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_ID
                + " = " + id, null);

        return (result > 0);
    }

    /**
     * Get all media object identified by location id from database.
     * @param idLocation Id of location.
     * @return List of media objects.
     */
    public List<LocationMedia> getAllLocationMedia(long idLocation) {
        List<LocationMedia> locationMedias = new ArrayList<LocationMedia>();

        // No ORDER BY is given, so rows come back in no guaranteed order. A location with no media
        // yields an empty list.
        Cursor cursor = database.query(LocationSQLiteHelper.TABLE_LOCATIONMEDIA,
                allColumns, LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_IDLOCATION + " = " + idLocation, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LocationMedia locationMedia = cursorToLocationMedia(cursor);
            locationMedias.add(locationMedia);
            cursor.moveToNext();
        }
        cursor.close();

        return locationMedias;
    }

    /**
     * Get all media of location with given type.
     * @param idLocation Location id.
     * @param typeCode Media type.
     * @return List of matched media.
     */
    public List<LocationMedia> getAllLocationMediaByType(long idLocation, String typeCode) {
        List<LocationMedia> locationMedias = new ArrayList<LocationMedia>();

        // The location id is bound as its decimal text, for example 42 becomes "42". The integer
        // column applies numeric affinity in the comparison, so it still matches the stored 42.
        Cursor cursor = database.query(LocationSQLiteHelper.TABLE_LOCATIONMEDIA,
                allColumns, LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_IDLOCATION + "=? AND "
                + LocationSQLiteHelper.TABLE_LOCATIONMEDIA_COLUMN_TYPECODE + "=?", new String[] { Long.toString(idLocation), typeCode }, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LocationMedia locationMedia = cursorToLocationMedia(cursor);
            locationMedias.add(locationMedia);
            cursor.moveToNext();
        }
        cursor.close();

        return locationMedias;
    }

    /**
     * Reads columns by position, not by name, so it relies on the query projecting allColumns in
     * that order.
     */
    private LocationMedia cursorToLocationMedia(Cursor cursor) {
        LocationMedia locationMedia = new LocationMedia();
        locationMedia.setID(cursor.getLong(0));
        locationMedia.setIDLocation(cursor.getLong(1));
        locationMedia.setTypeCode(cursor.getString(2));
        // May be null, because lngcode is declared "text null" in the media table.
        locationMedia.setLngCode(cursor.getString(3));
        locationMedia.setValue(cursor.getBlob(4));
        return locationMedia;
    }
}
