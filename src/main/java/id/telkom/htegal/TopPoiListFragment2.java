/*
 * Reuses PoiListFragment's arguments and list view and changes only the query. Both queries start
 * from the stored location.
 */
package id.telkom.htegal;

import android.database.Cursor;

import id.telkom.htegal.model.Poi;

/**
 * The one page of PoiListActivity for "top" (catId "20": the popular POIs) and "mandeh" (catId
 * "21": the POIs of category 108, nearest first).
 */
public class TopPoiListFragment2 extends PoiListFragment {

	public static TopPoiListFragment2 newInstance(String catId, String catName,
			boolean isNearby, boolean isTop) {
		TopPoiListFragment2 fragment = new TopPoiListFragment2();
		fragment.setArguments(arguments(catId, catName, isNearby));
		return fragment;
	}

	@Override
	Cursor getPois(Poi poi, String catId, double myLatitude, double myLongitude) {
		// Only catId is read; any id other than "20" gives the Mandeh query, and the nearby flag
		// is ignored.
		if (catId.equals("20"))
			return poi.getAllNearbyTopPoi(myLatitude, myLongitude);
		return poi.getAllNearbyMandeh(myLatitude, myLongitude);
	}
}
