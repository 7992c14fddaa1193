package cz.fendalor.aplikace.putovanismobilem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes table locationlink. Call open() before use and close() after.
 */
public final class LocationLinkDataSource {
  private SQLiteDatabase database;
  private LocationSQLiteHelper dbHelper;
  // pole pro sloupce
  private String[] allColumns = {
      "_id",
      "idlocationfrom",
      "idlocationto",
      "position"
  };

  public LocationLinkDataSource(Context context) {
    dbHelper = new LocationSQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }

  /**
   * The caller chooses the _id. A rejected insert, such as one of an existing id, throws; the row
   * is read back by that id.
   */
  public LocationLink createLocationLink(long idlocationlink, long idlocationfrom, long idlocationto, long position) {
    ContentValues values = new ContentValues();
    values.put("_id", idlocationlink);
    values.put("idlocationfrom", idlocationfrom);
    values.put("idlocationto", idlocationto);
    values.put("position", position);
    database.insertOrThrow("locationlink", null, values);
    // nactu si vlozeny zaznam
    Cursor cursor = database.query("locationlink", allColumns, 
        "_id = " + idlocationlink, null, null, null, null);
    cursor.moveToFirst();
    // z vlozeneho zaznamu udelam objekt
    LocationLink newLocationLink = cursorToLocationLink(cursor);
    cursor.close();
    return newLocationLink;
  }
  
  public boolean updateLocationLink(LocationLink locationLink) {    
    ContentValues values = new ContentValues();
    values.put("_id", locationLink.getID());
    values.put("idlocationfrom", locationLink.getIDLocationFrom());
    values.put("idlocationto", locationLink.getIDLocationTo());
    values.put("position", locationLink.getPosition());
    
    // True only when a row with this id exists and was updated.
    int num = database.update("locationlink", values, "_id=" + locationLink.getID(), null);
    // vratim, zda se neco aktualizovalo
    return (num > 0);
  }
  
  public boolean deleteLocationLink(LocationLink locationLink) {
    long id = locationLink.getID();
    // True only when a row with this id existed and was removed.
    int num = database.delete("locationlink",
        "_id = " + id, null);
    return (num > 0);
  }

  /**
   * Returns an empty list when the location has no links. Rows come in no defined order, and
   * position is not used for sorting.
   */
  public List<LocationLink> getAllLocationLink(long idlocationfrom) {
    List<LocationLink> locationLinks = new ArrayList<LocationLink>();
    // vyberu vsechny odkazy z dane lokace
    Cursor cursor = database.query("locationlink", 
        allColumns, "idlocationfrom = " + idlocationfrom, null, null, null, null);

    cursor.moveToFirst();
    // udelam si while smycku ktera ulozi do nove instance pro cely cursor
    while (!cursor.isAfterLast()) {
      LocationLink locationLink = cursorToLocationLink(cursor);
      locationLinks.add(locationLink);
      cursor.moveToNext();
    }
    // zavru cursor (uvolnim zdroje)
    cursor.close();
    // vratim list
    return locationLinks;
  }

  /**
   * Column indexes follow the order of allColumns.
   */
  private LocationLink cursorToLocationLink(Cursor cursor) {
    LocationLink locationLink = new LocationLink();
    // 0 => idlocationlink
    locationLink.setID(cursor.getLong(0));
    // 1 => idlocationfrom
    locationLink.setIDLocationFrom(cursor.getLong(1));
    // 2 => idlocationto
    locationLink.setIDLocationTo(cursor.getLong(2));
    // 3 => position
    locationLink.setPosition(cursor.getLong(3));
    return locationLink;
  }
  
} // class
