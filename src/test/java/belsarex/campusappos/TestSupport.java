/*
 * Helpers for the screen tests: they reset static app state by reflection, edit the database file,
 * start MainActivity with permissions granted and its map kept offline, follow a recorded intent
 * to the next screen, read texts and list rows, tap the map, and run the main looper. A database
 * change has to come before the screen that reads it is built. startMain always clears the
 * singletons first, so each test that uses it starts from fresh state.
 */
package belsarex.campusappos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's screens as a user reaches them, with no map tiles fetched from outside. */
final class TestSupport {

    /**
     * Only static helpers, so it is never instantiated.
     */
    private TestSupport() {
    }

    /** The singletons, and the map of a screen gone, would otherwise stay from the previous test. */
    static void resetSingletons() {
        try {
            // The map view is a static field of MainActivity, so it outlives the activity unless
            // cleared here.
            Field map = MainActivity.class.getDeclaredField("mapView");
            map.setAccessible(true);
            map.set(null, null);
            // Clears each field declared with the class's own type, so the lookup does not depend
            // on field names.
            for (Class<?> type : new Class<?>[]{DatabaseHandler.class, NavigationHandler.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Turns reflective failures into an AssertionError, so the test fails without a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Runs a change on the app's copy of the campus database before a screen reads it. */
    static void changeDatabase(String sql, Object... args) {
        // Opens through the app's own helper so the change lands in the file the screens read;
        // closing right away leaves no connection open for them.
        SQLiteDatabase db = new ExternalDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL(sql, args);
        db.close();
    }

    static void grantPermissions() {
        // Granted on the application shadow before MainActivity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** MainActivity with both permissions granted, its map cut off from tile servers. */
    static MainActivity startMain() {
        return mainController().get();
    }

    static ActivityController<MainActivity> mainController() {
        resetSingletons();
        grantPermissions();
        // Only create runs here; going offline must happen before start, resume and drawing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Depends on create having set MainActivity's static map view.
        MainActivity.getMapView().setUseDataConnection(false);
        // postCreate gets no saved state, as on a first launch.
        return controller.start().postCreate(null).resume().visible();
    }

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If another class was started, this assertion fails; if none was started, the intent is
        // null and the test errors out.
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        // Built from the recorded intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View parent, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static ListView list(Activity activity) {
        // The results screen and the list screens share this list id.
        return activity.findViewById(R.id.display_search_results_list);
    }

    static View row(ListView list, int position) {
        // Passing no recycled view builds a fresh row each time, whether or not the ListView has
        // been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static <T extends Activity> T openFromDrawer(MainActivity main, int item, Class<T> type) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        return TestSupport.startNext(main, type);
    }

    /** Draws the map, as the screen does, then taps it just above the given point, on its marker. */
    static boolean tap(GeoPoint point) {
        MapView map = MainActivity.getMapView();
        // Drawing first updates the projection and lets the overlays place their markers before
        // the tap arrives; the map needs a non-zero size for the bitmap.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = map.getProjection().toPixels(point, null);
        long now = SystemClock.uptimeMillis();
        // Eight pixels above the point: a marker at pixel (200, 300) is tapped at (200, 292).
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 8, 0);
        // True when an overlay handled the tap.
        return map.getOverlayManager().onSingleTapConfirmed(event, map);
    }

    static void idle() {
        // Runs every task now due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds, each moving the looper clock 50 ms and sleeping 20 ms of real time for
        // background threads, so at most 10 s of looper time and about 4 s of sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what is still due before the final check.
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
