/*
 * Fetches the category list and the POI changes since a date, both through getRows, which turns
 * the answer's data array into ContentValues. Keys are copied as they come, so each row has
 * exactly the fields the server sent. A JSON null is kept as a null value, and every other value
 * is stored as text.
 */
package id.telkom.htegal.utils;

import android.content.ContentValues;
import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pulls the category and POI updates from the server. Each answer becomes one ContentValues per
 * row, keyed by the table's columns; any failure gives null.
 */
public class JsonHelper {

	public static List<ContentValues> getUpdateCategory(String token) {
		try {
			return getRows(Constants.JSON_CATEGORY_URL + "?token=" + URLEncoder.encode(token, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Rows changed on or after the given date. A non-empty url replaces the default update address.
	 */
	public static List<ContentValues> getUpdatePoi(String username, String token, int day, int month,
			int year, Context ctx, String url) {
		try {
			// Null or "" selects JSON_UPDATE_POI_URL; any other text is used as the base of the
			// query.
			String address = (url == null || url.equals("")) ? Constants.JSON_UPDATE_POI_URL : url;
			// Only the text values are encoded. The date parts are ints, so they go in as plain
			// digits.
			return getRows(address + "?username=" + URLEncoder.encode(username, "UTF-8")
					+ "&token=" + URLEncoder.encode(token, "UTF-8")
					+ "&day=" + day + "&month=" + month + "&year=" + year);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<ContentValues> getRows(String url) throws Exception {
		JSONObject jo = new JSONObject(Utils.getJsonResult(url));
		// A status code other than 200 inside the body gives null, just as an exception does.
		if (jo.getJSONObject("status").getInt("code") != 200)
			return null;
		JSONArray ja = jo.getJSONArray("data");
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject row = ja.getJSONObject(i);
			ContentValues values = new ContentValues();
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString turns numbers into text, so 5 is stored as "5".
				values.put(key, row.isNull(key) ? null : row.getString(key));
			}
			rows.add(values);
		}
		return rows;
	}
}
