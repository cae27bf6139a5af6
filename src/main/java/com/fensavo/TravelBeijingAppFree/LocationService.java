/*
 * Records the newest fix from both the GPS and the network provider in the static lastLocation
 * from the time the service is bound until it is unbound, so MapScreen can read a position without
 * binding itself. Updates start in onBind and stop in onUnbind, and lastLocation keeps its last
 * value after that.
 */
package com.fensavo.TravelBeijingAppFree;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

//listens to the location providers while bound and keeps the last position for MapScreen
public class LocationService extends Service implements LocationListener {

	static Location lastLocation;
	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Zero time and zero distance ask for every update, and whichever provider reports last
		// sets the position.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		return new Binder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		locationManager.removeUpdates(this);
		return false;
	}

	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	// Android before 10 has no defaults for these.
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
