/*
 * Declares the package's MAPS_RECEIVE permission name as a string constant.
 */
package cz.fendalor.aplikace.putovanismobilem;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "cz.fendalor.aplikace.putovanismobilem.permission.MAPS_RECEIVE";
    }
}
