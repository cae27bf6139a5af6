/*
 * Shows the guide's table of contents as a two-level expandable list, built from parallel arrays
 * of group titles, group icons, child titles and child page file names. Tapping a child opens
 * either a page viewer with that file name as the "url" extra or a map screen. Each target screen
 * has a wide and a portrait version, chosen by the application's large-screen check. Five toolbar
 * buttons share one click listener that opens the index, map, nearby map or favorites screens.
 * onCreate builds the adapter, shows start-up messages and binds to LocationService, which
 * onDestroy unbinds; onResume can stop DownloadService or end the process based on intent extras.
 */
package com.fensavo.TravelBeijingAppFree;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//TOC
public class Listest extends ExpandableListActivity {

	/**
	 * Request code passed to every startActivityForResult here; onActivityResult is empty, so
	 * returned results are ignored.
	 */
	private static final int RESULT_QUIT = 0;
	private final Context context = this;
	LayoutInflater layoutInflater;

	//location service
	ServiceConnection mConnection;
	/**
	 * Set by doBindService and cleared by doUnbindService, so unbindService is only called while a
	 * binding is recorded.
	 */
	boolean mIsBound = false;
	

	static AssetManager assetManager;
	GoogleAnalyticsTracker tracker; 

	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		((TextView) findViewById(R.id.topbarTitle)).setText(getString(R.string.app_name));

		layoutInflater = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// The "groupname" and "childname" keys must match the keys that createGroupList and
		// createChildList put in their maps, or the rows stay blank.
		SimpleExpandableListAdapter expListAdapter =
				new SimpleExpandableListAdapter(
						this,
						createGroupList(),	// Creating group List.
						R.layout.group_row,							// Group item layout XML.
						new String[] { "groupname" },	// the key of group item.
						new int[] { R.id.groupname },		// ID of each group item.-Data under the key goes into this TextView.
						createChildList(),					// childData describes second-level entries.
						R.layout.child_row,							// Layout for sub-level entries(second level).
						new String[] {"childname" },		// Keys in childData maps to display.
						new int[] { R.id.childname}	// Data under the keys above go into these TextViews.
						) {
			@Override
			public View getGroupView(int groupPosition,
					boolean isExpanded, View convertView, ViewGroup parent) {
				View v;
				// The superclass fills or reuses the row first; the title and icon are then
				// overwritten from groups and groupsIMGID by position, so both arrays must have an
				// entry for every group index (9 here).
				v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
				((TextView) v.findViewById(R.id.groupname)).setText(groups[groupPosition]);
				((ImageView) v.findViewById(R.id.image)).setImageDrawable(getResources().getDrawable(groupsIMGID[groupPosition]));
				return v;
			}




			// The superclass calls this when there is no convertView to reuse; its first argument
			// carries the expanded flag despite the parameter name. The row is inflated without
			// attaching it to a parent.
			@Override
			public View newGroupView(boolean isLastChild, ViewGroup parent) {
				return layoutInflater.inflate(R.layout.group_row, null, false);
			} 
		};

		setListAdapter( expListAdapter );
		registerForContextMenu(getExpandableListView());


		//shows the start message on first launch
		if (((myApplication)getApplication()).getFirstLaunch()) {
			// The flag is cleared right after the toast, so later creations of this screen do not
			// show it again.
			Toast toast = Toast.makeText(context, getString(R.string.toc_start_message), Toast.LENGTH_LONG);
			toast.show();
			((myApplication)getApplication()).setFirstLaunch(false);
		}

		//shows loading errors
		int loading = ((myApplication)getApplication()).getloadingErrorCode();
		// Code 1 selects the filesystem message and 2 the favorites message; any other positive
		// code still shows the dialog, with an empty message.
		if (loading > 0) {
			String message="";
			switch(loading){
			case 1:
				message = getString(R.string.toc_wrong_filesystem);
				break;
			case 2:
				message = getString(R.string.toc_wrong_loading_favorites);
				break;
			default:
				break;

			}

			// Not cancelable, so only the OK button dismisses it.
			AlertDialog dialog = new AlertDialog.Builder(context)
			.setMessage(message)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing.
				};
			}).setCancelable(false).create();
			dialog.show();

		}


		// Both callbacks are empty; the connection only keeps LocationService bound, and with
		// BIND_AUTO_CREATE created, while this activity lives.
		mConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder service) {
			}

			public void onServiceDisconnected(ComponentName className) {
			}
		};



		// All five buttons share mButtonListener, which tells them apart by view id.
		View leftButton = findViewById(R.id.button1);
		leftButton.setOnClickListener(mButtonListener);

		View button2 = findViewById(R.id.button2);
		button2.setOnClickListener(mButtonListener);

		View button3 = findViewById(R.id.button3);
		button3.setOnClickListener(mButtonListener);

		View button4 = findViewById(R.id.button4);
		button4.setOnClickListener(mButtonListener);

		View button5 = findViewById(R.id.button5);
		button5.setOnClickListener(mButtonListener);

		// Paired with doUnbindService in onDestroy.
		doBindService();


	}//end onCreate()



	private View.OnClickListener mButtonListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v.getId() == R.id.button1){
				// no action
			} else if (v.getId() == R.id.button2){
				Intent startingIntent;

				// Large screens get the non-portrait activity class; the same choice is repeated
				// for every screen opened from this activity.
				if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, IndexScreen.class);
				else startingIntent = new Intent(Listest.this, IndexScreenPortrait.class);


				// The index screen is given the application's A–Z index file to load.
				startingIntent.putExtra("url", ((myApplication)getApplication()).getIndexAZFile());

				context.startActivity(startingIntent);
			} else if (v.getId() == R.id.button3){
				// TAKE TO MAP (ALL POI)
				Intent startingIntent;

				if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, MapScreen.class);
				else startingIntent = new Intent(Listest.this, MapScreenPortrait.class);

				// The "type" extra and the id stored on the application differ between the full
				// map ("map", empty id) and the nearby map ("nearby", "nearby").
				startingIntent.putExtra("type", "map");
				((myApplication)getApplication()).setId("");

				context.startActivity(startingIntent);
			} else if (v.getId() == R.id.button4){
				Intent startingIntent;
				if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, MapScreen.class);
				else startingIntent = new Intent(Listest.this, MapScreenPortrait.class);

				startingIntent.putExtra("type", "nearby");
				((myApplication)getApplication()).setId("nearby");

				context.startActivity(startingIntent);
			} else if (v.getId() == R.id.button5){
				Intent startingIntent;

				if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, Favorites.class);
				else startingIntent = new Intent(Listest.this, FavoritesPortrait.class);
				context.startActivity(startingIntent);
			}
		}
	};


	// TOC
	//init groups
	private String groups[] =  {"Essentials", "General", "Transport", "Attractions", "Culture", "By Area", "China", "Reference Maps", "Appendix"};
	/**
	 * Icons are matched to groups by index, and childrenURL must have exactly the shape of
	 * children: for example children[3][0] "Nearby Attractions on GPS map" maps to "[[[nearby]]]",
	 * which onChildClick routes to the map screen.
	 */
	private int groupsIMGID[] = {R.drawable.toc_essentials, R.drawable.toc_general, R.drawable.toc_transport, R.drawable.toc_attractions, R.drawable.toc_culture, R.drawable.toc_byarea, R.drawable.toc_asia_continent, R.drawable.toc_reference_map, R.drawable.toc_appendix};
	//init children
	private String children[][] = {
			{"Mandarin Phrasebook","Cantonese Phrasebook", "Eat", "Drink", "Sleep", "Respect", "Cope", "Stay healthy", "Stay Safe", "Driving in China", "Units Conversion"},
			{"General", "History", "Politics", "Economy", "Demographics", "Climate"},
			{"Get in", "Get around", "Ring Roads", "Railway", "Subway"},
			{"Nearby Attractions on GPS map", "Attractions", "Top 10", "Itinerary", "Do", "Buy", "Museums",  "Buildings & Structures", "Parks & Gardens", "Forbidden City", "Great Wall"},
			{"Culture", "Architecture", "Music Venues", "Education"},
			{"Geography", "Districts", "Streets & Squares", "Get out"},
			{"China", "History", "Culture", "Geography", "People", "Buy", "Cuisine","Contact"},
			{"Central Beijing", "Districts", "Forbidden City", "Shijingshan District", "Subway", "Fortifications", "Great Wall","China"},
			{"How to Use This Travel Guide", "Useful Websites", "About"}
	};

	//init children URLs
	private String childrenURL[][] = {
			{"Chinese_3phrase.htm", "Cantonese_phrasebook.htm","eat.htm","eat_drink.htm", "sleep.htm", "China_respect.htm", "about_Cope.htm", "China_stayhealthy.htm", "about_stay.htm", "Driving_in_China.htm","iiConversion_of_common_units.htm"},
			{"about.htm", "History_of_Beijing.htm", "about_Politics.htm", "about_demo.htm", "about_demographics.htm", "about_climate.htm"},
			{"tr_getin.htm", "tr_getaround.htm", "tr_Ring_Roads.htm", "Tr_rail.htm", "tr_Subway.htm"},
			{"[[[nearby]]]", "land.htm", "Attr_top10.htm",  "Attr_itinerary.htm", "attr_do.htm", "attr_buy.htm", "museumAZoverall.htm", "landAZoverall.htm", "parks_AZoverall.htm", "land_Forbidden_City.htm", "land_Great_Wall.htm"},
			{"cult.htm", "cult_arch.htm",  "cult_MUSIC.htm", "cult_educ.htm"},
			{"Geography.htm", "districts.htm", "street_AZoverall.htm", "geography_getout.htm"},
			{"China.htm", "china_History_of_China.htm", "China_Chinese_culture.htm",  "China_geography.htm", "china_people.htm",  "China_buy.htm", "China_Chinese_cuisine.htm","China_contact.htm"},
			{"map.htm", "map_districts.htm","map_Forbidden_City.htm","map_Shijingshan.htm", "map_Subway.htm", "map_fortification.htm","map_greatwall.htm", "map_china.htm"},
			{"iiTravelInstructionsApps.htm", "iiWebsites.htm",  "iiAboutApp.htm"}
	};



	/**
	 * Builds one map per group holding its title under "groupname", in array order, so list
	 * position equals the groups index.
	 */
	private List<HashMap<String, String>> createGroupList() {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for( int i = 0 ; i < groups.length ; ++i ) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("groupname", groups[i]);
			result.add( m );
		}
		return result;
	}






	/**
	 * Builds a list per group, each holding one "childname" map per child title, so positions
	 * match children[group][child] and childrenURL.
	 */
	private List<ArrayList<HashMap<String, String>>> createChildList() {
		ArrayList<ArrayList<HashMap<String, String>>> result = new ArrayList<ArrayList<HashMap<String, String>>>();
		for( int i = 0 ; i < children.length ; ++i ) {
			//Second-level lists
			ArrayList<HashMap<String, String>> secList = new ArrayList<HashMap<String, String>>();
			for( int n = 0 ; n < children[i].length ; ++n ) {
				HashMap<String, String> child = new HashMap<String, String>();
				child.put( "childname", children[i][n] );

				secList.add( child );
			}
			result.add( secList );
		}
		return result;
	}


	//context menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Reuses the same menu resource as the options menu.
		menu.setHeaderTitle(getString(R.string.toc_app_menu));
		getMenuInflater().inflate(R.menu.menu, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean rVal = false;
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		// A long-pressed child row holds its title in childname and a group row in groupname, so
		// the TextView to read depends on the packed position type.
		String title = ((TextView) info.targetView.findViewById(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD ? R.id.childname : R.id.groupname)).getText().toString();
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			Toast.makeText(this, title + ": Child " + childPos + " clicked in group " + groupPos,
					Toast.LENGTH_SHORT).show();   
			rVal = true;   
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			Toast.makeText(this, title + ": Group " + groupPos + " clicked", Toast.LENGTH_SHORT).show();    
			rVal = true; 
		} 

		// Stays false for any position type other than child or group, leaving the item unhandled.
		return rVal; 
	}



	//MENU

	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}




	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		// About and How-to both open the page viewer with a fixed page; Exit asks the application
		// to shut down and then defers to the superclass.
		boolean rVal = false;
		if (item.getItemId() == R.id.about) {
			Intent startingIntent;

			if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, TravelApp.class);
			else startingIntent = new Intent(Listest.this, TravelAppPortrait.class);

			startingIntent.putExtra("url", "iiAboutApp.htm");
			startActivityForResult(startingIntent, RESULT_QUIT);
			rVal = true;
		} else if (item.getItemId() == R.id.exit) {
			((myApplication)getApplication()).killApp();
			rVal = super.onOptionsItemSelected(item);   
		} else if (item.getItemId() == R.id.howto) {
			Intent startingIntent;

			if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, TravelApp.class);
			else startingIntent = new Intent(Listest.this, TravelAppPortrait.class);

			startingIntent.putExtra("url", "iiTravelInstructionsApps.htm");
			startActivityForResult(startingIntent, RESULT_QUIT);
			rVal = true;
		} else {
			rVal = super.onOptionsItemSelected(item);
		}
		return rVal;
	}

	void doBindService() {
		// Logged with a null tag.
		Log.d(null, "dobindservice()");
		// Establish a connection with the service.
		bindService(new Intent(this, 
				LocationService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}



	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	} 

	/**
	 * Left empty, so results from screens started with RESULT_QUIT have no effect.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


	/**
	 * Search opens the page viewer on the A–Z index with findOnPage set, and consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rval = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH){
			Intent newActivity;
			if (myApplication.isLargeScreen(getApplicationContext())) newActivity = new Intent(Listest.this, TravelApp.class);
			else newActivity = new Intent(Listest.this, TravelAppPortrait.class);

			newActivity.putExtra("findOnPage", true);

			newActivity.putExtra("url", ((myApplication)getApplication()).getIndexAZFile());
			startActivityForResult(newActivity, RESULT_QUIT);
			rval =  true;
		} else {

			//back key sends the user to the home screen
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK){

				// Back launches the home screen in a new task; the key is still passed to the
				// superclass afterwards, so default Back handling runs too.
				Intent setIntent = new Intent(Intent.ACTION_MAIN);
				setIntent.addCategory(Intent.CATEGORY_HOME);
				setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(setIntent);
			}

			rval = super.onKeyDown(keyCode, event); 
		}

		return rval;
	}

	/**
	 * The superclass is not called, so no view state such as which groups are expanded goes into
	 * the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Both indexes come straight from the list, which was built from the same array shapes, so
		// they stay in range while children and childrenURL match.
		String url = childrenURL[groupPosition][childPosition]; 
		Intent newActivity;
		// No entry in childrenURL is "[[[map]]]" at present, so only the nearby marker and plain
		// page names reach this method.
		if (url.equals("[[[map]]]")) {
			Intent startingIntent;

			if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, MapScreen.class);
			else startingIntent = new Intent(Listest.this, MapScreenPortrait.class);

			startingIntent.putExtra("type", "map");
			((myApplication)getApplication()).setId("");

			startActivity(startingIntent);
		} else if (url.equals("[[[nearby]]]")) {
			Intent startingIntent;

			if (myApplication.isLargeScreen(getApplicationContext())) startingIntent = new Intent(Listest.this, MapScreen.class);
			else startingIntent = new Intent(Listest.this, MapScreenPortrait.class);

			startingIntent.putExtra("type", "nearby");
			((myApplication)getApplication()).setId("nearby");

			startActivity(startingIntent);
		} else {
			if (myApplication.isLargeScreen(getApplicationContext())) newActivity = new Intent(Listest.this, TravelApp.class);
			else newActivity = new Intent(Listest.this, TravelAppPortrait.class);

			// For example "land.htm#Parks" becomes url "land.htm" and anchor "Parks"; the anchor
			// goes both into the intent and onto the application. Only the part after the first
			// "#" is kept as the anchor.
			if (url.contains("#")){//anchor, jump to specific header
				String[] arUrl = url.split("#");
				url = arUrl[0];
				String anchor = arUrl[1];
				newActivity.putExtra("anchor", anchor);
				((myApplication)getApplication()).setAnchor(anchor); 
			}

			
			newActivity.putExtra("url", url);
			startActivityForResult(newActivity, RESULT_QUIT);
		} 
		// Always true, so every child click is consumed here.
		return true;



	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change locks the screen back to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}












	/**
	 * The same foreground flag is set again in onResume and cleared in onPause.
	 */
	protected void onStart() {
		super.onStart();
		((myApplication)getApplication()).setIsInForeground(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This activity is appended to instances only when the list is empty or the last entry is
		// non-null and belongs to a different component, so resuming the same screen twice in a
		// row adds one entry. A null last entry blocks the add.
		if (myApplication.instances.size()==0 || ( (myApplication.instances.get(myApplication.instances.size()-1)!=null) && !myApplication.instances.get(myApplication.instances.size()-1).getComponentName().equals(getComponentName()) ) )
			myApplication.instances.add(this);
		// allInstances receives this activity on every resume, duplicates included.
		myApplication.allInstances.add(this);
		((myApplication)getApplication()).setSomeVariable("");
		
		((myApplication)getApplication()).setIsInForeground(true);
		boolean killapp=false;
		boolean killservice;
		// With extras, "killservice" and "exit" default to false; without extras, the static
		// DownloadService.killService flag decides, and the app is not exited.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null) 
		{
			killservice = extras.getBoolean("killservice",false);
			killapp = extras.getBoolean("exit",false);
		}else{
			killservice=DownloadService.killService;
		}
		// killApp ends the process, so nothing below runs when exit was requested.
		if (killapp)  killApp();
		if (killservice)  stopService(new Intent(this,DownloadService.class)); 

		// Records a "/TOC" page view on each resume whenever the application supplies a tracker.
		tracker = ((myApplication)getApplication()).getTracker();
		if (tracker != null) tracker.trackPageView("/TOC");
	}

	/**
	 * Clears the download notification and stops DownloadService before System.exit(0), because no
	 * code runs once the process ends.
	 */
	private void killApp(){
		DownloadService.killNotif();
		stopService(new Intent(this,DownloadService.class)); 
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((myApplication)getApplication()).setIsInForeground(false);
		// Only logged; no extra cleanup is done when finishing.
		if(isFinishing()){
			Log.d("Listest onPause", "isFinishing");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the binding made in onCreate; the mIsBound check makes it a no-op if no binding
		// was recorded.
		doUnbindService();
	}








}//END PROGRAM
