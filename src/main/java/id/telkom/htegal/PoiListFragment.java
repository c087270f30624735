/*
 * Shows a list of POIs read from the local database through Poi, chosen by getPois from the
 * fragment arguments. newInstance and arguments build the argument bundle. onCreateView reads the
 * stored location, asks getPois for a cursor and hands that cursor, with the category name, to a
 * PoiRecyclerViewAdapter. getPois is package-private and overridable, so TopPoiListFragment2 can
 * choose other queries while keeping the same arguments and view.
 */
package id.telkom.htegal;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.telkom.htegal.adapter.PoiRecyclerViewAdapter;
import id.telkom.htegal.model.Category;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Constants;

/**
 * A page of PoiListActivity: the POIs nearest to the stored location in a parent category
 * (isNearby), or those of one sub-category by name. A tap opens the detail.
 */
public class PoiListFragment extends Fragment {
	/**
	 * Bundle key of the nearby flag; the id and name use Category.ID and Category.NAME.
	 */
	static String IS_NEARBY = "is_nearby";

	/** isTop is not read here: TopPoiListFragment2 is the top list. */
	public static PoiListFragment newInstance(String catId, String catName,
			boolean isNearby, boolean isTop) {
		PoiListFragment fragment = new PoiListFragment();
		fragment.setArguments(arguments(catId, catName, isNearby));
		return fragment;
	}

	/**
	 * Static and package-visible, so both this newInstance and TopPoiListFragment2's build the
	 * same bundle.
	 */
	static Bundle arguments(String catId, String catName, boolean isNearby) {
		Bundle args = new Bundle();
		args.putString(Category.ID, catId);
		args.putString(Category.NAME, catName);
		args.putBoolean(IS_NEARBY, isNearby);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_poi_list, container,
				false);
		RecyclerView recyclerView = (RecyclerView) view
				.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The fallback location when none is stored.
		SharedPreferences mPref = getActivity().getSharedPreferences(
				Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);
		// These are the strings written by DashboardActivity.storeMyLocation. The default text is
		// parsed only when no value is stored.
		double myLatitude = Double.parseDouble(mPref.getString(
				Constants.PREFS_MY_LAT, "-8.744254"));
		double myLongitude = Double.parseDouble(mPref.getString(
				Constants.PREFS_MY_LONG, "115.167466"));

		Bundle args = getArguments();
		// From here on the cursor belongs to the adapter, which closes it when updateData replaces
		// it.
		Cursor cur = getPois(new Poi(getActivity()),
				args.getString(Category.ID), myLatitude, myLongitude);
		recyclerView.setAdapter(new PoiRecyclerViewAdapter(getActivity(), cur,
				args.getString(Category.NAME)));
		return view;
	}

	Cursor getPois(Poi poi, String catId, double myLatitude, double myLongitude) {
		// The nearby query uses the category and both coordinates. The other query ignores the
		// location and passes Poi.NAME and Poi.DEFAULT_LIMIT.
		if (getArguments().getBoolean(IS_NEARBY))
			return poi.getAllNearbyPoi(catId, myLatitude, myLongitude);
		return poi.getAllPoiByCategory(catId, Poi.NAME, Poi.DEFAULT_LIMIT);
	}
}
