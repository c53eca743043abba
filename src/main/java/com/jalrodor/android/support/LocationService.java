/*
 * Reads a one-off position from the platform LocationManager when constructed or when
 * refreshLocation is called. It takes the network provider's last known fix and asks GPS only if
 * that gives nothing. It registers itself for updates only briefly and then removes itself, and
 * its callbacks are empty, so the fields change only on the next refreshLocation. Although it
 * extends Service, it is built with a Context passed in, and onBind returns null.
 */
package com.jalrodor.android.support;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class LocationService extends Service implements LocationListener {

	/**
	 * The system service lookup goes through this passed-in context, not the Service's own.
	 */
	private final Context context;

	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	/**
	 * Set to true once either provider is found enabled, and never reset to false.
	 */
	boolean hasProvider = false;
	Location location;
	double latitude;
	double longitude;

	protected LocationManager locationManager;

	public LocationService(Context context) {
		this.context = context;
		refreshLocation();
	}

	// Prefers the network provider and falls back to GPS when no location is known yet.
	public Location refreshLocation() {

		try {
			locationManager = (LocationManager) this.context
					.getSystemService(LOCATION_SERVICE);
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off, nothing is requested: location keeps its previous value
			// (null on the first call) and the coordinates stay 0.0 or stay at their earlier
			// values.
			if (gpsEnabled || networkEnabled) {
				hasProvider = true;
				if (networkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000, 10, this);
					ApiHelper.log("Load location by Network");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}

				// location is the field, so with the network provider off, a fix kept from an
				// earlier call also skips GPS.
				if (gpsEnabled && location == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 60000, 10, this);
					ApiHelper.log("Load location by GPS");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
				// The last known location is all that is read, so the updates end here.
				locationManager.removeUpdates(this);
			}
		} catch (Exception e) {
			// Exceptions such as a SecurityException for missing location permission are printed,
			// and the last location is returned.
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Returns 0.0 until a fix has been read at least once.
	 */
	public double getLatitude() {
		if (location != null) {
			latitude = location.getLatitude();
		}
		return latitude;
	}

	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}

	public boolean isLocating() {
		return this.hasProvider;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
