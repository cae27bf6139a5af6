/*
 * Robolectric tests that drive Listest, the table of contents, through its views, keys and menu,
 * then build whatever screen it started and check what that screen shows. The helpers work
 * together: start builds Listest, row expands a group and returns a visible row, follow opens the
 * next started screen from its intent, shownPage reads the URL that screen loaded, and asset reads
 * a bundled file to compare against.
 */
package com.fensavo.TravelBeijingAppFree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ListestTest {

	private static Listest start() {
		// setup() takes the activity from create through resume and makes it visible.
		return Robolectric.buildActivity(Listest.class).setup().get();
	}

	// starts the screen that the last one asked for, as Android would
	private static Activity follow(Activity from) throws Exception {
		// The intent is used both to find the class and to build the screen, so its extras reach
		// the new activity. If nothing was started, getComponent on a null intent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static String shownPage(Activity from) throws Exception {
		// Assumes the next screen is a TravelApp or one of its subclasses.
		return shadowOf(((TravelApp) follow(from)).webView).getLastLoadedUrl();
	}

	private static String asset(String name) throws Exception {
		InputStream in = getApplication().getAssets().open(name);
		// The \A delimiter matches only the start of the input, so next() returns the whole file;
		// an empty asset would throw NoSuchElementException.
		return new Scanner(in).useDelimiter("\\A").next();
	}

	private static View row(ExpandableListView list, int expand, int position) {
		// Expanding needs the main looper idled before the rows exist. Positions count visible
		// rows: after expanding group 2, groups 0 to 2 take positions 0 to 2 and child 0 is at 3.
		list.expandGroup(expand);
		shadowOf(getMainLooper()).idle();
		return list.getChildAt(position);
	}

	@Test
	public void startShowsTheGroupsAndTheWelcomeOnlyOnce() {
		Listest toc = start();
		assertEquals(toc.getString(R.string.app_name), ((TextView) toc.findViewById(R.id.topbarTitle)).getText());
		ExpandableListView list = toc.getExpandableListView();
		assertEquals(9, list.getExpandableListAdapter().getGroupCount());
		// Row 0 is the header of group 0, and it must carry its image.
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable());
		assertEquals("Mandarin Phrasebook", ((TextView) row(list, 0, 1)).getText());
		// The welcome toast appears on the first start only: a second Listest leaves the count at
		// one, so the first-launch flag must last beyond one activity.
		assertEquals(toc.getString(R.string.toc_start_message), ShadowToast.getTextOfLatestToast());
		start();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void unreadableFavouritesShowTheirMessage() {
		myApplication app = (myApplication) getApplication();
		// A directory at the favourites path cannot be read as a file, so running onCreate again
		// sets loading error 2, which Listest shows as the favourites message.
		app.getFileStreamPath("favorites").mkdirs();
		app.onCreate();
		start();
		assertEquals(app.getString(R.string.toc_wrong_loading_favorites), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void anEntryOpensItsPageFromTheAssets() throws Exception {
		Listest toc = start();
		ExpandableListView list = toc.getExpandableListView();
		// Child 0 of group 2 opens tr_getin.htm.
		list.performItemClick(row(list, 2, 3), 3, 0);
		TravelApp page = (TravelApp) follow(toc);
		assertEquals("file:///android_asset/tr_getin.htm", shadowOf(page.webView).getLastLoadedUrl());
		assertTrue(asset("tr_getin.htm").contains("Get in"));
		// A WebViewClient must be set so that links open inside the page view.
		assertNotNull(shadowOf(page.webView).getWebViewClient());
	}

	@Test
	public void theIndexLinksEveryPage() throws Exception {
		Listest toc = start();
		toc.findViewById(R.id.button2).performClick();
		assertEquals("file:///android_asset/indexAZ.htm", shownPage(toc));
		String index = asset("indexAZ.htm");
		// Every .htm asset other than the index must appear as an exact href in indexAZ.htm, so a
		// page with no index entry fails here.
		for (String page : toc.getAssets().list("")) {
			if (page.endsWith(".htm") && !page.equals("indexAZ.htm")) assertTrue(page, index.contains("href=\"" + page + "\""));
		}
	}

	@Implements(WebView.class)
	public static class FindShadow extends ShadowWebView {
		static boolean shown;

		@Implementation
		protected boolean showFindDialog(String text, boolean showIme) {
			return shown = true;
		}
	}

	@Test
	@Config(shadows = FindShadow.class)
	public void theSearchKeyOpensTheFindBoxOnTheIndex() throws Exception {
		Listest toc = start();
		// The search key must be consumed and must open the index with the find box, which
		// TravelApp requests when the findOnPage extra is set.
		assertTrue(toc.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
		assertEquals("file:///android_asset/indexAZ.htm", shownPage(toc));
		assertTrue(FindShadow.shown);
	}

	@Test
	public void theMapShowsEveryAttraction() throws Exception {
		Listest toc = start();
		toc.findViewById(R.id.button3).performClick();
		// The full map filters nothing, so it shows one place per line of attractions.txt.
		assertEquals(asset("attractions.txt").split("\n").length, ((MapScreen) follow(toc)).mapView.names.size());
	}

	@Test
	public void nearbyShowsThePositionAndTheAttractionsWithin10Km() throws Exception {
		// Binding starts location updates, so the simulated fix reaches
		// LocationService.lastLocation before the nearby map reads it.
		Robolectric.buildService(LocationService.class).create().bind();
		Location tiananmen = new Location(LocationManager.GPS_PROVIDER);
		tiananmen.setLatitude(39.9055);
		tiananmen.setLongitude(116.3976);
		shadowOf((LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(tiananmen);
		Listest toc = start();
		toc.findViewById(R.id.button4).performClick();
		// The position comes first, then the places within 10 km of 39.9055, 116.3976, in the
		// order attractions.txt lists them.
		assertEquals(Arrays.asList("You are here", "Forbidden City", "Tiananmen Square", "Temple of Heaven", "Beihai Park", "Lama Temple"),
				((MapScreen) follow(toc)).mapView.names);
	}

	@Test
	public void nearbyWithoutAPositionSaysSo() throws Exception {
		// lastLocation is static, so it is cleared here to make sure the nearby map starts without
		// a position.
		LocationService.lastLocation = null;
		ActivityController<Listest> controller = Robolectric.buildActivity(Listest.class).setup();
		Listest toc = controller.get();
		// Listest must bind LocationService through mConnection while it runs and unbind it on
		// destroy.
		assertTrue(shadowOf(getApplication()).getBoundServiceConnections().contains(toc.mConnection));
		ExpandableListView list = toc.getExpandableListView();
		// Child 0 of group 3, at position 4, opens the nearby map; with no fix, the map gets no
		// places and a toast explains why.
		list.performItemClick(row(list, 3, 4), 4, 0);
		assertTrue(((MapScreen) follow(toc)).mapView.names.isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No position yet"));
		controller.destroy();
		assertTrue(shadowOf(getApplication()).getUnboundServiceConnections().contains(toc.mConnection));
	}

	@Test
	public void aPageAddedToFavouritesIsListedAfterARestart() throws Exception {
		Listest toc = start();
		toc.findViewById(R.id.button5).performClick();
		// The favourites list starts empty, so its empty view is shown.
		assertTrue(follow(toc).findViewById(android.R.id.empty).isShown());

		shadowOf(toc).clickMenuItem(R.id.about);
		TravelApp page = (TravelApp) follow(toc);
		RoboMenu menu = new RoboMenu();
		page.onCreateOptionsMenu(menu);
		MenuItem add = menu.getItem(0);
		assertEquals("Add to favourites", add.getTitle());
		page.onOptionsItemSelected(add);
		// A second add of the same page must still leave a single entry.
		page.onOptionsItemSelected(add);

		// onCreate builds a new list from the file, so the count checks what was saved rather than
		// the list in memory.
		getApplication().onCreate();
		toc.findViewById(R.id.button5).performClick();
		Favorites favorites = (Favorites) follow(toc);
		assertEquals(1, favorites.getListView().getCount());
		// A null view is enough here, since the path is read from the adapter.
		favorites.getListView().performItemClick(null, 0, 0);
		assertEquals("file:///android_asset/iiAboutApp.htm", shownPage(favorites));
	}

	@Test
	public void aboutAndHowToOpenTheirPages() throws Exception {
		Listest toc = start();
		shadowOf(toc).clickMenuItem(R.id.about);
		assertEquals("file:///android_asset/iiAboutApp.htm", shownPage(toc));
		shadowOf(toc).clickMenuItem(R.id.howto);
		assertEquals("file:///android_asset/iiTravelInstructionsApps.htm", shownPage(toc));
	}

	@Test
	public void exitFinishesTheScreensAndStartsTheTocToEndTheApp() {
		Listest toc = start();
		shadowOf(toc).clickMenuItem(R.id.exit);
		assertTrue(toc.isFinishing());
		Intent restart = shadowOf(getApplication()).getNextStartedActivity();
		assertEquals(Listest.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("exit", false));

		// A Listest started with the "killservice" extra must stop DownloadService.
		getApplication().startService(new Intent(getApplication(), DownloadService.class));
		Robolectric.buildActivity(Listest.class, new Intent().putExtra("killservice", true)).setup();
		assertEquals(DownloadService.class.getName(), shadowOf(getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void backShowsTheHomeScreen() {
		Listest toc = start();
		toc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must start an intent with the HOME category.
		assertTrue(shadowOf(toc).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aLongPressOnARowShowsTheMenuAndItsToast() {
		ExpandableListView list = start().getExpandableListView();
		row(list, 2, 3).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(getApplication().getString(R.string.toc_app_menu), shadowOf(menu).getTitle());
		assertEquals(3, menu.getListView().getCount());
		shadowOf(menu).clickOnItem(0);
		// The toast gives the row label, then the child and group positions; a group row gives
		// only its group.
		assertEquals("Get in: Child 0 clicked in group 2", ShadowToast.getTextOfLatestToast());

		list.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Essentials: Group 0 clicked", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotationKeepsTheTocInPortrait() {
		ActivityController<Listest> controller = Robolectric.buildActivity(Listest.class).setup();
		// After switching to landscape, the table of contents must still request portrait.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
	}

	@Test
	public void eachResumeTracksTheToc() {
		Robolectric.buildActivity(Listest.class).setup().pause().resume();
		// setup() resumes once and resume() resumes again, so two page views ending in "/TOC" are
		// logged.
		assertEquals(2, ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().filter(log -> log.msg.endsWith("/TOC")).count());
	}
}
