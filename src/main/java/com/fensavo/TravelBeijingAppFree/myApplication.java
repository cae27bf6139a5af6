/*
 * Holds state shared by the screens for the life of the process: the favourites, a first-launch
 * flag in shared preferences, the analytics tracker and static lists of activities that killApp
 * finishes. onCreate reads the favourites file and records loading error 1 if the index asset
 * cannot be opened, or 2 if the favourites cannot be read.
 */
package com.fensavo.TravelBeijingAppFree;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

//holds what the screens share
public class myApplication extends Application {

	private static final String FAVORITES_FILE = "favorites";

	static List<Activity> instances = new ArrayList<Activity>();
	static List<Activity> allInstances = new ArrayList<Activity>();

	private int loadingErrorCode = 0;
	private ArrayList<String> favorites;
	private GoogleAnalyticsTracker tracker;
	private String id;
	private String anchor;
	private String someVariable;
	private boolean isInForeground;

	@Override
	public void onCreate() {
		super.onCreate();
		tracker = GoogleAnalyticsTracker.getInstance();
		favorites = new ArrayList<String>();
		try {
			// Only checks that the index page exists; the stream is closed at once.
			getAssets().open(getIndexAZFile()).close();
		} catch (IOException e) {
			loadingErrorCode = 1;
		}
		// A missing file just means there are no favourites yet, not an error.
		if (getFileStreamPath(FAVORITES_FILE).exists()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(FAVORITES_FILE)));
				for (String line; (line = reader.readLine()) != null; ) favorites.add(line);
				reader.close();
			} catch (IOException e) {
				loadingErrorCode = 2;
			}
		}
	}

	static boolean isLargeScreen(Context context) {
		// The mask keeps only the size bits, so both large and xlarge screens count as large.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	boolean getFirstLaunch() {
		// Gives true until setFirstLaunch has stored a value.
		return getSharedPreferences("settings", MODE_PRIVATE).getBoolean("firstLaunch", true);
	}

	void setFirstLaunch(boolean firstLaunch) {
		getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("firstLaunch", firstLaunch).commit();
	}

	int getloadingErrorCode() {
		return loadingErrorCode;
	}

	String getIndexAZFile() {
		return "indexAZ.htm";
	}

	List<String> getFavorites() {
		return favorites;
	}

	//keeps each page once, saved at once
	void addFavorite(String url) {
		// A page already listed is ignored and the file is not rewritten, so adding a page twice
		// keeps one entry.
		if (favorites.contains(url)) return;
		favorites.add(url);
		try {
			// The whole list overwrites the file, one path per line, which is the form onCreate
			// reads back.
			PrintWriter writer = new PrintWriter(openFileOutput(FAVORITES_FILE, MODE_PRIVATE));
			for (String favorite : favorites) writer.println(favorite);
			writer.close();
		} catch (IOException e) {
			Log.e("myApplication", "favorites not saved", e);
		}
	}

	GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	void setId(String id) {
		this.id = id;
	}

	void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	void setSomeVariable(String someVariable) {
		this.someVariable = someVariable;
	}

	void setIsInForeground(boolean isInForeground) {
		this.isInForeground = isInForeground;
	}

	//finishes every screen, then the new TOC ends the process
	void killApp() {
		for (Activity activity : allInstances) activity.finish();
		startActivity(new Intent(this, Listest.class).putExtra("exit", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
