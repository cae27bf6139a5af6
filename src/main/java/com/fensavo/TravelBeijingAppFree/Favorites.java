/*
 * Shows the favourite page paths held by myApplication as a plain list. Tapping one opens that
 * page in TravelApp on large screens or TravelAppPortrait otherwise, passing the path as the "url"
 * extra that TravelApp puts after its asset prefix.
 */
package com.fensavo.TravelBeijingAppFree;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

//lists the saved favourites
public class Favorites extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				((myApplication) getApplication()).getFavorites()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent startingIntent;

		if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Favorites.this, TravelApp.class);
		else startingIntent = new Intent(Favorites.this, TravelAppPortrait.class);

		// Each item is a path relative to the assets, such as "iiAboutApp.htm", in the form
		// addFavorite stored it.
		startingIntent.putExtra("url", (String) l.getItemAtPosition(position));
		startActivity(startingIntent);
	}
}
