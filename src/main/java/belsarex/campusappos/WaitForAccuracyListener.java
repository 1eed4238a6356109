/*
 * Shows a caller-supplied view while waiting for a GPS fix, then hides it on each later location
 * update before the base osmdroid provider handles the fix.
 */
package belsarex.campusappos;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;

import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

public class WaitForAccuracyListener extends GpsMyLocationProvider {

    private static final String TAG = WaitForAccuracyListener.class.getSimpleName();
    private Activity mActivity;
    /**
     * Stays null until createWaitForAccuracyProgressDialog gets a non-null view, so updates before
     * then hide nothing.
     */
    private View mView;


    public WaitForAccuracyListener(Activity activity, Context context) {
        super(context);
        mActivity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {

        if (mView != null)
            mView.setVisibility(View.INVISIBLE);
        super.onLocationChanged(location);
    }

    public void createWaitForAccuracyProgressDialog(View view) {
        // A null argument keeps any previously registered view.
        if (view != null) {
            mView = view;
            mView.setVisibility(View.VISIBLE);
        }
    }
}
