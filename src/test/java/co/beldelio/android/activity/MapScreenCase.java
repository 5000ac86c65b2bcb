/*
 * Shared steps for the map and feed tests: setting the device location through Robolectric's
 * shadow LocationManager, reaching the map fragment's GoogleMap and advancing the main looper's
 * clock. location() builds the GPS fix that both lastLocation() and simulated updates use.
 */
package co.beldelio.android.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.time.Duration;

import org.robolectric.shadows.ShadowLocationManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the map and feed job tests: the device's location, the map's state and time
 * passing on Robolectric's clock.
 */
public abstract class MapScreenCase extends AppTestCase {

    /** Lets time pass on the clock that Robolectric's loopers keep (Picasso delivers in delayed batches). */
    protected static boolean later() {
        // Returns true so it can lead an await condition joined by &&, moving the clock 250 ms on
        // every poll before the real check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return true;
    }

    protected static GoogleMap map(MapSearchActivity activity) {
        // The fragment is found through the framework fragment manager, so the map must be a
        // framework MapFragment with id map.
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    protected ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    protected void lastLocation(double latitude, double longitude) {
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    protected static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Wall-clock time and elapsed realtime are set to now, so the fix is complete and current
        // rather than stale.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
