/*
 * Groups small helpers used across screens. The session, location and update-date state all live
 * in one private preferences file read through getPrefs. DashboardActivity writes the location,
 * and LoginActivity and forceLogin write the session. changeDateUpdate writes the update date that
 * isFirstInstalled and getSessionDateUpdate read. getJsonResult is the one HTTP GET behind the
 * login, ticket and update calls, and Android requires it to run off the UI thread.
 */
package id.telkom.htegal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;

import id.telkom.htegal.SearchActivity;
import id.telkom.htegal.model.Poi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared helpers: action bar titles, the stored location, the network, and the session and last
 * update date kept in the Constants.PREFS_CITYGUIDE preferences.
 */
public class Utils {
	/**
	 * The keys are private, so other classes reach these values only through the methods below.
	 */
	private static String PREFS_USERNAME = "username";
	private static String PREFS_TOKEN = "token";
	private static String PREFS_UPDATE_DAY = "update_day";
	private static String PREFS_UPDATE_MONTH = "update_month";
	private static String PREFS_UPDATE_YEAR = "update_year";

	public static void setTitle(Activity activity, ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	public static void setTitleActionBarDetailPOI(Activity activity, ActionBar actionBar,
			String mainCategory, String category) {
		actionBar.setTitle(mainCategory);
		actionBar.setSubtitle(category);
	}

	/**
	 * Distance from the stored device location, e.g. "1.25 km". Empty when no location is stored.
	 */
	public static String getDistanceFromMyLocation(Activity activity, double latitude, double longitude) {
		SharedPreferences mPref = getPrefs(activity);
		String myLatitude = mPref.getString(Constants.PREFS_MY_LAT, null);
		String myLongitude = mPref.getString(Constants.PREFS_MY_LONG, null);
		if (myLatitude == null || myLongitude == null)
			return "";
		// distanceBetween puts the distance in meters into results[0].
		float[] results = new float[1];
		Location.distanceBetween(Double.parseDouble(myLatitude), Double.parseDouble(myLongitude),
				latitude, longitude, results);
		// For example, 1250 m / 1000 gives "1.25 km". The default locale is used, so the decimal
		// mark can be a comma.
		return String.format("%.2f km", results[0] / 1000);
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which the check below treats as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * HTTP GET; returns the body, or null when the server can't be reached or answers with an
	 * error status.
	 */
	public static String getJsonResult(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 10 seconds, and the timeout exception ends
			// in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				// Any status other than 200 returns null without reading the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// Decoded as UTF-8 whatever charset the response declares.
				return out.toString("UTF-8");
			} finally {
				// Runs on both the null return and the body return.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getSessionUserName(Context ctx) {
		// "" when no session is stored, as after logout.
		return getPrefs(ctx).getString(PREFS_USERNAME, "");
	}

	public static String getSessionToken(Context ctx) {
		return getPrefs(ctx).getString(PREFS_TOKEN, "");
	}

	public static void saveSession(Context ctx, String username, String token) {
		// Both values are written in one commit.
		getPrefs(ctx).edit().putString(PREFS_USERNAME, username).putString(PREFS_TOKEN, token).commit();
	}

	/**
	 * Stores the guest session, with no call to the server.
	 */
	public static void forceLogin(Context ctx) {
		saveSession(ctx, Constants.GUEST_USERNAME, Constants.GUEST_TOKEN);
	}

	public static void logout(Context ctx) {
		// Removes both keys, so the getters above return "" afterwards.
		getPrefs(ctx).edit().remove(PREFS_USERNAME).remove(PREFS_TOKEN).commit();
	}

	/**
	 * True until a successful update has stored its date.
	 */
	public static boolean isFirstInstalled(Context ctx) {
		// Only the year key is checked. changeDateUpdate writes all three keys in one commit.
		return !getPrefs(ctx).contains(PREFS_UPDATE_YEAR);
	}

	/**
	 * The stored date of the last update; day, month and year are all 0 when there is none.
	 */
	public static Poi getSessionDateUpdate(Context ctx) {
		SharedPreferences mPref = getPrefs(ctx);
		// The Poi only carries the three numbers back to the caller.
		Poi poi = new Poi(ctx);
		poi.setUpdateDay(mPref.getInt(PREFS_UPDATE_DAY, 0));
		poi.setUpdateMonth(mPref.getInt(PREFS_UPDATE_MONTH, 0));
		poi.setUpdateYear(mPref.getInt(PREFS_UPDATE_YEAR, 0));
		return poi;
	}

	public static void changeDateUpdate(Context ctx, Poi poi) {
		getPrefs(ctx).edit().putInt(PREFS_UPDATE_DAY, poi.getUpdateDay())
				.putInt(PREFS_UPDATE_MONTH, poi.getUpdateMonth())
				.putInt(PREFS_UPDATE_YEAR, poi.getUpdateYear()).commit();
	}

	public static void goSearch(Activity activity, Bundle extras) {
		Intent intent = new Intent(activity, SearchActivity.class);
		// Extras are passed whole. SearchActivity reads Category._ID and Category.NAME from them.
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);
	}
}
