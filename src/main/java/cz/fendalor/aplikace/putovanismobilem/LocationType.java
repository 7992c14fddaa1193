/*
 * Describes the four location categories: a numeric id, a code string, a localised display name,
 * an icon drawable id and an ARGB background colour. Fields have no setters and are filled only by
 * the static getLocationType factory, which getLocationTypeItems calls once per category. The code
 * string is what other screens pass on as the "typecode" extra. toString returns the name, so
 * ArrayAdapter's default row text shows it.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public final class LocationType {
        
    /**
     * Fixed category codes, each passed to getLocationType by getLocationTypeItems.
     */
    public static final String LOCATIONTYPE_CULTURE = "CULTURE";
    public static final String LOCATIONTYPE_NATURE = "NATURE";
    public static final String LOCATIONTYPE_TECHNOLOGY = "TECHNOLOGY";
    public static final String LOCATIONTYPE_SPORT = "SPORT";

    private long id;
    private String code;
    private String name;
    /**
     * A drawable resource id, passed to ImageView.setImageResource by the list row.
     */
    private int icon;
    private int color;
    

    public long getID() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
    
    public int getColor() {
        return color;
    }
    
    /**
     * Builds a new list on each call, with ids 1 to 4 in display order. The colour arguments are
     * packed ARGB ints for View.setBackgroundColor.
     */
    public static List<LocationType> getLocationTypeItems(Resources resources) {
    List<LocationType> result = new ArrayList<LocationType>();
    
    result.add(getLocationType(1, LOCATIONTYPE_CULTURE, resources.getString(R.string.locationtype_culture), R.drawable.ic_build_large, 0xE1FFBEB8));
    result.add(getLocationType(2, LOCATIONTYPE_NATURE, resources.getString(R.string.locationtype_nature), R.drawable.ic_nature_large, 0xE1DFFFA0));
    result.add(getLocationType(3, LOCATIONTYPE_TECHNOLOGY, resources.getString(R.string.locationtype_technology), R.drawable.ic_tech_large, 0xE1CDDADD));
    result.add(getLocationType(4, LOCATIONTYPE_SPORT, resources.getString(R.string.locationtype_sport), R.drawable.ic_sport_large, 0xE1C4E7FF));

    return result;
    }
    
    /**
     * Assigns the private fields directly, which is only possible from inside this class; no value
     * is checked.
     */
    public static LocationType getLocationType(long id, String code, String name, int icon, int color) {
    LocationType result = new LocationType();
    
    result.id = id;
    result.code = code;
    result.name = name;
    result.icon = icon;
    result.color = color;
    
    return result;
    }

    /**
     * ArrayAdapter renders items through toString, so this is the text a plain row would show.
     */
    @Override
    public String toString() {
        return name;
    }
}
