/*
 * Holds one phone entry for a location: its own id, the id of the location it belongs to, a type
 * code and the number text, all read and written through plain getters and setters. The three
 * constants are the type codes that getTypeIcon compares against, ignoring case.
 */
package cz.fendalor.aplikace.putovanismobilem;

/**
 * Class implements logical presentation of location phone object.
 * Business object. Logically associated with location object.
 * Stored into table locationphone.
 */
public final class LocationPhone {
    /**
     * These are the codes expected in the typecode column, but setTypeCode accepts any string.
     */
    public static final String LOCATIONPHONE_MOBIL = "MOBIL";
    public static final String LOCATIONPHONE_HOME = "HOME";
    public static final String LOCATIONPHONE_WORK = "WORK";

    private long id;
    private long idLocation;
    private String typeCode;
    private String value;

    public long getID() {
        return id;
    }
    public void setID(long id) {
        this.id = id;
    }
    public long getIDLocation() {
        return idLocation;
    }
    public void setIDLocation(long idLocation) {
        this.idLocation = idLocation;
    }
    public String getTypeCode() {
        return typeCode;
    }
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
    /**
     * Every branch, including the fallback for an unknown code, returns the same drawable, so the
     * icon does not vary by type. A null typeCode throws NullPointerException at the first
     * comparison.
     */
    public int getTypeIcon() {
        if (typeCode.equalsIgnoreCase(LocationPhone.LOCATIONPHONE_MOBIL)) {
            return R.drawable.ic_phone;
        }
        else if (typeCode.equalsIgnoreCase(LocationPhone.LOCATIONPHONE_HOME)) {
            return R.drawable.ic_phone;
        }
        else if (typeCode.equalsIgnoreCase(LocationPhone.LOCATIONPHONE_WORK)) {
            return R.drawable.ic_phone;
        }

        return R.drawable.ic_phone;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
