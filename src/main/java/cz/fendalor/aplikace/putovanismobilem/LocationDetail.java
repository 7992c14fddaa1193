/*
 * Plain holder that the detail query fills and the detail screen reads; it checks nothing. As
 * DataSourceTest shows, the name and descriptions come in the app language, with the location's
 * default language as fallback, and a text that exists in neither, such as descr2, stays null.
 */
package cz.fendalor.aplikace.putovanismobilem;

/**
 * One location as the detail screen shows it: main image, texts in one language and its first
 * GPS point.
 */
public final class LocationDetail
{
    private long id;
    private String typeCode;
    private byte[] image;
    private String name;
    private String descr;
    private String descr2;
    /**
     * Taken from the location's first GPS point. Location 1 in DataSourceTest is seeded at
     * latitude 49 + 1, so it reads 50.
     */
    private double latitude;
    private double longitude;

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

    public byte[] getImage()
    {
        return image;
    }

    public void setImage(byte[] image)
    {
        this.image = image;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescr()
    {
        return descr;
    }

    public void setDescr(String descr)
    {
        this.descr = descr;
    }

    public String getDescr2()
    {
        return descr2;
    }

    public void setDescr2(String descr2)
    {
        this.descr2 = descr2;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
