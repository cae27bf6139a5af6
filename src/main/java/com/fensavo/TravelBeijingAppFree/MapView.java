// A stand-in for a map renderer: no tiles and no map library. It draws each place as a dot with its
// name where its latitude and longitude put it, scaled to fit the places shown.
package com.fensavo.TravelBeijingAppFree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	final List<String> names = new ArrayList<String>();
	private final List<double[]> points = new ArrayList<double[]>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	void addPlace(String name, double latitude, double longitude) {
		names.add(name);
		points.add(new double[] {latitude, longitude});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 240, 224));
		double north = -90, south = 90, east = -180, west = 180;
		for (double[] point : points) {
			north = Math.max(north, point[0]);
			south = Math.min(south, point[0]);
			east = Math.max(east, point[1]);
			west = Math.min(west, point[1]);
		}
		// A degree of longitude is shorter than one of latitude by the cosine of the latitude.
		double shrink = Math.cos(Math.toRadians((north + south) / 2));
		// One scale for both axes, with a margin, so that a single place still fits.
		double scale = Math.min(getWidth(), getHeight()) / (Math.max(north - south, (east - west) * shrink) * 1.4 + 0.01);
		for (int i = 0; i < points.size(); i++) {
			float x = (float) (getWidth() / 2 + ((points.get(i)[1] - (east + west) / 2) * shrink) * scale);
			float y = (float) (getHeight() / 2 - (points.get(i)[0] - (north + south) / 2) * scale);
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, paint.getTextSize() / 3, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(names.get(i), x + paint.getTextSize() / 2, y + paint.getTextSize() / 3, paint);
		}
	}
}
