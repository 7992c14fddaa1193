package cz.fendalor.aplikace.putovanismobilem;

/**
 * One row of the synchronization progress: its text and its icon (-1 for none).
 */
public final class LocationSyncProgress
{
    private String state;
    private int icon;

    public LocationSyncProgress(String state, int icon)
    {
        this.state = state;
        this.icon = icon;
    }

    public String getState()
    {
        return state;
    }

    public int getIcon()
    {
        return icon;
    }
}
