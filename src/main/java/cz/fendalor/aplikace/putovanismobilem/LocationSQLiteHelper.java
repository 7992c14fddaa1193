/*
 * Defines the SQLite schema of the location store as table and column name constants, plus the
 * create and drop statements built from them, and opens the database file through
 * SQLiteOpenHelper. The data sources build their column lists and where clauses from the public
 * constants, so a renamed column must change here and in its create string together. On first
 * open, onCreate builds all eight tables and seeds the sync state row. On a version increase,
 * onUpgrade drops every table and rebuilds it, discarding the stored rows.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class for access to location resources.
 * SQLite database.
 */
public final class LocationSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Every helper instance opens this same file whatever context it is given, so data sources
     * that each hold their own helper still share one database.
     */
    private static final String DATABASE_NAME = "putovanismobilem.db";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes all tables. onDowngrade
     * is not overridden, so with a number below the stored version SQLiteOpenHelper refuses to
     * open the file by default.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String TABLE_LOCATION = "location";
    /**
     * Each table keys on an _id column declared integer primary key, which SQLite makes an alias
     * of the rowid. The data sources pass the id explicitly, so inserting an id that already
     * exists fails with a constraint error, which insertOrThrow raises as SQLException.
     */
    public static final String TABLE_LOCATION_COLUMN_ID = "_id";
    public static final String TABLE_LOCATION_COLUMN_TYPECODE = "typecode";
    public static final String TABLE_LOCATION_COLUMN_VERSION = "version";
    public static final String TABLE_LOCATION_COLUMN_STATE = "state";
    public static final String TABLE_LOCATION_COLUMN_STREET = "street";
    public static final String TABLE_LOCATION_COLUMN_CITY = "city";
    public static final String TABLE_LOCATION_COLUMN_ZIP = "zip";
    public static final String TABLE_LOCATION_COLUMN_REMOTEURL = "remoteurl";
    public static final String TABLE_LOCATION_COLUMN_LNGCODEDEFAULT = "lngcodedefault";
    public static final String TABLE_LOCATION_COLUMN_FLAG = "flag"; //internal use field
    /**
     * Only this table has nullable address text fields. Version, state and flag are not null, so
     * an insert must supply all three or it fails.
     */
    private static final String TABLE_LOCATION_CREATE = "create table " + TABLE_LOCATION
            + "(" + TABLE_LOCATION_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATION_COLUMN_TYPECODE + " text null,"
            + TABLE_LOCATION_COLUMN_STREET + " text null,"
            + TABLE_LOCATION_COLUMN_CITY + " text null,"
            + TABLE_LOCATION_COLUMN_ZIP + " text null,"
            + TABLE_LOCATION_COLUMN_VERSION + " integer not null,"
            + TABLE_LOCATION_COLUMN_STATE + " integer not null,"
            + TABLE_LOCATION_COLUMN_REMOTEURL + " text null,"
            + TABLE_LOCATION_COLUMN_LNGCODEDEFAULT + " text null,"
            + TABLE_LOCATION_COLUMN_FLAG + " integer not null"
            + ");";
    /**
     * The if exists clause keeps onUpgrade from failing when one of these tables was never created
     * in the old file.
     */
    private static final String TABLE_LOCATION_DELETE = "drop table if exists " + TABLE_LOCATION + ";";

    public static final String TABLE_LOCATIONTEXT = "locationtext";
    public static final String TABLE_LOCATIONTEXT_COLUMN_ID = "_id";
    public static final String TABLE_LOCATIONTEXT_COLUMN_IDLOCATION = "idlocation";
    public static final String TABLE_LOCATIONTEXT_COLUMN_TYPECODE = "typecode";
    public static final String TABLE_LOCATIONTEXT_COLUMN_LNGCODE = "lngcode";
    public static final String TABLE_LOCATIONTEXT_COLUMN_VALUE = "value";
    /**
     * Text rows require a language code, unlike the media table, where lngcode may be null.
     */
    private static final String TABLE_LOCATIONTEXT_CREATE = "create table " + TABLE_LOCATIONTEXT
            + "(" + TABLE_LOCATIONTEXT_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATIONTEXT_COLUMN_IDLOCATION + " integer not null,"
            + TABLE_LOCATIONTEXT_COLUMN_TYPECODE + " text not null,"
            + TABLE_LOCATIONTEXT_COLUMN_LNGCODE + " text not null,"
            + TABLE_LOCATIONTEXT_COLUMN_VALUE + " text not null"
            + ");";
    private static final String TABLE_LOCATIONTEXT_DELETE = "drop table if exists " + TABLE_LOCATIONTEXT + ";";

    public static final String TABLE_LOCATIONPHONE = "locationphone";
    public static final String TABLE_LOCATIONPHONE_COLUMN_ID = "_id";
    public static final String TABLE_LOCATIONPHONE_COLUMN_IDLOCATION = "idlocation";
    public static final String TABLE_LOCATIONPHONE_COLUMN_TYPECODE = "typecode";
    public static final String TABLE_LOCATIONPHONE_COLUMN_VALUE = "value";
    /**
     * Type and value are not null, so inserting a LocationPhone whose value is null fails. The
     * data source reads these columns by index in its own allColumns order, not in the order
     * declared here.
     */
    private static final String TABLE_LOCATIONPHONE_CREATE = "create table " + TABLE_LOCATIONPHONE
            + "(" + TABLE_LOCATIONPHONE_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATIONPHONE_COLUMN_IDLOCATION + " integer not null,"
            + TABLE_LOCATIONPHONE_COLUMN_TYPECODE + " text not null,"
            + TABLE_LOCATIONPHONE_COLUMN_VALUE + " text not null"
            + ");";
    private static final String TABLE_LOCATIONPHONE_DELETE = "drop table if exists " + TABLE_LOCATIONPHONE + ";";

    public static final String TABLE_LOCATIONADDRESSNET = "locationaddressnet";
    public static final String TABLE_LOCATIONADDRESSNET_COLUMN_ID = "_id";
    public static final String TABLE_LOCATIONADDRESSNET_COLUMN_IDLOCATION = "idlocation";
    public static final String TABLE_LOCATIONADDRESSNET_COLUMN_TYPECODE = "typecode";
    public static final String TABLE_LOCATIONADDRESSNET_COLUMN_VALUE = "value";
    private static final String TABLE_LOCATIONADDRESSNET_CREATE = "create table " + TABLE_LOCATIONADDRESSNET
            + "(" + TABLE_LOCATIONADDRESSNET_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATIONADDRESSNET_COLUMN_IDLOCATION + " integer not null,"
            + TABLE_LOCATIONADDRESSNET_COLUMN_TYPECODE + " text not null,"
            + TABLE_LOCATIONADDRESSNET_COLUMN_VALUE + " text not null"
            + ");";
    private static final String TABLE_LOCATIONADDRESSNET_DELETE = "drop table if exists " + TABLE_LOCATIONADDRESSNET + ";";

    public static final String TABLE_LOCATIONMEDIA = "locationmedia";
    public static final String TABLE_LOCATIONMEDIA_COLUMN_ID = "_id";
    public static final String TABLE_LOCATIONMEDIA_COLUMN_IDLOCATION = "idlocation";
    public static final String TABLE_LOCATIONMEDIA_COLUMN_TYPECODE = "typecode";
    public static final String TABLE_LOCATIONMEDIA_COLUMN_LNGCODE = "lngcode";
    public static final String TABLE_LOCATIONMEDIA_COLUMN_VALUE = "value";
    /**
     * The value column is a required blob holding the media bytes, while lngcode may be null. No
     * foreign key is declared, so idlocation is not checked against the location table.
     */
    private static final String TABLE_LOCATIONMEDIA_CREATE = "create table " + TABLE_LOCATIONMEDIA
            + "(" + TABLE_LOCATIONMEDIA_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATIONMEDIA_COLUMN_IDLOCATION + " integer not null,"
            + TABLE_LOCATIONMEDIA_COLUMN_TYPECODE + " text not null,"
            + TABLE_LOCATIONMEDIA_COLUMN_LNGCODE + " text null,"
            + TABLE_LOCATIONMEDIA_COLUMN_VALUE + " blob not null"
            + ");";
    private static final String TABLE_LOCATIONMEDIA_DELETE = "drop table if exists " + TABLE_LOCATIONMEDIA + ";";

    public static final String TABLE_LOCATIONGPS = "locationgps";
    public static final String TABLE_LOCATIONGPS_COLUMN_ID = "_id";
    public static final String TABLE_LOCATIONGPS_COLUMN_IDLOCATION = "idlocation";
    public static final String TABLE_LOCATIONGPS_COLUMN_LATITUDE = "latitude";
    public static final String TABLE_LOCATIONGPS_COLUMN_LONGITUDE = "longitude";
    public static final String TABLE_LOCATIONGPS_COLUMN_POSITION = "position";
    /**
     * All five columns are required. The double type name gives the coordinates SQLite REAL
     * affinity.
     */
    private static final String TABLE_LOCATIONGPS_CREATE = "create table " + TABLE_LOCATIONGPS
            + "(" + TABLE_LOCATIONGPS_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATIONGPS_COLUMN_IDLOCATION + " integer not null,"
            + TABLE_LOCATIONGPS_COLUMN_LATITUDE + " double not null,"
            + TABLE_LOCATIONGPS_COLUMN_LONGITUDE + " double not null,"
            + TABLE_LOCATIONGPS_COLUMN_POSITION + " integer not null"
            + ");";
    private static final String TABLE_LOCATIONGPS_DELETE = "drop table if exists " + TABLE_LOCATIONGPS + ";";

    public static final String TABLE_LOCATIONSYNCSTATE = "locationsyncstate";
    public static final String TABLE_LOCATIONSYNCSTATE_COLUMN_ID = "_id";
    public static final String TABLE_LOCATIONSYNCSTATE_COLUMN_STATE = "state";
    /**
     * Has no idlocation column, so the state it holds is not kept per location.
     */
    private static final String TABLE_LOCATIONSYNCSTATE_CREATE = "create table " + TABLE_LOCATIONSYNCSTATE
            + "(" + TABLE_LOCATIONSYNCSTATE_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATIONSYNCSTATE_COLUMN_STATE + " integer not null"
            + ");";
    private static final String TABLE_LOCATIONSYNCSTATE_DELETE = "drop table if exists " + TABLE_LOCATIONSYNCSTATE + ";";
    /**
     * After this insert, row _id 1 exists with state -1, so an update by that id finds a row from
     * the first open onward.
     */
    private static final String TABLE_LOCATIONSYNCSTATE_INIT = "insert into " + TABLE_LOCATIONSYNCSTATE + "(" + TABLE_LOCATIONSYNCSTATE_COLUMN_ID + ", " + TABLE_LOCATIONSYNCSTATE_COLUMN_STATE + ") VALUES(1, -1)";

    public static final String TABLE_LOCATIONLINK = "locationlink";
    public static final String TABLE_LOCATIONLINK_COLUMN_ID = "_id";
    public static final String TABLE_LOCATIONLINK_COLUMN_IDLOCATIONFROM = "idlocationfrom";
    public static final String TABLE_LOCATIONLINK_COLUMN_IDLOCATIONTO = "idlocationto";
    public static final String TABLE_LOCATIONLINK_COLUMN_POSITION = "position";
    /**
     * Each row pairs a from and a to location id with a required position. Neither id is checked
     * against the location table.
     */
    private static final String TABLE_LOCATIONLINK_CREATE = "create table " + TABLE_LOCATIONLINK
            + "(" + TABLE_LOCATIONLINK_COLUMN_ID + " integer primary key, "
            + TABLE_LOCATIONLINK_COLUMN_IDLOCATIONFROM + " integer not null,"
            + TABLE_LOCATIONLINK_COLUMN_IDLOCATIONTO + " integer not null,"
            + TABLE_LOCATIONLINK_COLUMN_POSITION + " integer not null"
            + ");";
    private static final String TABLE_LOCATIONLINK_DELETE = "drop table if exists " + TABLE_LOCATIONLINK + ";";

    /**
     * Constructor of helper.
     * @param context Context.
     */
    public LocationSQLiteHelper(Context context) {
        // A null factory selects the default cursors. The file is not opened here but on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the file has no schema yet, inside SQLiteOpenHelper's transaction, so a
        // failing statement rolls back the whole creation.
        database.execSQL(TABLE_LOCATION_CREATE);
        database.execSQL(TABLE_LOCATIONTEXT_CREATE);
        database.execSQL(TABLE_LOCATIONPHONE_CREATE);
        database.execSQL(TABLE_LOCATIONADDRESSNET_CREATE);
        database.execSQL(TABLE_LOCATIONMEDIA_CREATE);
        database.execSQL(TABLE_LOCATIONGPS_CREATE);
        database.execSQL(TABLE_LOCATIONSYNCSTATE_CREATE);
        // This must come after the sync state create statement, because inserting any earlier
        // would target a table that does not exist yet.
        database.execSQL(TABLE_LOCATIONSYNCSTATE_INIT); //inicialization
        database.execSQL(TABLE_LOCATIONLINK_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored. Every upgrade, from any version, drops all eight
        // tables with their rows, so nothing stored survives a version change.
        db.execSQL(TABLE_LOCATION_DELETE);
        db.execSQL(TABLE_LOCATIONTEXT_DELETE);
        db.execSQL(TABLE_LOCATIONPHONE_DELETE);
        db.execSQL(TABLE_LOCATIONADDRESSNET_DELETE);
        db.execSQL(TABLE_LOCATIONMEDIA_DELETE);
        db.execSQL(TABLE_LOCATIONGPS_DELETE);
        db.execSQL(TABLE_LOCATIONSYNCSTATE_DELETE);
        db.execSQL(TABLE_LOCATIONLINK_DELETE);
        // Rebuilding through onCreate also inserts the sync state seed row again, so after an
        // upgrade its state reads -1.
        onCreate(db);
    }
}
