/*
 * Parses the ticket list answer into TicketDao objects, one per element of its data array.
 * getString keeps JSON nulls and missing keys as Java null, so screens can tell an absent field
 * from text.
 */
package id.telkom.htegal.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the ticket list. getData() is null when the server sends no data, which the
 * ticket screen reads as an expired session.
 */
public class ListTicketDao {

	private List<TicketDao> data;

	public ListTicketDao(JSONObject json) throws JSONException {
		// optJSONArray gives null when "data" is missing or not an array, which leaves data null.
		// An empty array gives an empty list instead.
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			data = new ArrayList<TicketDao>();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException if an element is not an object, and
				// ListTicketApi reports that as a bad answer.
				data.add(new TicketDao(array.getJSONObject(i)));
			}
		}
	}

	public List<TicketDao> getData() {
		return data;
	}

	public static class TicketDao {
		private String tourName;
		private String phone;
		private String price;
		private String description;
		private String website;

		public TicketDao(JSONObject json) {
			tourName = getString(json, "tour_name");
			phone = getString(json, "phone");
			price = getString(json, "price");
			description = getString(json, "description");
			website = getString(json, "website");
		}

		// A missing or null field is null, not the text "null".
		private static String getString(JSONObject json, String key) {
			if (json.isNull(key))
				return null;
			return json.optString(key);
		}

		public String getTourName() {
			return tourName;
		}

		public String getPhone() {
			return phone;
		}

		public String getPrice() {
			return price;
		}

		public String getDescription() {
			return description;
		}

		public String getWebsite() {
			return website;
		}
	}
}
