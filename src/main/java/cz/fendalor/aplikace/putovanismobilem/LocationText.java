/*
 * Holds one text row of a location: its own ID, the owning location's ID, a type code, a language
 * code and the text value, each set and read through plain accessors with no checks.
 */
package cz.fendalor.aplikace.putovanismobilem;

/**
 * LocationText stores and retrieves one translated text/name for the {@link Location}.
 */
public final class LocationText 
{
    private long id;
    private long idLocation;
    /**
     * The synchronization service treats a type code equal to NAME, ignoring case, as the
     * location's display name for its language.
     */
    private String typeCode;
    private String lngCode;
    private String value;
    
    public long getID()
    {
        return id;
    }

    public void setID(long id)
    {
        this.id = id;
    }

    public long getIDLocation()
    {
        return idLocation;
    }

    public void setIDLocation(long idLocation)
    {
        this.idLocation = idLocation;
    }

    public String getTypeCode()
    {
        return typeCode;
    }

    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }

    public String getLngCode()
    {
        return lngCode;
    }

    public void setLngCode(String lngCode)
    {
        this.lngCode = lngCode;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    } 
}
