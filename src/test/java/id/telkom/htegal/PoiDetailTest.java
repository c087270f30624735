/*
 * Tests the POI detail screen against the POIs that sync pulls before each test. It covers the
 * fields, distance and images taken from the server's answer, the call and directions intents, the
 * gallery and zoom screen, adding to a trip on chosen days, the phone number check, hiding of
 * empty fields and an unreachable server. open goes through PoiDetailActivityNew.startThisActivity
 * from the finished splash activity and waits until the detail block shows, so every test starts
 * from a loaded screen.
 */
package id.telkom.htegal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import id.telkom.htegal.database.DatabaseHelper;
import id.telkom.htegal.kumang.TripAddKumang;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Constants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PoiDetailTest extends AppTestCase {
	/**
	 * Static so the static helpers can start activities from it; pull sets it again before each
	 * test.
	 */
	static Activity from;

	/** Every test works on the POIs that the first-install sync pulls from the server. */
	@Before
	public void pull() throws Exception {
		// The splash activity serves only as the context that starts the detail screen.
		from = sync();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens a pulled POI's detail through startThisActivity and waits for GetDescTask. */
	static PoiDetailActivityNew open(int poiId, String catName) throws Exception {
		PoiDetailActivityNew.startThisActivity(from, poiId, catName);
		// The intent that startThisActivity queued is consumed here and used to build the
		// activity.
		PoiDetailActivityNew a = Robolectric.buildActivity(PoiDetailActivityNew.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		// The detail block turns visible once the loaded result has been applied, so this polls
		// with the looper running.
		waitFor(() -> a.findViewById(R.id.poi_details_details).getVisibility() == View.VISIBLE);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static String dialog() {
		// Returns the message of the latest dialog; this throws if no dialog was shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Mixpanel's worker thread writes tracked events to its own database before sending them. */
	static boolean tracked(String event, String poiName) {
		// A missing database or table counts as not tracked, so waitFor keeps polling until the
		// event is written.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("mixpanel").getPath(),
				null, SQLiteDatabase.OPEN_READONLY)) {
			// Both LIKE patterns match quoted JSON text: the event name anywhere, and the exact
			// Poi Name pair. Exactly one matching row is required, so a repeated event fails the
			// check.
			return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM events WHERE data LIKE ? AND data LIKE ?",
					new String[] {"%\"" + event + "\"%", "%\"Poi Name\":\"" + poiName + "\"%"}) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void detailShowsServerFieldsImagesDistanceAndTracksInterest() throws Exception {
		// This is the position from which the 1.11 km below is measured.
		app().getSharedPreferences(Constants.PREFS_CITYGUIDE, 0).edit()
				.putString(Constants.PREFS_MY_LAT, "-6.859").putString(Constants.PREFS_MY_LONG, "109.14").commit();
		PoiDetailActivityNew a = open(4, "City Park");
		// The title is the parent category, and the subtitle is the category passed to open.
		assertEquals("Attraction", a.getSupportActionBar().getTitle());
		assertEquals("City Park", a.getSupportActionBar().getSubtitle());
		assertEquals("Taman Poci", text(a, R.id.poi_name));
		assertEquals("Alun-alun Tegal", text(a, R.id.poi_address));
		assertEquals("0283340100", text(a, R.id.poi_phone));
		assertEquals("Green park in the city centre", text(a, R.id.poi_description));
		// Facilities are listed one per line.
		assertEquals("Parking\nToilet", text(a, R.id.poi_facility));
		assertEquals("Free", text(a, R.id.poi_price));
		// The time row hides when there are no opening hours, while the price row shows.
		assertEquals(View.GONE, shown(a, R.id.poi_desc_time));
		assertEquals(View.VISIBLE, shown(a, R.id.poi_desc_price));
		assertEquals("1.11 km", text(a, R.id.poi_distance));
		// Both image progress bars hide when their loads end, and the static map must then hold a
		// drawable.
		waitFor(() -> shown(a, R.id.progressbar_poi_image) == View.GONE && shown(a, R.id.progressbar_poi_map) == View.GONE);
		assertNotNull(((ImageView) a.findViewById(R.id.iv_static_map)).getDrawable());
		// A background thread writes the interest event after the screen loads, so it is polled.
		waitFor(() -> tracked("User Interest", "Taman Poci"));
	}

	@Test
	public void callAsksThenDialsAndDirectionsOpenMaps() throws Exception {
		PoiDetailActivityNew a = open(1, "Star Hotel");
		a.findViewById(R.id.btnCall).performClick();
		assertEquals("Do you want to call Hotel Bahari Inn ?", dialog());
		// Dialling follows the confirm dialog's negative button, and the dial intent carries the
		// number as a tel URI.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0283351111", dial.getDataString());
		a.findViewById(R.id.btn_direction).performClick();
		// Directions open a maps address with the POI's coordinates as the destination.
		assertEquals("http://maps.google.com/maps?daddr=-6.8665,109.1369", shadowOf(a).getNextStartedActivity().getDataString());

		open(6, "Wisata Bahari").findViewById(R.id.btnCall).performClick();
		// A POI whose stored number fails the check gets the apology dialog instead.
		assertEquals("Sorry now we dont have the phone number", dialog());

		PoiDetailActivityNew none = open(2, "Guest House");
		// With no number at all, the call button is disabled and the btn_call view is hidden.
		assertFalse(none.findViewById(R.id.btnCall).isEnabled());
		assertEquals(View.GONE, shown(none, R.id.btn_call));
	}

	@Test
	public void galleryShowsPicturesAndTapZoomsThatOne() throws Exception {
		PoiDetailActivityNew a = open(3, "Heritage");
		Gallery g = (Gallery) a.findViewById(R.id.poi_gallery);
		assertEquals(View.VISIBLE, shown(a, R.id.poi_details_gallery_layout));
		assertEquals(3, g.getAdapter().getCount());
		// The adapter builds a fresh view for position 1 outside the gallery, and the shared
		// loader fills it.
		ImageView pic = (ImageView) g.getAdapter().getView(1, null, g);
		waitFor(() -> pic.getDrawable() != null);
		// Clicking item 1 starts the zoom screen with that position and the whole picture list.
		g.performItemClick(pic, 1, 1);
		Intent zoom = shadowOf(a).getNextStartedActivity();
		assertEquals(1, zoom.getIntExtra("position", -1));
		// The list holds full addresses, so only the ending is compared.
		assertTrue(((List<?>) zoom.getSerializableExtra("data")).get(1).toString().endsWith("/images/birao-2.png"));
		ImageView big = (ImageView) Robolectric.buildActivity(ZoomImagePoiActivity.class, zoom).setup().get()
				.findViewById(R.id.iv_zoom_image);
		waitFor(() -> big.getDrawable() != null);

		// A POI without pictures hides the whole gallery layout.
		assertEquals(View.GONE, shown(open(1, "Star Hotel"), R.id.layoutGallery));
	}

	@Test
	public void addToTripFromButtonAndMenuStoresNameWithDate() throws Exception {
		PoiDetailActivityNew a = open(3, "Heritage");
		// The button and the menu item each start the trip screen for a result, hence two rounds
		// in the loop.
		a.findViewById(R.id.btnAddTrip).performClick();
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.add_trip));
		for (int day = 1; day <= 2; day++) {
			ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
			// Request code 3 is the one the detail screen uses for the trip screen.
			assertEquals(3, started.requestCode);
			TripAddKumang trip = Robolectric.buildActivity(TripAddKumang.class, started.intent).setup().get();
			assertEquals("Gedung Birao", text(trip, R.id.trip_poi_name));
			((DatePicker) trip.findViewById(R.id.trip_date)).updateDate(2026, 7, day);
			trip.findViewById(R.id.btn_add).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(trip).getResultCode());
			assertTrue(trip.isFinishing());
		}
		// Reads straight from the trip table through the same helper. The name and date are joined
		// by a space and ordered by date, so the two days come back in order.
		Cursor c = DatabaseHelper.getInstance(a).getDB().rawQuery(
				"SELECT poi_name || ' ' || trip_date FROM tbltrip ORDER BY trip_date", null);
		assertTrue(c.moveToFirst());
		assertEquals("Gedung Birao 2026-08-01", c.getString(0));
		assertTrue(c.moveToNext());
		assertEquals("Gedung Birao 2026-08-02", c.getString(0));
		assertFalse(c.moveToNext());
	}

	@Test
	public void callButtonAcceptsSixToThirteenCharsNotAllLetters() throws Exception {
		PoiDetailActivityNew a = open(1, "Star Hotel");
		// Valid numbers have 6 to 13 characters and at least one non-letter. The invalid ones have
		// 5 characters, 14 characters, or letters only.
		String[] valid = {"123456", "1234567890123", "abc123"}, invalid = {"12345", "12345678901234", "abcdef"};
		for (String p : valid) {
			((TextView) a.findViewById(R.id.poi_phone)).setText(p);
			a.findViewById(R.id.btn_call).performClick();
			assertEquals("Do you want to call Hotel Bahari Inn ?", dialog());
		}
		for (String p : invalid) {
			((TextView) a.findViewById(R.id.poi_phone)).setText(p);
			a.findViewById(R.id.btn_call).performClick();
			assertEquals("Sorry now we dont have the phone number", dialog());
		}
	}

	@Test
	public void nullOrMissingDetailFieldsHideTheirRows() throws Exception {
		PoiDetailActivityNew a = open(1, "Star Hotel");
		// A sparse answer gets fixed defaults: 0 for the id, NaN for latitude, the text null for
		// price and an empty string for the address.
		HashMap<String, String> m = Poi.extractPoiRDCJson(new JSONObject(
				"{\"place_name\":\"X\",\"price\":null,\"opearting_hour\":null,\"media\":null}"));
		assertEquals("0", m.get(Poi.POI_ID));
		assertEquals("NaN", m.get(Poi.LATITUDE));
		assertEquals("null", m.get(Poi.PRICE));
		assertEquals("", m.get(Poi.ADDRESS));
		// Runs the task's result step directly on the parsed map, with no network call.
		PoiDetailActivityNew.GetDescTask task = a.new GetDescTask("1");
		task.list = m;
		task.onPostExecute(null);
		// Every row whose field is absent, null or empty must be hidden.
		for (int row : new int[] {R.id.poi_desc_price, R.id.poi_desc_time, R.id.poi_desc_address,
				R.id.poi_desc_phone, R.id.btn_call, R.id.poi_description, R.id.layoutFacility, R.id.layoutGallery})
			assertEquals(View.GONE, shown(a, row));
		// Removing these keys altogether must hide the same rows without throwing.
		m.remove(Poi.DESCRIPTION);
		m.remove(Poi.FACILITY);
		m.remove(Poi.PICTURES);
		task.onPostExecute(null);
		for (int row : new int[] {R.id.poi_description, R.id.layoutFacility, R.id.layoutGallery})
			assertEquals(View.GONE, shown(a, row));

		// The object without a path gives an empty entry, and nothing from the number 3 onward is
		// returned.
		assertEquals(List.of("a", ""), Poi.extractPicture("[{\"path\":\"a\"},{},3,{\"path\":\"b\"}]"));
	}

	@Test
	public void serverDownGivesNoDetailAndTheScreenStaysOpen() throws Exception {
		// These URLs are static fields shared with later tests, so the originals are restored in
		// finally.
		String detailUrl = Constants.JSON_GET_POI_DETAIL_URL, mdmUrl = Constants.JSON_POI_MDM_URL;
		// Pointing both at a closed local port makes every request fail to connect.
		Constants.JSON_GET_POI_DETAIL_URL = Constants.JSON_POI_MDM_URL = "http://localhost:1/";
		try {
			// Both fetchers return null when the connection fails.
			assertNull(Poi.getDetailPoiRDC("1"));
			assertNull(Poi.getDetailPoiMDM("1"));
			PoiDetailActivityNew a = open(1, "Star Hotel");
			// The spinner is hidden and the screen stays open with no detail shown.
			assertEquals(View.GONE, shown(a, R.id.poi_details_progressbar));
			assertFalse(a.isFinishing());
		} finally {
			Constants.JSON_GET_POI_DETAIL_URL = detailUrl;
			Constants.JSON_POI_MDM_URL = mdmUrl;
		}
	}
}
