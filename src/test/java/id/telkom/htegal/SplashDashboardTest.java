/*
 * Tests the launch path. It covers the splash screen's first full pull, a same-day launch that
 * skips pulling, a later-day pull of changes since the stored update date, and failure and
 * no-network launches that still open the dashboard. It also checks the dashboard grid and stored
 * location, the side menu toggled by Home, and JsonHelper's null answers. Helpers count table
 * rows, read the splash message, describe the next started activity as its short class name plus
 * category id, and store an update date.
 */
package id.telkom.htegal;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import id.telkom.htegal.database.DatabaseHelper;
import id.telkom.htegal.model.Category;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Constants;
import id.telkom.htegal.utils.JsonHelper;
import id.telkom.htegal.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashDashboardTest extends AppTestCase {
	/**
	 * This field is initialized per test instance, after the runner has set up the application.
	 */
	Application app = RuntimeEnvironment.getApplication();

	int count(String table) {
		return (int) android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getDB(), table);
	}

	String splashText(SplashActivity splash) {
		return ((TextView) splash.findViewById(R.id.text_splash_info)).getText().toString();
	}

	String next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The short class name starts with a dot, and the id is null for screens started without a
		// category.
		return intent == null ? null : intent.getComponent().getShortClassName() + " " + intent.getStringExtra(Category.ID);
	}

	void storeDate(int day, int month, int year) {
		Poi date = new Poi(app);
		date.setUpdateDay(day);
		date.setUpdateMonth(month);
		date.setUpdateYear(year);
		// Stores the day, month and year through Utils as the last update date, which the splash
		// compares with today.
		Utils.changeDateUpdate(app, date);
	}

	@Test
	public void firstLaunchPullsCategoriesAndPoisThenOpensDashboard() throws Exception {
		SplashActivity splash = sync();
		assertEquals("POI has successfully updated", splashText(splash));
		assertEquals(".DashboardActivity null", next());
		assertEquals("guest", Utils.getSessionUserName(app));
		// These are the row counts that the server's full answer creates.
		assertEquals(21, count(Category.TABLE_NAME));
		assertEquals(13, count(Poi.TABLE_NAME));
		assertFalse(Utils.isFirstInstalled(app));
		// After a first sync, checkUpdate finds nothing to pull.
		assertFalse(splash.checkUpdate());
	}

	@Test
	public void launchTheSameDayOpensDashboardWithoutPulling() throws Exception {
		Date today = new Date();
		// Date's getters count months from 0 and years from 1900, so these corrections give
		// today's calendar values.
		storeDate(today.getDate(), today.getMonth() + 1, today.getYear() + 1900);
		long start = System.currentTimeMillis();
		sync();
		// Even without a pull, the splash waits at least 1.5 s before it finishes.
		assertTrue(System.currentTimeMillis() - start >= 1500);
		assertEquals(".DashboardActivity null", next());
		// No POIs were written.
		assertEquals(0, count(Poi.TABLE_NAME));
	}

	@Test
	public void launchOnALaterDayPullsThePoisChangedSinceTheStoredDate() throws Exception {
		Utils.forceLogin(app);
		storeDate(1, 1, 2020);
		sync();
		// Only POIs changed since the stored date arrive, fewer than the 13 of a full pull.
		assertEquals(8, count(Poi.TABLE_NAME));
		// The stored update date moves forward past the old year.
		assertTrue(Utils.getSessionDateUpdate(app).getUpdateYear() > 2020);
	}

	@Test
	public void serverDownStillOpensDashboard() throws Exception {
		String categoryUrl = Constants.JSON_CATEGORY_URL, poiUrl = Constants.JSON_UPDATE_POI_URL;
		// Both URLs point at a closed port. The originals come back in finally because the fields
		// are static.
		Constants.JSON_CATEGORY_URL = Constants.JSON_UPDATE_POI_URL = "http://localhost:1/";
		try {
			assertEquals("Update Category Fail", splashText(sync()));
			assertEquals(".DashboardActivity null", next());
			// A failed first pull leaves the app marked as first installed, so the next launch
			// tries the full pull again.
			assertTrue(Utils.isFirstInstalled(app));
			storeDate(1, 1, 2020);
			// With a stored date the update path runs instead; it fails with its own message and
			// keeps the stored year.
			assertEquals("Update Fail", splashText(sync()));
			assertEquals(".DashboardActivity null", next());
			assertEquals(2020, Utils.getSessionDateUpdate(app).getUpdateYear());
		} finally {
			Constants.JSON_CATEGORY_URL = categoryUrl;
			Constants.JSON_UPDATE_POI_URL = poiUrl;
		}
	}

	@Test
	public void withoutNetworkTheSplashOpensDashboardWithoutPulling() throws Exception {
		// With no active network, the splash finishes during setup without waiting.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		assertEquals(".DashboardActivity null", next());
		assertTrue(Utils.isFirstInstalled(app));
	}

	@Test
	public void dashboardEntriesOpenTheirScreensAndLocationIsStored() throws Exception {
		// The location permission and a simulated GPS fix let the dashboard store the position in
		// prefs when it is created.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.8676);
		here.setLongitude(109.1376);
		shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(here);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		assertEquals("-6.8676", app.getSharedPreferences(Constants.PREFS_CITYGUIDE, 0).getString(Constants.PREFS_MY_LAT, null));
		GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
		assertEquals(13, grid.getAdapter().getCount());
		assertEquals("Food & Drink", grid.getAdapter().getItem(5));
		String[] opened = { ".PoiListActivityNew 15", ".TicketTourActivity null", ".PoiListActivity top",
				".PoiListActivity mandeh" };
		// Grid positions paired with the entries of opened; each tap starts one intent, which next
		// reads.
		int[] positions = { 5, 4, 11, 12 };
		for (int i = 0; i < positions.length; i++) {
			// A null view is enough for the grid's item click listener.
			grid.performItemClick(null, positions[i], 0);
			assertEquals(opened[i], next());
		}
	}

	/** Runs the drawer's slide, which Robolectric doesn't draw, to its end. */
	boolean slide(SlidingMenu menu) {
		// Twenty steps of computeScroll, each followed by 50 ms of looper time, let the scroller
		// reach its end.
		for (int i = 0; i < 20; i++) {
			menu.computeScroll();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		return menu.isMenuShowing();
	}

	@Test
	public void homeTogglesTheSideMenuWhoseEntriesOpenTheirScreens() throws Exception {
		sync();
		next();
		Intent intent = new Intent(app, PoiListActivityNew.class).putExtra(Category.ID, "15").putExtra(Category.NAME, "Food & Drink");
		// The same intent is reused with its class swapped, so both screens get category 15.
		for (Class<? extends SlidingSherlockFragmentActivity> screen : List.of(PoiListActivityNew.class, TicketTourActivity.class)) {
			SlidingSherlockFragmentActivity activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
			// The id android.R.id.home takes the home branch, which opens the drawer on the first
			// call and closes it on the second.
			ActionMenuItem home = new ActionMenuItem(activity, 0, android.R.id.home, 0, 0, "");
			activity.onOptionsItemSelected(home);
			assertTrue(slide(activity.getSlidingMenu()));
			activity.onOptionsItemSelected(home);
			assertFalse(slide(activity.getSlidingMenu()));
		}
		ListView menu = (ListView) Robolectric.buildActivity(PoiListActivityNew.class, intent.setClass(app, PoiListActivityNew.class))
				.setup().get().findViewById(android.R.id.list);
		while (next() != null);
		assertEquals("Home", menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		assertEquals(".DashboardActivity null", next());
		// Row 2 is the second dashboard entry, because row 0 is Home, and it opens the grid for
		// category 5.
		menu.performItemClick(null, 2, 0);
		assertEquals(".PoiListActivityNew 5", next());
	}

	@Test
	public void jsonHelperGivesNullOnBadAnswers() throws Exception {
		// An empty category address, the impossible date of the 31st of month 2, and an unknown
		// path all give null instead of throwing.
		assertNull(JsonHelper.getUpdateCategory(""));
		assertNull(JsonHelper.getUpdatePoi("guest", "guest", 31, 2, 2020, app, ""));
		assertNull(JsonHelper.getUpdatePoi("guest", "guest", 1, 1, 2020, app, Constants.BASE_URL + "nothing"));
		// With a valid date, an empty last argument still returns rows from the server.
		List<ContentValues> rows = JsonHelper.getUpdatePoi("guest", "guest", 1, 1, 2026, app, "");
		assertEquals("Warung Soto Tauto", rows.get(0).getAsString(Poi.NAME));
	}
}
