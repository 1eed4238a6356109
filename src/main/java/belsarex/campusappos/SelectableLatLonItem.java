package belsarex.campusappos;

/**
 * Something on the map that can be chosen as the start or the destination of a route.
 */
public interface SelectableLatLonItem {

    /**
     * Degrees, in the form GeoPoint takes them.
     */
    double getItemLatitude();

    double getItemLongitude();
}
