/*
 * Holds the server addresses and the preference names shared across the app. Each address is built
 * from BASE_URL once, when the class first loads, so changing BASE_URL at run time leaves them
 * unchanged.
 */
package id.telkom.htegal.utils;

/**
 * Server addresses and preference keys. Every address is built on BASE_URL, the one setting that
 * says where the city-guide server runs (this machine's stand-in server, stubs/server.py).
 */
public class Constants {
	public static String BASE_URL = "http://localhost:18080/";

	public static String JSON_GET_POI_DETAIL_URL = BASE_URL + "poi/detail/";
	public static String JSON_IMAGE_GALLERY_URL = BASE_URL + "poi/gallery/";
	public static String JSON_POI_MDM_URL = BASE_URL + "poi/mdm/";
	/**
	 * Ends in "?" so callers can append query parameters directly.
	 */
	public static String STATIC_MAP_BASE_URL = BASE_URL + "staticmap?";
	public static String JSON_CATEGORY_URL = BASE_URL + "category";
	public static String JSON_UPDATE_POI_URL = BASE_URL + "poi/update";
	public static String JSON_TICKET_URL = BASE_URL + "ticket";
	public static String JSON_LOGIN_URL = BASE_URL + "login";

	/**
	 * Name of the one preferences file that holds the location, session and update date.
	 */
	public static String PREFS_CITYGUIDE = "cityguide";
	public static String PREFS_MY_LAT = "my_lat";
	public static String PREFS_MY_LONG = "my_long";

	// The session stored on first launch, before anyone has logged in.
	public static String GUEST_USERNAME = "guest";
	public static String GUEST_TOKEN = "guest";
}
