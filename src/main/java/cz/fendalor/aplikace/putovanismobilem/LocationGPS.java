/*
 * Plain record of one GPS point row, linked to its location through idLocation. DataSourceTest
 * creates one with createLocationGPS(id, idLocation, latitude, longitude, position) and reads it
 * back from the location's list of points.
 */
package cz.fendalor.aplikace.putovanismobilem;

/**
 * One GPS point of a location; the point at position 0 places the location on the maps.
 */
public final class LocationGPS
{
    private long id;
    private long idLocation;
    private double latitude;
    private double longitude;
    /**
     * The order of the point within its location. Every point the tests seed uses position 0.
     */
    private long position;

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

    public long getPosition()
    {
        return position;
    }

    public void setPosition(long position)
    {
        this.position = position;
    }
}
