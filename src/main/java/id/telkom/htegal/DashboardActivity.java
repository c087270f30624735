/*
 * Builds the home grid from ENTRY_IDS and sends a tap to the matching list screen. getEntryNames
 * turns each id into a label in the same order as ENTRY_IDS, so one grid position indexes both
 * arrays alike. getEntryNames and openEntry are static and take only a Context, so they work
 * without this activity. On creation the last known device location is saved to the shared
 * preferences, where the list and distance code read it.
 */
package id.telkom.htegal;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: one entry per main category plus the two fixed lists. It also stores the device's
 * last known location for the distance queries.
 */
public class DashboardActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	/**
	 * The main categories of Poi.getMainCategoryByCatID, then the "top" and "mandeh" lists.
	 */
	public static String[] ENTRY_IDS = { "1", "5", "11", "13", "14", "15", "16", "17", "18", "21", "40",
			"top", "mandeh" };

	/**
	 * Labels in ENTRY_IDS order. onItemClick reads the same position from both, so the two must
	 * keep the same length and order.
	 */
	List<String> entryNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		// Filled before the adapter is built, because the adapter shows this list.
		entryNames = getEntryNames(this);
		GridView grid = (GridView) findViewById(R.id.dashboard_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entryNames));
		grid.setOnItemClickListener(this);
		// If no provider has a last location, nothing is written. Any earlier stored value then
		// stays in place.
		storeMyLocation();
	}

	private void storeMyLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first; the network provider is asked only when GPS has no last location.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// With neither provider answering, the preferences keep their previous values. If there
		// are none, readers use their own defaults.
		if (location != null) {
			// Stored as strings, so readers parse them back with Double.parseDouble. commit writes
			// before returning.
			getSharedPreferences(Constants.PREFS_CITYGUIDE, MODE_PRIVATE).edit()
					.putString(Constants.PREFS_MY_LAT, "" + location.getLatitude())
					.putString(Constants.PREFS_MY_LONG, "" + location.getLongitude()).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position picks both the id and its label. The false flag means the target
		// screen is not opened with CLEAR_TOP.
		openEntry(this, ENTRY_IDS[position], entryNames.get(position), false);
	}

	public static List<String> getEntryNames(Context ctx) {
		Poi poi = new Poi(ctx);
		List<String> names = new ArrayList<String>();
		for (String id : ENTRY_IDS) {
			// Only "top" and "mandeh" get fixed labels. Every other id must parse as an int, or
			// parseInt throws NumberFormatException.
			if (id.equals("top"))
				names.add("Top Destinations");
			else if (id.equals("mandeh"))
				names.add("Wisata Bahari Mandeh");
			else
				names.add(poi.getMainCategoryByCatID(Integer.parseInt(id)));
		}
		return names;
	}

	/**
	 * Opens the screen of a dashboard or side-menu entry: Ticket & Tour its own screen, the two
	 * fixed lists the tabbed list, every other category the grid.
	 */
	public static void openEntry(Context ctx, String id, String name, boolean isHomeClick) {
		// "14" is tested first, so this main category opens TicketTourActivity instead of a list.
		if (id.equals("14"))
			TicketTourActivity.startThisActivity(ctx);
		else if (id.equals("top") || id.equals("mandeh"))
			PoiListActivity.startThisActivity(ctx, id, name, isHomeClick);
		else
			PoiListActivityNew.startThisActivity(ctx, id, name, isHomeClick);
	}

	public static void startThisActivity(Context ctx, boolean isHomeClick) {
		Intent intent = new Intent(ctx, DashboardActivity.class);
		// With CLEAR_TOP, the activities above an existing dashboard in the task are closed rather
		// than stacked over it.
		if (isHomeClick)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics tracker sees this screen's visible
		// span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
