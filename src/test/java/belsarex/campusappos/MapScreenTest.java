package belsarex.campusappos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Test
    public void startShowsMapWithBuildings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapView map = MainActivity.getMapView();
        assertEquals(15.0, map.getZoomLevelDouble(), 0.01);
        assertEquals(52.285019, map.getMapCenter().getLatitude(), 1e-4);
        assertTrue(map.getOverlays().stream().anyMatch(o -> o instanceof RadiusMarkerClusterer));
    }
}
