package cz.fendalor.aplikace.putovanismobilem;

/**
 * The row of the locationsyncstate table: -1 never synchronized, 0 synchronization pending,
 * 1 synchronized.
 */
public final class LocationSyncState
{
    private long id;
    private long state;

    public long getID()
    {
        return id;
    }

    public void setID(long id)
    {
        this.id = id;
    }

    public long getState()
    {
        return state;
    }

    public void setState(long state)
    {
        this.state = state;
    }
}
