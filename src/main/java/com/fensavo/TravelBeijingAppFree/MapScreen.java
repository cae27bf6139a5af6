/*
 * Builds a MapView from the attractions.txt asset, which has one "name,latitude,longitude" line
 * per place. If the "type" extra is "nearby", it first adds the last position from LocationService
 * and keeps only the places within NEARBY_METERS of it. With no position yet, it shows a toast and
 * leaves the map empty.
 */
package com.fensavo.TravelBeijingAppFree;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

//the attractions on a map: all of them ("map"), or those near the current position ("nearby")
public class MapScreen extends Activity {

	static final float NEARBY_METERS = 10000;
	MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = new MapView(this);
		setContentView(mapView);

		boolean nearby = "nearby".equals(getIntent().getStringExtra("type"));
		Location position = LocationService.lastLocation;
		if (nearby) {
			if (position == null) {
				Toast.makeText(this, "No position yet: try again once your position is known.", Toast.LENGTH_LONG).show();
				return;
			}
			mapView.addPlace("You are here", position.getLatitude(), position.getLongitude());
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("attractions.txt")));
			for (String line; (line = reader.readLine()) != null; ) {
				String[] place = line.split(",");
				double latitude = Double.parseDouble(place[1]);
				double longitude = Double.parseDouble(place[2]);
				// For the full map, meters stays at 0, so every place passes the 10 km test. For
				// nearby, a place 12 km away gives about 12000 and is skipped.
				float[] meters = new float[1];
				if (nearby) Location.distanceBetween(position.getLatitude(), position.getLongitude(), latitude, longitude, meters);
				if (meters[0] <= NEARBY_METERS) mapView.addPlace(place[0], latitude, longitude);
			}
			reader.close();
		} catch (IOException e) {
			Log.e("MapScreen", "attractions not read", e);
		}
	}
}
