/*
 * Shows the places of one category as swipeable tabbed pages, with a sliding side menu and a
 * search action. onCreate reads the category id and name from the launching intent, which
 * startThisActivity fills. It builds a list of sub-category entries from the database, with a
 * leading "Nearby" entry; the ids "top" and "mandeh" instead get one fixed entry each. A parallel
 * fragment list is built where only page 0 is created up front. The page-change listener creates
 * each other page the first time it is selected and swaps it into the adapter.
 */
package id.telkom.htegal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.htegal.model.Category;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Utils;
import id.telkom.htegal.views.MenuListFragment;
import id.telkom.htegal.views.PoiListIndicatorFragmentAdapter;
import id.telkom.htegal.views.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiListActivity extends SlidingSherlockFragmentActivity {
	PoiListIndicatorFragmentAdapter mAdapter;
	ViewPager mPager;
	TabPageIndicator mIndicator;
	ProgressBar progressBar;

	private Context ctx = this;

	private List<Map<String, String>> listSubCategory = new ArrayList<Map<String, String>>();
	private List<Fragment> fragments;

	String catId, catName, category;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The special ids "top" and "mandeh" get no Search item; the handler below repeats the
		// same test before it starts a search.
		if (!catId.equals("top") && !catId.equals("mandeh")) {
			menu.add(0, 0, 0, "Search").setIcon(R.drawable.ic_ab_search2)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
							| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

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
		// The home icon opens or closes the sliding menu rather than navigating up.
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
		setContentView(R.layout.activity_poi_list);

		// catId is compared with equals throughout, so the launching intent must carry
		// Category.ID.
		catId = getIntent().getStringExtra(Category.ID);
		catName = getIntent().getStringExtra(Category.NAME);

		setBehindContentView(R.layout.layout_frame);

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// The menu fragment goes into the frame of the behind view set just above.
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

		progressBar = (ProgressBar) findViewById(R.id.poi_list_progressbar);

		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setTypeFace(Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/segoeuil.ttf"));

		Poi poi = new Poi(ctx);
		if (!catId.equals("top") && !catId.equals("mandeh")) {
			Cursor c = poi.getCategoryByParentId(catId);

			// "Nearby" is only added when the category has children, so an empty cursor leaves no
			// pages. Two children give three entries: Nearby with id "0", then both children.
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
				} while (c.moveToNext());
			}
			// The values are copied into maps first, so the cursor is no longer needed.
			c.close();
		} else if (catId.equals("top")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(Category.ID, "20");
			map.put(Category.NAME, "Top Destinations");
			listSubCategory.add(map);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put(Category.ID, "21");
			map.put(Category.NAME, "Wisata Bahari Mandeh");
			listSubCategory.add(map);
		}

		// fragments is indexed in step with listSubCategory and is handed to the adapter with it.
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < listSubCategory.size(); i++) {
			if (catId.equals("top") || catId.equals("mandeh")) {
				fragments.add(TopPoiListFragment2.newInstance(
						listSubCategory.get(i).get(Category.ID),
						listSubCategory.get(i).get(Category.NAME), false, true));
			} else {
				// Slot 0 ("Nearby") lists the whole parent category, with the first flag true. The
				// other slots stay null until their page is selected.
				if (i == 0)
					fragments.add(PoiListFragment.newInstance(catId, catName,
							true, false));
				else
					fragments.add(null);
			}
		}

		mAdapter = new PoiListIndicatorFragmentAdapter(
				getSupportFragmentManager(), listSubCategory, fragments);

		// The limit equals the page count, so the pager keeps every page it has created instead of
		// dropping pages while swiping.
		mPager.setOffscreenPageLimit(listSubCategory.size());

		mPager.setAdapter(mAdapter);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// sub-category pages are created lazily on first selection
				if (position != 0) {
					// Page 0 is built in advance. The empty check means each other slot is filled
					// only once, and later visits reuse that fragment.
					if (mAdapter.isItemEmpty(position)) {
						mAdapter.changeData(
								position,
								PoiListFragment.newInstance(
										listSubCategory.get(position).get(
												Category.ID),
										listSubCategory.get(position).get(
												Category.NAME), false, false));
						// Tells the pager that a slot now holds a fragment.
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mIndicator.setViewPager(mPager);

		// The special categories have a single page, so the tab strip is hidden.
		if (catId.equals("top") || catId.equals("mandeh"))
			mIndicator.setVisibility(View.GONE);

		progressBar.setVisibility(View.INVISIBLE);
	}

	public static void startThisActivity(Context ctx, String catId,
			String catName) {
		startThisActivity(ctx, catId, catName, false);
	}

	/**
	 * With isHomeClick the intent gets FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities
	 * above an existing instance in the task.
	 */
	public static void startThisActivity(Context ctx, String catId,
			String catName, boolean isHomeClick) {
		Intent intent = new Intent(ctx, PoiListActivity.class);
		intent.putExtra(Category.ID, catId);
		intent.putExtra(Category.NAME, catName);
		if (isHomeClick)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back always goes to the dashboard and finishes this screen.
		DashboardActivity.startThisActivity(PoiListActivity.this, true);
		PoiListActivity.this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired with the activity's start and stop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
