/*
 * Plain holder that the item queries fill for lists, maps and search. It has one derived value,
 * the type icon chosen from the type code. Name and perex come in the app language, or in the
 * location's default language when the app language has none. The coordinates are those of its
 * first GPS point, as DataSourceTest checks.
 */
package cz.fendalor.aplikace.putovanismobilem;

/**
 * One location as the lists and maps show it.
 */
public final class LocationItem
{
    private long id;
    private String typeCode;
    private byte[] imagePrev;
    private String name;
    private String perex;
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

    /**
     * The icon of the location's type, as LocationType shows it; other codes get the culture icon.
     */
    public int getTypeIcon()
    {
        // The comparison ignores case, so a stored "sport" matches the sport constant just as an
        // upper-case code would. The three checks run in order and the first match wins.
        if (typeCode.equalsIgnoreCase(LocationType.LOCATIONTYPE_NATURE))
            return R.drawable.ic_nature_large;
        else if (typeCode.equalsIgnoreCase(LocationType.LOCATIONTYPE_TECHNOLOGY))
            return R.drawable.ic_tech_large;
        else if (typeCode.equalsIgnoreCase(LocationType.LOCATIONTYPE_SPORT))
            return R.drawable.ic_sport_large;

        // Reached by any code that matches none of the three constants above.
        return R.drawable.ic_build_large;
    }

    public byte[] getImagePrev()
    {
        return imagePrev;
    }

    public void setImagePrev(byte[] imagePrev)
    {
        this.imagePrev = imagePrev;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPerex()
    {
        return perex;
    }

    public void setPerex(String perex)
    {
        this.perex = perex;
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
