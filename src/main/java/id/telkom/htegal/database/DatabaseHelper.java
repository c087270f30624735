/*
 * Opens one shared SQLite database for the app and creates its four tables the first time it is
 * opened. getInstance keeps a single helper built on the application context, so every caller
 * shares the same connection. getDB returns the writable database, which runs onCreate on the
 * first open.
 */
package id.telkom.htegal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.telkom.htegal.kumang.TripAddKumang;
import id.telkom.htegal.model.PoiMedia;

/**
 * The app's one SQLite database: POIs, categories, POI pictures and the planned trips.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "cityguide.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the existing tables as they
	 * are.
	 */
	private static int DB_VERSION = 1;
	private static DatabaseHelper instance;

	private DatabaseHelper(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
	}

	/**
	 * synchronized so that two threads cannot each create a helper. The application context keeps
	 * the shared helper from holding an activity.
	 */
	public static synchronized DatabaseHelper getInstance(Context c) {
		if (instance == null)
			instance = new DatabaseHelper(c.getApplicationContext());
		return instance;
	}

	public SQLiteDatabase getDB() {
		// SQLiteOpenHelper returns the same open database on later calls.
		return getWritableDatabase();
	}

	/**
	 * True when the database opens.
	 */
	public boolean checkDataBase() {
		try {
			// Any exception while opening or creating the file gives false.
			return getDB().isOpen();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The columns of Poi.saveAllUpdateCategory2. Here a category's _id is its key, so the
		// replace of a category that a repeated first-launch sync pulls again updates its row.
		db.execSQL("CREATE TABLE IF NOT EXISTS tblpoi (_id INTEGER PRIMARY KEY ,poi_name VARCHAR(40),cat_id VARCHAR (5),poi_lat DECIMAL(11,8),poi_lon DECIMAL(11,8),poi_address VARCHAR(128),city_name VARCHAR DEFAULT (null) ,postal_code INT(6),phone_1 VARCHAR(24),phone_2 VARCHAR(24),desc_ind VARCHAR(512),picture VARCHAR(128),homepage VARCHAR(128),modified_date DATE,is_popular INT(11),poi_id INTEGER,desc_eng TEXT,rating INTEGER DEFAULT (0) ,province_name VARCHAR,email VARCHAR,facility VARCHAR,fax VARCHAR,video VARCHAR,price VARCHAR,operating_hours VARCHAR,rdc_id VARCHAR,mdm_id VARCHAR,is_visible_mobile INT(11) DEFAULT (null))");
		// Category ids are text keys, matching the string ids in Category and ENTRY_IDS.
		db.execSQL("CREATE TABLE IF NOT EXISTS tblpoicategory (_id VARCHAR(6) PRIMARY KEY,cat_Name VARCHAR(24),cat_Parent VARCHAR(6), order_id INTEGER)");
		// Table and column names come from PoiMedia and TripAddKumang, so the code that reads and
		// writes these tables uses the same names.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PoiMedia.TABLE_NAME + " (_id INTEGER PRIMARY KEY, "
				+ PoiMedia.POI_ID + " INTEGER, title VARCHAR)");
		// AUTOINCREMENT gives each trip row a new id. The date is kept as the text written by
		// TripAddKumang.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TripAddKumang.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TripAddKumang.POI_NAME + " VARCHAR, " + TripAddKumang.TRIP_DATE + " VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
