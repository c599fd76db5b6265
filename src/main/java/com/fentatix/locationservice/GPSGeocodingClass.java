/*
 * Turns GPS location updates into three static strings, latitude, longitude and the first address
 * line, which ObservationActivity reads when it closes a case. A caller builds it with a Context
 * and calls activeGPSGeocoder once. After that, each update rewrites the statics, so all instances
 * share the values and they hold the last position until the next update.
 */
package com.fentatix.locationservice;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Follows the GPS fixes and keeps the last position and its address for the screen that closes a
 * case.
 */
public class GPSGeocodingClass implements LocationListener {

	public static String latitude = "";
	public static String longitude = "";
	public static String address = "";

	private Context context;

	public GPSGeocodingClass(Context context) {
		this.context = context;
	}

	public void activeGPSGeocoder() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and zero minimum distance ask for every GPS update, and each one is
		// delivered to onLocationChanged on this object.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = Double.toString(location.getLatitude());
		longitude = Double.toString(location.getLongitude());
		// Latitude and longitude are stored before the lookup. If the Geocoder throws, the error
		// is only logged and address keeps its earlier text.
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			// A null or empty result list sets address to the empty string instead of leaving the
			// old text.
			address = addresses != null && addresses.size() > 0 ? addresses.get(0).getAddressLine(0) : "";
		} catch (Exception e) {
			Log.e("GPSGeocodingClass", e.toString());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
