/*
 * Mutable record that mirrors one location row; each setter stores its value and the matching
 * getter returns it unchanged. DataSourceTest shows how it is used: the item queries list only
 * rows whose state is 1.
 */
package cz.fendalor.aplikace.putovanismobilem;

/**
 * One row of the location table: a place synchronized from the gate.
 */
public final class Location
{
    private long id;
    private String typeCode;
    private String street;
    private String city;
    private String zip;
    private long version;
    /**
     * 1 when synchronized, 0 while waiting for its details, -1 when gone from the gate.
     */
    private long state;
    /**
     * The address that the external-URL lookup matches. In DataSourceTest, a location with state 0
     * is not found by that lookup, which then yields -1.
     */
    private String remoteURL;
    /**
     * The language whose texts the item and detail queries fall back to when the app language has
     * none, for example cs in DataSourceTest.
     */
    private String lngCodeDefault;
    private long flag;

    public long getID()
    {
        return id;
    }

    public void setID(long id)
    {
        this.id = id;
    }

    public String getTypeCode()
    {
        return typeCode;
    }

    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getZIP()
    {
        return zip;
    }

    public void setZIP(String zip)
    {
        this.zip = zip;
    }

    public long getVersion()
    {
        return version;
    }

    public void setVersion(long version)
    {
        this.version = version;
    }

    public long getState()
    {
        return state;
    }

    public void setState(long state)
    {
        this.state = state;
    }

    public String getRemoteURL()
    {
        return remoteURL;
    }

    public void setRemoteURL(String remoteURL)
    {
        this.remoteURL = remoteURL;
    }

    public String getLngCodeDefault()
    {
        return lngCodeDefault;
    }

    public void setLngCodeDefault(String lngCodeDefault)
    {
        this.lngCodeDefault = lngCodeDefault;
    }

    public long getFlag()
    {
        return flag;
    }

    public void setFlag(long flag)
    {
        this.flag = flag;
    }
}
