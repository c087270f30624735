/*
 * Shows a category's places as a two-column grid, with Search and Filter actions and a sliding
 * side menu. onCreate reads the category from the intent and builds the filter labels: "Nearby"
 * first, then each child category name. It then fills the grid adapter with the cursor from
 * initData. initData loads the saved location from preferences, falls back to fixed coordinates,
 * and queries nearby places. Choosing a filter replaces the adapter's cursor with either the
 * nearby query or a query by sub-category name, updates the title, and shows the "soon" view when
 * nothing matched. The dialog depends on the poi field and the coordinates, which initData sets
 * during onCreate.
 */
package id.telkom.htegal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.htegal.adapter.PoiRecyclerViewAdapter;
import id.telkom.htegal.model.Category;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Constants;
import id.telkom.htegal.utils.Utils;
import id.telkom.htegal.views.MenuListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiListActivityNew extends SlidingSherlockFragmentActivity {

	/**
	 * Kept as strings and parsed to double for each query; initData sets them.
	 */
	String myLatitude;
	String myLongitude;

	private Context ctx = this;
	private SlidingSherlockFragmentActivity mActivity = this;
	private TextView soon;

	private List<Map<String, String>> listSubCategory = new ArrayList<Map<String, String>>();
	private List<String> subCategorys = new ArrayList<String>();

	private List<Fragment> fragments;
	/**
	 * Assigned in initData; the filter dialog queries through it, while onCreate uses its own
	 * local instance.
	 */
	Poi poi;

	String catId, catName, category;

	RecyclerView recyclerView;

	PoiRecyclerViewAdapter mAdapter;

	GridLayoutManager gridLayoutManager;

	/**
	 * Stays null for "top" and "mandeh", so the Filter item does nothing there.
	 */
	String[] filter;

	/**
	 * Index into filter that is preselected when the dialog reopens; 0 is "Nearby".
	 */
	int selectedFilter = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items are added for every category; the handlers decide whether each one acts.
		menu.add(0, 1, 1, "Filter").setIcon(R.drawable.ic_filter_list)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, 0, 0, "Search").setIcon(R.drawable.ic_ab_search2)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (!catId.equals("top") && !catId.equals("mandeh")) {
				Bundle extra = new Bundle();
				extra.putString(Category._ID, catId);
				extra.putString(Category.NAME, catName);
				Utils.goSearch(this, extra);
			}
			break;

		case 1:
			if (filter == null)
				break;
			// No item listener is set: the list view tracks the checked row, and it is read back
			// when FILTER is pressed.
			new AlertDialog.Builder(this)
					.setSingleChoiceItems(filter, selectedFilter, null)
					.setPositiveButton(
							Html.fromHtml("<font color='#f74343'><strong>FILTER</strong></font>"),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();

									// The dialog opens with selectedFilter checked, so this
									// position indexes into filter.
									int selectedPosition = ((AlertDialog) dialog)
											.getListView()
											.getCheckedItemPosition();
									selectedFilter = selectedPosition;
									String filterName = filter[selectedPosition];

									Cursor cur;

									if (filterName.equals("Nearby")) {
										// Without a saved location both fields get fixed fallback
										// coordinates. Both branches then run the same nearby
										// query.
										if (myLatitude == null
												&& myLongitude == null) {
											myLatitude = "-8.744254";
											myLongitude = "115.167466";
											
											cur = poi.getAllNearbyPoiNoLimit(
													catId,
													Double.parseDouble(myLatitude),
													Double.parseDouble(myLongitude));
										} else {
											
											cur = poi.getAllNearbyPoiNoLimit(
													catId,
													Double.parseDouble(myLatitude),
													Double.parseDouble(myLongitude));
										}

										// Nearby restores the plain category title.
										Utils.setTitle(mActivity,
												getSupportActionBar(), catName);
										mAdapter.updateData(cur);

										if (cur.getCount() > 0)
											soon.setVisibility(View.GONE);
										else
											soon.setVisibility(View.VISIBLE);
									} else {
										// Any other label is queried by the parent id plus the
										// sub-category name, using the current coordinates.
										cur = poi.getAllPoiNoLimitByCategory(
												catId, filterName,
												Double.parseDouble(myLatitude),
												Double.parseDouble(myLongitude));

										// For example, parent "Hotels" with label "Resort" gives
										// the title "Hotels - Resort".
										Utils.setTitle(mActivity,
												getSupportActionBar(), catName
														+ " - " + filterName);
										mAdapter.updateData(cur);

										// The "soon" view is shown only when the new cursor is
										// empty.
										if (cur.getCount() > 0)
											soon.setVisibility(View.GONE);
										else
											soon.setVisibility(View.VISIBLE);
									}
								}
							}).show();

			break;
		case android.R.id.home:
			toggle();
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_list_new);

		// This view must be looked up before initData runs below, because initData changes its
		// visibility.
		soon = (TextView) findViewById(R.id.poi_soon);

		catId = getIntent().getStringExtra(Category.ID);
		catName = getIntent().getStringExtra(Category.NAME);

		setBehindContentView(R.layout.layout_frame);

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		MenuListFragment mFrag = new MenuListFragment();
		t.add(R.id.frame, mFrag);
		t.commit();

		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setFadeDegree(0.35f);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Utils.setTitle(this, getSupportActionBar(), catName);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		// This local instance only serves the category lookup; initData assigns the field.
		Poi poi = new Poi(ctx);

		if (!catId.equals("top") && !catId.equals("mandeh")) {
			Cursor c = poi.getCategoryByParentId(catId);
			// The extra slot holds "Nearby" at index 0, and the child at cursor position p goes to
			// p+1. Three children give a length of 4.
			filter = new String[c.getCount() + 1];
			filter[0] = "Nearby";

			if (c.moveToFirst()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(Category.ID, "0");
				map.put(Category.NAME, "Nearby");
				listSubCategory.add(map);
				do {
					map = new HashMap<String, String>();
					map.put(Category.ID,
							c.getString(c.getColumnIndex(Category._ID)));
					map.put(Category.NAME,
							c.getString(c.getColumnIndex(Category.NAME)));
					listSubCategory.add(map);
					subCategorys.add(c.getString(c
							.getColumnIndex(Category.NAME)));
					filter[c.getPosition() + 1] = c.getString(c
							.getColumnIndex(Category.NAME));
				} while (c.moveToNext());
			}
			c.close();
		} else if (catId.equals("top")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(Category.ID, "20");
			map.put(Category.NAME, "Best Destination");
			listSubCategory.add(map);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put(Category.ID, "48");
			map.put(Category.NAME, "Wisata Candi");
			listSubCategory.add(map);
		}

		// fragments is indexed in step with listSubCategory. Slot 0 lists the whole category and
		// the remaining slots stay null.
		fragments = new ArrayList<Fragment>();

		for (int i = 0; i < listSubCategory.size(); i++) {
			if (catId.equals("top") || catId.equals("mandeh")) {
				fragments.add(TopPoiListFragment2.newInstance(
						listSubCategory.get(i).get(Category.ID),
						listSubCategory.get(i).get(Category.NAME), false, true));
			} else {
				if (i == 0)
					fragments.add(PoiListFragment.newInstance(catId, catName,
							true, false));
				else
					fragments.add(null);
			}
		}

		// Two columns, matching the spanCount given to the decoration below.
		gridLayoutManager = new GridLayoutManager(ctx, 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		// initData runs here, before any menu use, so poi and the coordinates are set for the
		// filter dialog.
		mAdapter = new PoiRecyclerViewAdapter(ctx, initData(), catName);
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10,
				true));
		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * Gives grid items even gaps by splitting the spacing across columns with integer division.
	 */
	public class GridSpacingItemDecoration extends
			RecyclerView.ItemDecoration {
		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
								   RecyclerView.State state) {
			int position = parent.getChildPosition(view); // item position
			// The column comes from the adapter position, which assumes every item takes a single
			// span.
			int column = position % spanCount; // item column

			if (includeEdge) {
				// With spanCount 2 and spacing 10: column 0 gets left 10 and right 5, column 1
				// gets left 5 and right 10. Inner gaps are 5+5=10, equal to the outer edges.
				outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

				// Only the first row gets a top gap; every item gets a bottom gap, so rows are
				// spacing apart.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges, column 0 gets left 0 and right 5, and column 1 gets left 5 and
				// right 0.
				outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
				outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
				// Rows after the first get a top gap, so the first row sits flush.
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}

	}

	public Cursor initData() {
		poi = new Poi(ctx);

		SharedPreferences mPref = ctx.getSharedPreferences(
				Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);

		// Both values are null when no location was saved.
		myLatitude = mPref.getString(Constants.PREFS_MY_LAT, null);
		myLongitude = mPref.getString(Constants.PREFS_MY_LONG, null);

		Cursor cur;

		// The fallback applies only when both coordinates are missing; both branches run the same
		// nearby query.
		if (myLatitude == null && myLongitude == null) {
			myLatitude = "-8.744254";
			myLongitude = "115.167466";
			
			cur = poi.getAllNearbyPoiNoLimit(catId, Double.parseDouble(myLatitude),
					Double.parseDouble(myLongitude));
		} else {
			
			cur = poi.getAllNearbyPoiNoLimit(catId, Double.parseDouble(myLatitude),
					Double.parseDouble(myLongitude));
		}

		if (cur.getCount() > 0)
			soon.setVisibility(View.GONE);
		else
			soon.setVisibility(View.VISIBLE);

		// The caller hands this cursor to the adapter, which keeps it until updateData replaces
		// it.
		return cur;
	}

	public static void startThisActivity(Context ctx, String catId,
			String catName) {
		startThisActivity(ctx, catId, catName, false);
	}

	/**
	 * With isHomeClick the intent gets FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
	 * existing instance.
	 */
	public static void startThisActivity(Context ctx, String catId,
			String catName, boolean isHomeClick) {
		Intent intent = new Intent(ctx, PoiListActivityNew.class);
		intent.putExtra(Category.ID, catId);
		intent.putExtra(Category.NAME, catName);
		if (isHomeClick)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back always returns to the dashboard and finishes this screen.
		DashboardActivity.startThisActivity(PoiListActivityNew.this, true);
		PoiListActivityNew.this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts and stops with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
