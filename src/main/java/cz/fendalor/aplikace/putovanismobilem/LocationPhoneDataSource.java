package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Class provides access to table locationphone.
 * Data source.
 */
public final class LocationPhoneDataSource {
    /**
     * Stays null until open() is called; all other methods need open() first.
     */
    private SQLiteDatabase database;
    private LocationSQLiteHelper dbHelper;
    /**
     * This order fixes the indices read in cursorToLocationPhone: 0 id, 1 idLocation, 2 typeCode,
     * 3 value.
     */
    private String[] allColumns = { LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_ID,
                                    LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_IDLOCATION,
                                    LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_TYPECODE,
                                    LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_VALUE };

    /**
     * Constructor.
     * @param context Context for helper.
     */
    public LocationPhoneDataSource(Context context) {
        // Each data source owns its own helper, and close() releases only that helper.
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
     * @param typeCode Location phone type.
     * @param value Value.
     * @return New object.
     */
    public LocationPhone createLocationPhone(long id, long idLocation, String typeCode, String value) {
        ContentValues values = new ContentValues();
        // The caller supplies the primary key, and the read-back query below uses the same value.
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_ID, id);
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_IDLOCATION, idLocation);
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_TYPECODE, typeCode);
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_VALUE, value);
        database.insertOrThrow(LocationSQLiteHelper.TABLE_LOCATIONPHONE, null, values);

        // Reading the row back by id means the returned object holds exactly what the database
        // stored.
        Cursor cursor = database.query(LocationSQLiteHelper.TABLE_LOCATIONPHONE,
                                        allColumns, LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_ID + " = " + id, null, null, null, null);

        cursor.moveToFirst();
        LocationPhone newPhone = cursorToLocationPhone(cursor);
        cursor.close();

        return newPhone;
    }

    /**
     * Update into database object with value from params.
     * @param locationPhone Phones object.
     * @return True - if update was successful, false otherwise.
     */
    public boolean updateLocationPhone(LocationPhone locationPhone) {
        ContentValues values = new ContentValues();
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_ID, locationPhone.getID());
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_IDLOCATION, locationPhone.getIDLocation());
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_TYPECODE, locationPhone.getTypeCode());
        values.put(LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_VALUE, locationPhone.getValue());
        // The WHERE clause selects by the same id that is written, so the key stays unchanged. The
        // result is 0 or 1 rows because _id is the primary key.
        long result = database.update(LocationSQLiteHelper.TABLE_LOCATIONPHONE, values, LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_ID + "=" + locationPhone.getID(), null);

        return (result > 0);
    }

    /**
     * Delete phones object from database.
     * @param locationPhone Object.
     * @return True - if delete was successful, false otherwise.
     */
    public boolean deleteLocationPhone(LocationPhone locationPhone) {
        long id = locationPhone.getID();
        // Only the id of the passed object decides which row is removed.
        long result = database.delete(LocationSQLiteHelper.TABLE_LOCATIONPHONE, LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_ID
                + " = " + id, null);

        return (result > 0);
    }

    /**
     * Get all phones identified by location id from database.
     * @param idLocation Id of location.
     * @return List of phones objects.
     */
    public List<LocationPhone> getAllLocationPhone(long idLocation) {
        List<LocationPhone> locationPhones = new ArrayList<LocationPhone>();

        // No ORDER BY is given, so the order is unspecified. A location without phones gives an
        // empty list.
        Cursor cursor = database.query(LocationSQLiteHelper.TABLE_LOCATIONPHONE,
                allColumns, LocationSQLiteHelper.TABLE_LOCATIONPHONE_COLUMN_IDLOCATION + " = " + idLocation, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LocationPhone locationPhone = cursorToLocationPhone(cursor);
            locationPhones.add(locationPhone);
            cursor.moveToNext();
        }
        cursor.close();
        return locationPhones;
    }

    /**
     * Reads by position, so it depends on the query using allColumns in its declared order.
     */
    private LocationPhone cursorToLocationPhone(Cursor cursor) {
        LocationPhone locationPhone = new LocationPhone();
        locationPhone.setID(cursor.getLong(0));
        locationPhone.setIDLocation(cursor.getLong(1));
        locationPhone.setTypeCode(cursor.getString(2));
        locationPhone.setValue(cursor.getString(3));
        return locationPhone;
    }
}
