/*
 * Tests the POI list screens after a sync. These are the grid screen PoiListActivityNew, with its
 * nearest-first order, sub-category filter dialog and soon view; the tabbed PoiListActivity, whose
 * pages fill when selected; and SearchActivity's name search within a parent category. Helpers
 * open activities with a category id and name, build options menus by hand, pop the next started
 * intent and collect the names a RecyclerView shows after a forced layout.
 */
package id.telkom.htegal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import id.telkom.htegal.model.Category;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryScreensTest extends AppTestCase {

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T open(Class<T> c, String id, String name) {
		// The screens read their category from the Category.ID and Category.NAME extras. The id is
		// a string, as the values top and mandeh show.
		return open(c, new Intent().putExtra(Category.ID, id).putExtra(Category.NAME, name));
	}

	static RoboMenu menu(Activity a) {
		RoboMenu m = new RoboMenu(a);
		// Fills a RoboMenu through the panel callback, so findItem and getItem see the items the
		// activity adds.
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		return m;
	}

	static Intent next() {
		// Pops the oldest started intent and gives null when none is left. Each call consumes one
		// intent, which is why tests also call next() just to drop intents they don't check.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static List<String> names(RecyclerView rv) {
		// A RecyclerView creates no children until it is measured and laid out. An exact 2000 by
		// 2000 pixel size lays out every row of these short lists.
		int spec = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY);
		rv.measure(spec, spec);
		rv.layout(0, 0, 2000, 2000);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rv.getChildCount(); i++)
			l.add(((TextView) rv.getChildAt(i).findViewById(R.id.poi_name)).getText().toString());
		return l;
	}

	/** Taps the first card and checks the detail screen opens on that POI. */
	static void opensDetail(RecyclerView rv, int poiId) {
		// getChildAt(0) is the first laid-out card, so names must have run on this view first.
		rv.getChildAt(0).performClick();
		Intent i = next();
		assertEquals(PoiDetailActivityNew.class.getName(), i.getComponent().getClassName());
		assertEquals(poiId, i.getIntExtra(Poi._ID, 0));
	}

	@Test
	public void gridListsNearestFirstFiltersAndOpensDetail() throws Exception {
		sync();
		// Stores the user's position as strings under the prefs keys, and the list's distances are
		// measured from that point.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_CITYGUIDE, 0).edit()
				.putString(Constants.PREFS_MY_LAT, "-6.871").putString(Constants.PREFS_MY_LONG, "109.131").commit();
		PoiListActivityNew a = open(PoiListActivityNew.class, "15", "Food & Drink");
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
		// The three POIs the sync put under category 15, nearest to the stored point first.
		assertEquals(Arrays.asList("RM Sate Batibul", "Kedai Teh Poci", "Warung Soto Tauto"), names(rv));
		assertEquals(View.GONE, a.findViewById(R.id.poi_soon).getVisibility());

		// Menu item 1 opens the filter dialog; item 0 is search.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a).findItem(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Nearby", "Restaurant", "Cafe"), Arrays.asList(shadowOf(d).getItems()));
		// Index 2 is Cafe in the list Nearby, Restaurant, Cafe. Checking it and pressing OK
		// filters the list and adds the sub-category to the title.
		d.getListView().setItemChecked(2, true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The filtered result is applied only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Kedai Teh Poci"), names(rv));
		assertEquals("Food & Drink - Cafe", a.getSupportActionBar().getTitle().toString());
		opensDetail(rv, 12);

		// Back starts the dashboard and finishes this screen.
		a.onBackPressed();
		assertEquals(DashboardActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// A category without POIs shows the soon view.
		a = open(PoiListActivityNew.class, "16", "Finance");
		assertEquals(View.VISIBLE, a.findViewById(R.id.poi_soon).getVisibility());
	}

	@Test
	public void gridOfTopOrMandehSkipsSearchAndFilterAndBareCategoryFiltersNearby() throws Exception {
		sync();
		// Drops the dashboard intent the splash started, so the assertNull below sees only what
		// the menu taps start.
		next();
		for (String id : new String[] { "top", "mandeh" }) {
			PoiListActivityNew a = open(PoiListActivityNew.class, id, id);
			// On the top and mandeh lists, neither item 0 nor item 1 does anything: no screen
			// starts and no dialog appears.
			a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a).findItem(0));
			a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a).findItem(1));
			assertNull(next());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}

		// Event & News has no sub-categories: its filter holds Nearby alone.
		PoiListActivityNew a = open(PoiListActivityNew.class, "17", "Event & News");
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a).findItem(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Nearby"), Arrays.asList(shadowOf(d).getItems()));
		// Confirming with only Nearby leaves the plain category name as the title.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Event & News", a.getSupportActionBar().getTitle().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.poi_soon).getVisibility());
	}

	@Test
	public void tabsInOrderFillWhenSelectedAndTopMandehHaveOnePage() throws Exception {
		sync();
		PoiListActivity a = open(PoiListActivity.class, "5", "Attraction");
		// The indicator's only child is the tab row built by setViewPager.
		ViewGroup tabs = (ViewGroup) a.mIndicator.getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("Nearby", "City Park", "Wisata Bahari", "Heritage"), titles);
		// Page 3 has not been selected yet, so its slot still holds no fragment.
		assertTrue(a.mAdapter.isItemEmpty(3));

		tabs.getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, a.mPager.getCurrentItem());
		assertTrue(tabs.getChildAt(3).isSelected());
		// Page 1 was never selected and stays empty even though the pager passed it, so a page is
		// filled by selection alone.
		assertTrue(a.mAdapter.isItemEmpty(1));
		// getItem now returns the filled fragment, whose view is a RecyclerView attached directly
		// to the pager.
		RecyclerView page = (RecyclerView) a.mAdapter.getItem(3).getView();
		assertEquals(a.mPager, page.getParent());
		assertEquals(Arrays.asList("Gedung Birao"), names(page));
		opensDetail(page, 3);

		// On the tabbed screen, item 0 starts search with the category id under Category._ID.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a).getItem(0));
		Intent search = next();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("5", search.getStringExtra(Category._ID));

		// Each row holds a list id followed by its two expected POI names in order.
		String[][] lists = { { "top", "Pantai Alam Indah", "Gedung Birao" },
				{ "mandeh", "Pantai Alam Indah", "Pantai Muarareja" } };
		for (String[] l : lists) {
			a = open(PoiListActivity.class, l[0], l[0]);
			// These lists have one page, no tab row and no visible menu items.
			assertEquals(View.GONE, a.mIndicator.getVisibility());
			assertEquals(1, a.mAdapter.getCount());
			assertEquals(Arrays.asList(l[1], l[2]), names((RecyclerView) a.mAdapter.getItem(0).getView()));
			assertFalse(menu(a).hasVisibleItems());
		}
	}

	@Test
	public void searchFindsNamesWithinParentCategory() throws Exception {
		sync();
		PoiListActivityNew list = open(PoiListActivityNew.class, "15", "Food & Drink");
		// Search started from the grid screen carries the parent category; its intent is fed
		// straight into SearchActivity.
		list.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(list).findItem(0));
		SearchActivity a = open(SearchActivity.class, next());
		EditText text = (EditText) a.findViewById(R.id.search_text);
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);

		// "te" is also in "Hotel Bahari Inn" and "Masjid Agung Tegal", of other parents.
		text.setText("te");
		// Setting the text updates the rows without idling the looper, and only names under Food &
		// Drink are listed.
		assertEquals(Arrays.asList("Kedai Teh Poci", "RM Sate Batibul"), names(rv));
		opensDetail(rv, 12);

		text.setText("zzz");
		// A text with no match leaves no rows.
		assertEquals(0, names(rv).size());
	}
}
