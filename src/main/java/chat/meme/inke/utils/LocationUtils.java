/*
 * Obtains the device location and turns it into an Address with Geocoder. The latest coordinates
 * and address are kept in static fields that the getters read and that LocaleUtils.getCountryCode
 * uses. requestLocation checks the permission and the enabled providers. It then either geocodes
 * the provider's last known location at once or registers one shared LocationCallback, whose
 * updates are geocoded on a single worker thread. stopLocationUpdates unregisters that callback,
 * and getAdminArea also overwrites lastAddress.
 */
package chat.meme.inke.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.log.Logger2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationUtils {

    /**
     * Created once and reused by every later request, so it keeps the context given on the first
     * registration.
     */
    private static LocationCallback locationCallback;
    /**
     * A single thread, so successive updates are geocoded in arrival order and never in parallel.
     */
    private static final ExecutorService geocodeWorker = Executors.newSingleThreadExecutor();

    private static double longitude;
    private static double latitude;
    private static Address lastAddress;

    public static Address getLastAddress() {
        return lastAddress;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    @SuppressWarnings("ResourceType")
    public static void requestLocation(Context activity) {
        // Without fine-location permission nothing happens, and the stored fields keep their
        // values.
        if (PermissionUtil.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //check gps/network
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        boolean isGps = false;
        boolean isNetwork = false;

        isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGps && !isNetwork) {
            return;
        }

        // When both providers are enabled, the network provider is chosen over GPS.
        String providerName = LocationManager.GPS_PROVIDER;
        if (isNetwork) {
            // network is the highest priority. Then gps.
            providerName = LocationManager.NETWORK_PROVIDER;
        }

        requestLocationFromProvider(activity, locationManager, providerName);
    }

    @SuppressWarnings("ResourceType")
    private static void requestLocationFromProvider(Context activity, LocationManager locationManager, String providerName) {
        // A cached fix is geocoded right here on the caller's thread. Only when there is none are
        // updates registered, with minimum time 0 and minimum distance 100 m, delivered on the
        // main looper.
        Location location = locationManager.getLastKnownLocation(providerName);
        if (location == null) {
            if (locationCallback == null) {
                locationCallback = new LocationCallback();
                locationCallback.setContext(activity);
            }
            locationManager.requestLocationUpdates(providerName, 0, 100, locationCallback, Looper.getMainLooper());
            return;
        }
        updateLocation(activity, location);
    }

    /**
     * Removes the shared callback but keeps the object, so a later request registers the same
     * instance again.
     */
    public static void stopLocationUpdates(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        if (locationCallback == null) {
            return;
        }
        locationManager.removeUpdates(locationCallback);
    }

    /**
     * Coordinates are stored before geocoding. If the lookup throws or finds nothing, lastAddress
     * keeps its previous value while latitude and longitude already hold the new fix.
     */
    public static void updateLocation(Context context, Location location) {
        if (location == null) {
            return;
        }
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        Geocoder gcd = new Geocoder(context);
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!CollectionUtils.isListEmpty(addresses)) {
            lastAddress = addresses.get(0);
            Logger2.d("address = %s, %s", lastAddress.getCountryName(), lastAddress.getAdminArea());
        }
    }

    /**
     * Arguments come as longitude then latitude, and Geocoder is called with latitude first.
     * Returns "" when no address is found; otherwise it also replaces lastAddress, while the
     * stored coordinates stay unchanged.
     */
    public static String getAdminArea(Context context, double longitude, double latitude) {
        Geocoder gcd = new Geocoder(context);
        List<Address> addressList = null;
        try {
            addressList = gcd.getFromLocation(latitude, longitude, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (addressList == null || addressList.size() == 0) {
            return "";
        }
        lastAddress = addressList.get(0);
        Logger2.d("address = %s, %s", lastAddress.getCountryName(), lastAddress.getAdminArea());
        return lastAddress.getAdminArea();
    }

    static class LocationCallback implements LocationListener {

        private Context context;

        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Updates come on the main looper and updateLocation's Geocoder lookup blocks, so it
            // runs on a worker thread, one update after the other.
            geocodeWorker.execute(() -> updateLocation(context, location));
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }
}
