package cz.fendalor.aplikace.putovanismobilem;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries for location list items. Call open() before any query and close() after. The item
 * queries take name and perex in the requested language and fall back to the location's default
 * language through IFNULL. Only rows with state 1 are returned. Preview image and GPS point 0 come
 * from LEFT JOINs, so locations lacking them still appear. Columns 0 to 6 must keep the order read
 * by cursorToLocationItem.
 */
public final class LocationItemDataSource {
  // SQL pro polozku objektu
  private static final String SELECT_BYTYPE = 
    "SELECT " +
        "l._id, " +
        "l.typecode, " +
        "lm.value, " + // IMAGEPREV
        "IFNULL(lt.value, ltdf.value), " + // NAME
        "IFNULL(ltp.value, ltpdf.value), " + // PEREX
        "lg.latitude, " +
        "lg.longitude " +
      "FROM location l " +
      "LEFT JOIN locationmedia lm ON " +
        "lm.idlocation = l._id AND lm.typecode = 'IMAGEPREV' " +
      "LEFT JOIN locationtext lt ON " +
        "lt.idlocation = l._id AND lt.typecode = 'NAME' AND lt.lngcode = ? " +
      "LEFT JOIN locationtext ltdf ON " +
        "ltdf.idlocation = l._id AND ltdf.typecode = 'NAME' AND ltdf.lngcode = l.lngcodedefault " +
      "LEFT JOIN locationtext ltp ON " +
        "ltp.idlocation = l._id AND ltp.typecode = 'PEREX' AND ltp.lngcode = ? " +
      "LEFT JOIN locationtext ltpdf ON " +
         "ltpdf.idlocation = l._id AND ltpdf.typecode = 'PEREX' AND ltpdf.lngcode = l.lngcodedefault " +
      "LEFT JOIN locationgps lg ON " +
        "lg.idlocation = l._id AND lg.position = 0 " +
      "WHERE " +
        "l.typecode = ? AND " +
        "l.state = 1 " +   
      "ORDER BY " +
        "IFNULL(lt.value, ltdf.value)";
  // SQL pro vyhledani lokace podle externi URL
  private static final String SELECT_BYEXTERNALURL =
      "SELECT l._id FROM location l WHERE l.remoteurl = ? AND l.state = 1";
  // SQL pro vyhledani lokaci podle textu v nazvu
  private static final String SELECT_BYTEXT = 
      "SELECT " +
          "l._id, " +
          "l.typecode, " +
          "lm.value, " + // IMAGEPREV
          "IFNULL(lt.value, ltdf.value), " + // NAME
          "IFNULL(ltp.value, ltpdf.value), " + // PEREX
          "lg.latitude, " +
          "lg.longitude " +
        "FROM (" +
          "SELECT DISTINCT lti.idlocation FROM locationtext lti WHERE " +
          "lti.value LIKE ? AND lti.typecode = 'NAME' AND lti.lngcode = IFNULL(" + // language of the shown NAME
            "(SELECT ltn.lngcode FROM locationtext ltn WHERE ltn.idlocation = lti.idlocation AND ltn.typecode = 'NAME' AND ltn.lngcode = ?), " +
            "(SELECT ll.lngcodedefault FROM location ll WHERE ll._id = lti.idlocation))" +
        ") x " +
        "INNER JOIN location l ON l._id = x.idlocation " +
        "LEFT JOIN locationmedia lm ON " +
          "lm.idlocation = l._id AND lm.typecode = 'IMAGEPREV' " +
        "LEFT JOIN locationtext lt ON " +
          "lt.idlocation = l._id AND lt.typecode = 'NAME' AND lt.lngcode = ? " +
        "LEFT JOIN locationtext ltdf ON " +
          "ltdf.idlocation = l._id AND ltdf.typecode = 'NAME' AND ltdf.lngcode = l.lngcodedefault " +
        "LEFT JOIN locationtext ltp ON " +
          "ltp.idlocation = l._id AND ltp.typecode = 'PEREX' AND ltp.lngcode = ? " +
        "LEFT JOIN locationtext ltpdf ON " +
           "ltpdf.idlocation = l._id AND ltpdf.typecode = 'PEREX' AND ltpdf.lngcode = l.lngcodedefault " +
        "LEFT JOIN locationgps lg ON " +
          "lg.idlocation = l._id AND lg.position = 0 " +
        "WHERE " +
          "l.state = 1 AND " +
          "l.typecode NOT IN ('ROUTE','POINT') " +
        "ORDER BY " +
          "IFNULL(lt.value, ltdf.value)";
  // SQL pro lokace zobrazene v mape
  private static final String SELECT_FORMAP = 
    "SELECT " +
      "l._id, " +
      "l.typecode, " +
      "lm.value, " + // IMAGEPREV
      "IFNULL(lt.value, ltdf.value), " + // NAME
      "IFNULL(ltp.value, ltpdf.value), " + // PEREX
      "lg.latitude, " +
      "lg.longitude " +
    "FROM location l " +
    "LEFT JOIN locationmedia lm ON " +
      "lm.idlocation = l._id AND lm.typecode = 'IMAGEPREV' " +
    "LEFT JOIN locationtext lt ON " +
      "lt.idlocation = l._id AND lt.typecode = 'NAME' AND lt.lngcode = ? " +
    "LEFT JOIN locationtext ltdf ON " +
      "ltdf.idlocation = l._id AND ltdf.typecode = 'NAME' AND ltdf.lngcode = l.lngcodedefault " +
    "LEFT JOIN locationtext ltp ON " +
      "ltp.idlocation = l._id AND ltp.typecode = 'PEREX' AND ltp.lngcode = ? " +
    "LEFT JOIN locationtext ltpdf ON " +
       "ltpdf.idlocation = l._id AND ltpdf.typecode = 'PEREX' AND ltpdf.lngcode = l.lngcodedefault " +
    "LEFT JOIN locationgps lg ON " +
      "lg.idlocation = l._id AND lg.position = 0 " +
    "WHERE " +
      "l.state = 1 AND " +
      "l.typecode NOT IN ('ROUTE','POINT')";
  
  // SQL pro navrhy vyhledavani
  private static final String SELECT_SUGGESTION = 
    "SELECT l._id, IFNULL(lt.value, ltdf.value) " +
    "FROM location l " +
    "LEFT JOIN locationtext lt ON " +
      "lt.idlocation = l._id AND lt.typecode = 'NAME' AND lt.lngcode = ? " +
    "LEFT JOIN locationtext ltdf ON " +
      "ltdf.idlocation = l._id AND ltdf.typecode = 'NAME' " +
      "AND ltdf.lngcode = l.lngcodedefault " +
    "WHERE " +
      "l.state = 1 " +
    "ORDER BY " +
      "IFNULL(lt.value, ltdf.value)";
  
  /**
   * SUGGEST_COLUMN_TEXT_1 is the text the search framework shows for each suggestion.
   */
  private static final String[] COLUMNS_SUGGESTION = {
    BaseColumns._ID, // musi tu byt _ID
    SearchManager.SUGGEST_COLUMN_TEXT_1
  };
  private SQLiteDatabase database;
  private LocationSQLiteHelper dbHelper;

  public LocationItemDataSource(Context context) {
    dbHelper = new LocationSQLiteHelper(context);
  }

  public void open() throws SQLException {
    // The helper may create or upgrade the database here. SQLException is thrown if it cannot be
    // opened.
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    // Closing the helper also closes the database obtained in open(), so no query may run after
    // this.
    dbHelper.close();
  }

  /** Vytahnu vsechny instance LocationItem z DB podle typu (activity) */
  public List<LocationItem> getAllLocationItemByType(String locationTypeCode, String lngCode) {
    
    List<LocationItem> locations = new ArrayList<LocationItem>();
    // vyberu vsechny lokace daneho typu
    Cursor cursor = database.rawQuery(SELECT_BYTYPE, new String[]{ lngCode, lngCode, locationTypeCode });
    // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is skipped
    // and an empty list is returned.
    cursor.moveToFirst();
    // udelam si while smycku ktera ulozi do nove instance pro cely cursor
    while (!cursor.isAfterLast()) {
      // prevedu Cursor na polozku
      LocationItem location = cursorToLocationItem(cursor);
      // pridam do listu location dany objekt
      locations.add(location);
      // posunu se na dalsi a zopakuju to znova.. dokud nebudu na a posledni
      cursor.moveToNext();
    }
    // zavru cursor (uvolnim zdroje)
    cursor.close();
    // vratim list
    return locations;
  }
  
  /** Vytahnu vsechny instance LocationItem z DB podle textu */
  public List<LocationItem> getAllLocationItemByText(String text, String lngCode) {
    
    List<LocationItem> locations = new ArrayList<LocationItem>();
    // vyberu vsechny lokace, jejichz nazev obsahuje text
    Cursor cursor = database.rawQuery(SELECT_BYTEXT, new String[]{ "%"+text+"%", lngCode, lngCode, lngCode });
    cursor.moveToFirst();
    // udelam si while smycku ktera ulozi do nove instance pro cely cursor
    while (!cursor.isAfterLast()) {
      // prevedu Cursor na polozku
      LocationItem location = cursorToLocationItem(cursor);
      // pridam do listu location dany objekt
      locations.add(location);
      // posunu se na dalsi a zopakuju to znova.. dokud nebudu na a posledni
      cursor.moveToNext();
    }
    // zavru cursor (uvolnim zdroje)
    cursor.close();
    // vratim list
    return locations;
  }
  
  /** Vytahnu vsechny instance LocationItem z DB specialne aby se nacetli pres mapu*/
  public List<LocationItem> getAllLocationItemForMap(String lngCode) {
    
    List<LocationItem> locations = new ArrayList<LocationItem>();
    // vyberu vsechny lokace pro mapu
    Cursor cursor = database.rawQuery(SELECT_FORMAP, new String[]{ lngCode, lngCode });
    cursor.moveToFirst();
    // udelam si while smycku ktera ulozi do nove instance pro cely cursor
    while (!cursor.isAfterLast()) {
      // prevedu Cursor na polozku
      LocationItem location = cursorToLocationItemMap(cursor);
      // pridam do listu location dany objekt
      locations.add(location);
      // posunu se na dalsi a zopakuju to znova.. dokud nebudu na a posledni
      cursor.moveToNext();
    }
    // zavru cursor (uvolnim zdroje)
    cursor.close();
    // vratim list
    return locations;
  }
  
  /** Vytahnu vsechny navrhy pro vyhledavani */
  public MatrixCursor getAllLocationItemSuggestion(String lngCode) {
    // vytvorim si cursor pro navrhy
    MatrixCursor result = new MatrixCursor(COLUMNS_SUGGESTION);
    // Suggestions cover every active location of any type, sorted by the name in lngCode.
    Cursor cursor = database.rawQuery(SELECT_SUGGESTION, new String[]{ lngCode });
    cursor.moveToFirst();
    // udelam si while smycku ktera ulozi do nove instance pro cely cursor
    while (!cursor.isAfterLast()) {
      // Values go in the order of COLUMNS_SUGGESTION: id first, display text second.
      result.addRow(new Object[] { cursor.getLong(0), cursor.getString(1) });
      // posunu se na dalsi a zopakuju to znova.. dokud nebudu na a posledni
      cursor.moveToNext();
    }
    // zavru cursor (uvolnim zdroje)
    cursor.close();
    // vratim cursor s navrhy
    return result;
  }
  
  /** Vrati IDlocation z externalURL, pri neuspechu vrati -1 */
  public long getIDLocationByExternalURL(String externalURL) {
    Cursor cursor = database.rawQuery(SELECT_BYEXTERNALURL, new String[]{ externalURL });
    // -1 means no active location has this URL. If several match, the first returned row wins.
    long idlocation = -1;
    if (cursor.moveToFirst()) {
      idlocation = cursor.getLong(0);
    }
    // zavru cursor (uvolnim zdroje)
    cursor.close();
    // vratim ID
    return idlocation;
  }
  
  /**
   * Reads by column index, so it depends on the SELECT column order. A location without a preview
   * row gives a null blob, which the list row hides.
   */
  private LocationItem cursorToLocationItem(Cursor cursor) {
    LocationItem location = new LocationItem();
    // 0 => location.idLocation
    location.setID(cursor.getLong(0));
    // 1 => location.typeCode
    location.setTypeCode(cursor.getString(1));
    // 2 => locationmedia.value
    location.setImagePrev(cursor.getBlob(2));
    // 3 => location.name
    location.setName(cursor.getString(3));
    // 4 => location.perex
    location.setPerex(cursor.getString(4));
    // 5 => locationgps.latitude
    location.setLatitude(cursor.getDouble(5));
    // 6 => locationgps.longitude
    location.setLongitude(cursor.getDouble(6));
    // vratim polozku
    return location;
  }
  
  /**
   * Same mapping as cursorToLocationItem. SELECT_FORMAP must keep the same column layout.
   */
  private LocationItem cursorToLocationItemMap(Cursor cursor) {
    LocationItem location = new LocationItem();
    // 0 => location.idLocation
    location.setID(cursor.getLong(0));
    // 1 => location.typeCode
    location.setTypeCode(cursor.getString(1));
    // 2 => locationmedia.value
    location.setImagePrev(cursor.getBlob(2));
    // 3 => location.name
    location.setName(cursor.getString(3));
    // 4 => location.perex
    location.setPerex(cursor.getString(4));
    // 5 => locationgps.latitude
    location.setLatitude(cursor.getDouble(5));
    // 6 => locationgps.longitude
    location.setLongitude(cursor.getDouble(6));
    // vratim polozku
    return location;
  }

} // class
