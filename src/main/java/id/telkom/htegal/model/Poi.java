/*
 * Stores and queries points of interest in the local SQLite tables tblpoi and tblpoicategory, and
 * fetches POI details and image lists from remote JSON endpoints. Each instance reaches the
 * database through a shared DatabaseHelper, and every query method hands back an open Cursor that
 * the caller must close, except the few helpers that read a single value and close their own
 * cursor. The save methods write lists of ContentValues with replace, so a row whose key already
 * exists is overwritten. The static network methods fetch text with Utils.getJsonResult, parse it
 * with org.json and flatten one POI into a String map keyed by this class's column-name constants.
 */
package id.telkom.htegal.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.Html;
import android.util.Log;

import id.telkom.htegal.database.DatabaseHelper;
import id.telkom.htegal.utils.Constants;
import id.telkom.htegal.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poi implements BaseColumns{
	/**
	 * The column-name constants are used as SQL column names and also as the keys of the maps
	 * built by the extract methods; extractPoiMDMJson also reads its JSON fields by them, so
	 * renaming one changes the SQL, the JSON that is read and the map keys together.
	 */
	public static String TABLE_NAME = "tblpoi";
	public static String _ID = "_id";
	public static String POI_ID = "poi_id";
	public static String NAME = "poi_name";
	public static String CATEGORY_ID = "cat_id";
	public static String CATEGORY_NAME = "cat_name";
	public static String LATITUDE = "poi_lat";
	public static String LONGITUDE = "poi_lon";
	public static String ADDRESS = "poi_address";
	public static String CITY_ID = "city_id";
	public static String CITY_NAME = "city_name";
	public static String POSTAL_CODE = "postal_code";
	public static String PHONE1 = "phone_1";
	public static String PHONE2 = "phone_2";
	public static String DESCRIPTION = "desc_eng";
	public static String DESCRIPTION_IND = "desc_ind";
	public static String PICTURE = "picture";	
	public static String PICTURES = "pictures";
	public static String VIDEO = "video";
	public static String CAT_IMAGE = "cat_image";
	public static String CONTRIBUTOR_ID = "contributor_id";
	public static String DATE_MODIFIED = "modified_date";
	public static String IS_POPULAR = "is_popular";
	public static String IS_TOP_FIVE = "is_top_five";
	public static String RATING = "rating";
	public static String DISTANCE = "distance";
	public static String PRICE = "price";
	public static String FACILITY = "facility";
	public static String OPERATING_HOURS = "operating_hours";
	public static String MDM_ID = "mdm_id";
	public static String RDC_ID = "rdc_id";
	public static String MIN_PRICE = "min_price";
	public static String MAX_PRICE = "max_price";
	public static String OPEN_TIME = "open_time";
	public static String CLOSE_TIME = "close_time";
	public static String IS_VISIBLE_MOBILE = "is_visible_mobile";
	
	public static int DEFAULT_LIMIT = 40;
	
	public int updateDay = 1;
	public int updateMonth = 1;
	public int updateYear = 1900;
	
	/**
	 * Obtained from DatabaseHelper.getInstance, so every Poi created with any Context works on the
	 * same helper and database.
	 */
	public DatabaseHelper dh;
	
	public Poi(Context c){
		this.dh = DatabaseHelper.getInstance(c);
	}
	
	public int getUpdateDay() {
		return updateDay;
	}
	public void setUpdateDay(int updateDay) {
		this.updateDay = updateDay;
	}
	public int getUpdateMonth() {
		return updateMonth;
	}
	public void setUpdateMonth(int updateMonth) {
		this.updateMonth = updateMonth;
	}
	public int getUpdateYear() {
		return updateYear;
	}
	public void setUpdateYear(int updateYear) {
		this.updateYear = updateYear;
	}
	
	/**
	 * Expects a tblpoi row with this poi_id; moveToFirst is not checked, so with no match reading
	 * the column fails instead of returning null. With several matches the first row is used.
	 */
	public String getLatitude(int PoiId){
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, POI_ID+" ='"+PoiId+"'", null, null, null, null,null);
		cursor.moveToFirst();
		String latitude = cursor.getString(cursor.getColumnIndex(LATITUDE));
		cursor.close();
		return latitude;
	}
	
	/**
	 * Same lookup and same single-row precondition as getLatitude, reading the longitude column
	 * instead.
	 */
	public String getLongitude(int PoiId){
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, POI_ID+" ='"+PoiId+"'", null, null, null, null,null);
		cursor.moveToFirst();
		String longitude = cursor.getString(cursor.getColumnIndex(LONGITUDE));
		cursor.close();
		return longitude;
	}
	
	/**
	 * Clearing every is_popular = 1 flag first means that after the loop only rows that arrive
	 * carrying is_popular = 1 are still popular. Without this step, rows that dropped out of the
	 * incoming list would stay flagged.
	 */
	public void saveAllPopular(List<ContentValues> allPoi){
		ContentValues cv = new ContentValues();
		cv.put(IS_POPULAR, 0);
		dh.getDB().update(TABLE_NAME, cv, IS_POPULAR+"=1", null);
		for(int i=0; i<allPoi.size(); i++){
			ContentValues values = allPoi.get(i);
			// replace inserts the row, or deletes and reinserts it when it clashes with an
			// existing key, so sending the same POI twice leaves one row.
			dh.getDB().replace(TABLE_NAME, "", values);
			
		}
	}
	
	/**
	 * Upserts each POI row; null entries are skipped with only a log line, so one bad element does
	 * not stop the rest. The checkDataBase result is logged and does not change what was written.
	 */
	public void saveAllUpdate(Context c, List<ContentValues> allPoi){
		for(int i=0; i<allPoi.size(); i++){
			ContentValues values = allPoi.get(i);
			if (values != null) {
				dh.getDB().replace(TABLE_NAME, "", values);
			}else {
				Log.i("error insert", "eror");
			}
		}
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
	}
	
	/**
	 * Same upsert loop as saveAllUpdate, but into the category table tblpoicategory.
	 */
	public void saveAllUpdateCategory(Context c, List<ContentValues> allPoi){
		for(int i=0; i<allPoi.size(); i++){
			ContentValues values = allPoi.get(i);
			if (values != null) {
				dh.getDB().replace("tblpoicategory", "", values);
			}else {
				Log.i("error insert", "eror");
			}
		}
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
	}
	/**
	 * Drops and recreates both tblpoi and tblpoicategory before writing, so every existing POI and
	 * category row is lost; only the category table is refilled here, and tblpoi stays empty until
	 * rows are saved again.
	 */
	public void saveAllUpdateCategory2(Context c, List<ContentValues> allPoi){
		 dh.getDB().execSQL("DROP TABLE IF EXISTS tblpoi");
		 dh.getDB().execSQL("DROP TABLE IF EXISTS tblpoicategory");
		 dh.getDB().execSQL("CREATE TABLE IF NOT EXISTS tblpoi (_id INTEGER PRIMARY KEY ,poi_name VARCHAR(40),cat_id VARCHAR (5),poi_lat DECIMAL(11,8),poi_lon DECIMAL(11,8),poi_address VARCHAR(128),city_name VARCHAR DEFAULT (null) ,postal_code INT(6),phone_1 VARCHAR(24),phone_2 VARCHAR(24),desc_ind VARCHAR(512),picture VARCHAR(128),homepage VARCHAR(128),modified_date DATE,is_popular INT(11),poi_id INTEGER,desc_eng TEXT,rating INTEGER DEFAULT (0) ,province_name VARCHAR,email VARCHAR,facility VARCHAR,fax VARCHAR,video VARCHAR,price VARCHAR,operating_hours VARCHAR,rdc_id VARCHAR,mdm_id VARCHAR,is_visible_mobile INT(11) DEFAULT (null))");
		 dh.getDB().execSQL("CREATE TABLE IF NOT EXISTS tblpoicategory (_id VARCHAR(6),cat_Name VARCHAR(24),cat_Parent VARCHAR(6), order_id INTEGER)");
			
		for(int i=0; i<allPoi.size(); i++){
			ContentValues values = allPoi.get(i);
			if (values != null) {
				dh.getDB().replace("tblpoicategory", "", values);
			}else {
				Log.i("error insert", "eror");
			}
		}
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
	}
	
	/**
	 * A limit of zero or less becomes a null limit string, which the query treats as no limit; a
	 * limit of 40 becomes "40". Only rows whose is_visible_mobile equals the text 'true' are
	 * returned.
	 */
	public Cursor getAllPoi(String order, int limit){
		String mlimit = null;
		if (limit > 0) {
			mlimit = ""+limit;
		}
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, IS_VISIBLE_MOBILE + " = 'true'", null, null, null, order, mlimit);
		return cursor; 
	}
	
	/**
	 * The name is matched as a substring, so "ab" is searched as "%ab%" and an empty name matches
	 * every non-null name. The name and category id are passed as bound arguments rather than
	 * joined into the SQL text.
	 */
	public Cursor getAllPoiByName(String poiName, String category_id, String order, int limit){
		String mlimit = null;
		if (limit > 0) {
			mlimit = ""+limit;
		}
		Cursor cursor;
		// With a category, POIs are kept when their category's parent equals category_id; this
		// branch always sorts by name and does not use the order or limit arguments.
		if (category_id != null && ! category_id.equals("")) {
			String query = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= ? AND " + IS_VISIBLE_MOBILE + " = 'true' AND "+ CATEGORY_ID +
					"=" +Category.TABLE_NAME+"."+Category._ID+" AND " + NAME + " LIKE ? ORDER BY "+ NAME ;
			cursor = dh.getDB().rawQuery(query, new String[]{category_id, "%" + poiName + "%"});
		}
		else {
			cursor = dh.getDB().query(TABLE_NAME, null, NAME + " LIKE ? AND " + IS_VISIBLE_MOBILE + " = 'true'", new String[]{"%" + poiName + "%"}, null, null, order, mlimit);
		}
		return cursor; 
	}
	
	public Cursor getAllPoiByCategory(String cat_id, String order, int limit){
		String mlimit = null;
		if (limit > 0) {
			mlimit = ""+limit;
		}
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, CATEGORY_ID + " = ? AND " + IS_VISIBLE_MOBILE + " = 'true'", new String[]{cat_id}, null, null, order, mlimit);
		return cursor; 
	}
	
	/**
	 * Returns at most the 20 visible POIs closest to the given point whose category has category
	 * cat_id as its parent. Example: from latitude 1.0 and longitude 2.0, a POI at 0.5 and 2.2
	 * gets dist 0.25 + 0.04 = 0.29, so it sorts before one at dist 0.5.
	 */
	public Cursor getAllNearbyPoi(String cat_id, double myLatitude, double myLongitude){
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
		// dist is the squared coordinate difference, used only for ordering
		String strSQL = "SELECT tblpoi.*, ((" + myLatitude + " - poi_lat)*(" + myLatitude + " - poi_lat) + ("
								+ myLongitude + " - poi_lon)*(" + myLongitude + " - poi_lon)) as dist"
								+ " FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id"
								+ " WHERE tblpoicategory.cat_Parent = ? AND " + IS_VISIBLE_MOBILE + "= 'true'"
							   + " ORDER BY dist LIMIT 20";
		Cursor cursor = dh.getDB().rawQuery(strSQL, new String[]{cat_id});
		return cursor;
	}
	
	/**
	 * Same query and ordering as getAllNearbyPoi without the 20-row limit, so every matching
	 * visible POI is returned, nearest first.
	 */
	public Cursor getAllNearbyPoiNoLimit(String cat_id, double myLatitude, double myLongitude){
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
		String strSQL = "SELECT tblpoi.*, ((" + myLatitude + " - poi_lat)*(" + myLatitude + " - poi_lat) + ("
								+ myLongitude + " - poi_lon)*(" + myLongitude + " - poi_lon)) as dist"
								+ " FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id"
								+ " WHERE tblpoicategory.cat_Parent = ? AND " + IS_VISIBLE_MOBILE + "= 'true'"
							   + " ORDER BY dist";
		Cursor cursor = dh.getDB().rawQuery(strSQL, new String[]{cat_id});
		return cursor;
	}
	
	/**
	 * Keeps visible POIs whose category has the given parent and whose category name contains
	 * cat_name; an empty cat_name matches every non-null name. No ORDER BY is given, so row order
	 * is whatever SQLite produces.
	 */
	public Cursor getAllPoiNoLimitByCategory(String cat_id, String cat_name){
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
		String strSQL = "SELECT tblpoi.*"
								+ " FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id"
								+ " WHERE tblpoicategory.cat_Parent = ? AND tblpoicategory.cat_Name LIKE ? AND " + 
								IS_VISIBLE_MOBILE + "= 'true' " ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, new String[]{cat_id, "%" + cat_name + "%"});
		return cursor;
	}
	
	/**
	 * Same filter as the overload above, but also computes dist from the given point and sorts by
	 * it, nearest first.
	 */
	public Cursor getAllPoiNoLimitByCategory(String cat_id, String cat_name, double myLatitude, double myLongitude ){
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
		String strSQL = "SELECT tblpoi.*, ((" + myLatitude + " - poi_lat)*(" + myLatitude + " - poi_lat) + ("
								+ myLongitude + " - poi_lon)*(" + myLongitude + " - poi_lon)) as dist"
								+ " FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id"
								+ " WHERE tblpoicategory.cat_Parent = ? AND tblpoicategory.cat_Name LIKE ? AND " + 
								IS_VISIBLE_MOBILE + "= 'true'"+
							   " ORDER BY dist";
		Cursor cursor = dh.getDB().rawQuery(strSQL, new String[]{cat_id, "%" + cat_name + "%"});
		return cursor;
	}
	
	/**
	 * Selects visible POIs whose is_popular equals the text 'true'; dist is computed for each row
	 * but the result is sorted by name descending and capped at 50 rows, not sorted by distance.
	 */
	public Cursor getAllNearbyTopPoi(double myLatitude, double myLongitude){
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
		String strSQL = "SELECT DISTINCT tblpoi.*, ((" + myLatitude + " - poi_lat)*(" + myLatitude + " - poi_lat) + ("
								+ myLongitude + " - poi_lon)*(" + myLongitude + " - poi_lon)) as dist"
								+ " FROM tblpoi"
								+ " WHERE tblpoi."+IS_POPULAR+ "= 'true' "+ " AND " + IS_VISIBLE_MOBILE + "= 'true'"
							   + " ORDER BY "+ NAME +" DESC LIMIT 50";
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor;
	}
	
	/**
	 * ORDER BY RANDOM() shuffles the matching popular, visible rows, so each call can return a
	 * different set of up to 10.
	 */
	public Cursor getRandomTopPoi(){
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
		String strSQL = "SELECT DISTINCT tblpoi.*"
								+ "FROM tblpoi"
								+ " WHERE tblpoi."+IS_POPULAR+ "= 'true' "+ " AND " + IS_VISIBLE_MOBILE + "= 'true'"
							   + " ORDER BY RANDOM() LIMIT 10";
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor;
	}
	
	/**
	 * Filters on the POI's own cat_id equal to '108' rather than on the category parent, then
	 * returns up to 50 visible rows nearest the given point.
	 */
	public Cursor getAllNearbyMandeh(double myLatitude, double myLongitude){
		if (dh.checkDataBase()) {
			Log.i("DB", "IS OK");
		}
		String strSQL = "SELECT DISTINCT tblpoi.*, ((" + myLatitude + " - poi_lat)*(" + myLatitude + " - poi_lat) + ("
								+ myLongitude + " - poi_lon)*(" + myLongitude + " - poi_lon)) as dist"
								+ " FROM tblpoi"
								+ " WHERE tblpoi."+CATEGORY_ID+ "= '108' "+ " AND " + IS_VISIBLE_MOBILE + "= 'true'"
							   + " ORDER BY dist LIMIT 50";
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor;
	}
	
	public Cursor getDetailPoi(int _id){
		// Matches the poi_id column, not _id, even though the parameter is named _id; the number
		// is placed directly in the SQL text.
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, POI_ID+"  = " + _id, null, null, null, null);
		return cursor; 
	}
	
	/**
	 * Finds POIs whose name contains the given text, without the visibility filter used elsewhere;
	 * several rows can match.
	 */
	public Cursor getDetailPoi(String nama){
		String strSQL = "SELECT tblpoi.*"
				+ " FROM tblpoi"
				+ " WHERE " + NAME + " LIKE ?";
		Cursor cursor = dh.getDB().rawQuery(strSQL, new String[]{"%" + nama + "%"});
		return cursor; 
	}
	
	/**
	 * Each of these per-group methods joins tblpoi with the category table, keeps POIs whose
	 * category parent equals one Category constant and sorts them by name; they apply no
	 * visibility filter.
	 */
	public Cursor getAllRestaurant(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_REST+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join as getAllRestaurant with the Category.CATID_SHOP parent.
	 */
	public Cursor getAllShopping(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_SHOP+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join with the Category.CATID_HOTEL parent.
	 */
	public Cursor getAllHotel(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_HOTEL+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join with the Category.CATID_ATTRACTION parent.
	 */
	public Cursor getAllAttraction(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_ATTRACTION+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join with the Category.CATID_LEISURE parent.
	 */
	public Cursor getAllLeisure(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_LEISURE+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join with the Category.CATID_HEALTH parent.
	 */
	public Cursor getAllHealthCare(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_HEALTH+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join with the Category.CATID_FINANCE parent.
	 */
	public Cursor getAllFinance(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_FINANCE+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join with the Category.CATID_PUBLIC parent.
	 */
	public Cursor getAllPublicService(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_PUBLIC+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Same join with the Category.CATID_RELIGI parent.
	 */
	public Cursor getAllReligi(){
		String strSQL = "SELECT tblpoi.* FROM "+TABLE_NAME + ","+Category.TABLE_NAME + " WHERE "+Category.PARENT+ "= '"+Category.CATID_RELIGI+"' AND " + CATEGORY_ID +
				"=" +Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+ NAME ;
		Cursor cursor = dh.getDB().rawQuery(strSQL, null);
		return cursor; 
	}
	
	/**
	 * Applies no category or visibility filter and returns every tblpoi row sorted by name.
	 */
	public Cursor getAllTransportation(){
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, null , null, null, null, NAME,null);
		return cursor; 
	}
	
	public Cursor getAllPopular(){
		// Compares is_popular with the number 1, the same value saveAllPopular clears, while
		// getAllNearbyTopPoi and getRandomTopPoi compare it with the text 'true'.
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, IS_POPULAR + "= 1", null, null, null, NAME,null);
		return cursor; 
	}
	
	public Date getLastDateModified(){
		// Sorting by modified_date descending with limit 1 picks the newest row, which works for
		// the yyyy-MM-dd text form because such strings sort in date order.
		Cursor c = dh.getDB().query(TABLE_NAME, null, null, null, null, null, DATE_MODIFIED + " DESC", "1");
		Date date = null;
		if (c.moveToFirst()){
			String strDate = c.getString(c.getColumnIndex(Poi.DATE_MODIFIED));
			if (strDate != null){
				// The pattern must match the stored text; parse reads only the leading part, so
				// text with a time after the date still parses.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date = sdf.parse(strDate);
					c.close();
					return date;
				} catch (ParseException e) {
					// unparsable date: close the cursor and return null below
				}
			}
		}
		c.close();
		// Also reached when the table is empty, the newest row has no date, or its text cannot be
		// parsed; in every such case the caller gets null.
		return null;
	}


	/**
	 * _ID here is this class's field "_id", so the id is matched against the category table's _id
	 * column.
	 */
	public Cursor getCategoryByCatId(int _id){
        Cursor c =  dh.getDB().rawQuery("SELECT "+ Category.TABLE_NAME +".*" +  " FROM "+ Category.TABLE_NAME +  
        							" WHERE " + Category.TABLE_NAME + "." + _ID +  " = " +_id, null);
        return c;
	}
	
	/**
	 * Joins each POI to its category row through cat_id and returns the category columns for the
	 * POI with this poi_id; a POI with no matching category gives an empty cursor.
	 */
	public Cursor getSubCategoryByPoiId(int poi_id){
        Cursor c =  dh.getDB().rawQuery("SELECT "+ Category.TABLE_NAME +".*" +  " FROM "+TABLE_NAME +" JOIN " +  Category.TABLE_NAME + 
        							" ON " + Category.TABLE_NAME + "." + Category._ID + " = " + CATEGORY_ID +
        							" WHERE " + TABLE_NAME + "." + POI_ID +  " = " +poi_id, null);
        return c;
	}
	
	/**
	 * Returns the cat_Name of the POI's category, or an empty string when the join finds no row;
	 * the cursor is closed here.
	 */
	public String getCategoryNameByPoiId(int poi_id){
		String res ="";
        Cursor c =  getSubCategoryByPoiId(poi_id);
        if  (c.moveToFirst()){
        	res = c.getString(c.getColumnIndex("cat_Name"));
        }
        c.close();
        return res;
	}
	
	/**
	 * Returns the category's cat_Parent value as text, or an empty string when no category row is
	 * found.
	 */
	public String getMainCategoryByPoiId(int poi_id){
		String res ="";
        Cursor c =  getSubCategoryByPoiId(poi_id);
        if  (c.moveToFirst()){
        	res = c.getString(c.getColumnIndex("cat_Parent"));
        }
        c.close();
        return res;
	}
	
	/**
	 * The parent id text is parsed as an int, so an empty result from getMainCategoryByPoiId makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public String getMainCategoryNameByPoiId(int poi_id){
		String catID = getMainCategoryByPoiId(poi_id);
		return getMainCategoryByCatID(Integer.parseInt(catID));
	}
	
	/**
	 * Maps a parent category id to a display label, for example 15 to "Food & Drink"; any id not
	 * listed returns an empty string.
	 */
	public String getMainCategoryByCatID(int mainCategoryId){
        String res = "";
        switch (mainCategoryId) {
				case 1 :
					res = "Hotel";
					break;
				case 5 :
					res = "Attraction";
					break;
				case 11 :
					res = "Religious";
					break;
				case 13 :
					res = "Shopping";
					break;
				case 14 :
					res = "Ticket & Tour";
					break;
				case 15 :
					res = "Food & Drink";
					break;
				case 16 :
					res = "Finance";
					break;
				case 17 :
					res = "Event & News";
					break;
				case 18 :
					res = "Public Service";
					break;
				case 21 :
					res = "Healthcare";
					break;
				case 40 :
					res = "Transportation";
					break;
			
			default:
				break;
		}
		
		return res;
	}
	
	public Cursor getCategoryByParentId(String parentID){
		// Returns the child categories of one parent, sorted by their order_id column.
		Cursor cursor = dh.getDB().query(Category.TABLE_NAME, null, Category.PARENT+"=?", new String[]{parentID}, null, null, Category.TABLE_NAME + "." + Category.ORDER_ID,null);
		return cursor; 
	}
	
	public Cursor getAllCategory(){
		Cursor cursor = dh.getDB().query(Category.TABLE_NAME, null, null, null, null, null,null,null);
		return cursor; 
	}
	
	public Cursor getCategoryById(String categoryID){
		Cursor cursor = dh.getDB().query(Category.TABLE_NAME, null, Category._ID +"=?", new String[]{categoryID}, null, null,null,null);
		return cursor; 
	}
	
	/**
	 * Returns only the title column of the tblpoimedia rows for this POI id.
	 */
	public Cursor getAllPictureByPoiId(int poiId){
        Cursor c =  dh.getDB().rawQuery("SELECT tblpoimedia.title" +  " FROM "+ PoiMedia.TABLE_NAME +  
        							" WHERE tblpoimedia." + PoiMedia.POI_ID +  "="+ poiId, null);
        return c;
	}
	
	/**
	 * Fetches the gallery for a POI and returns the strings of the "ImagesPOIs" array in order. A
	 * null fetch result, a missing array or any parse error returns null, while an empty array
	 * returns an empty list.
	 */
	public static List<String> getAllPictureGallery(int poiId){
		 	List<String> list  = new ArrayList<String>();
	    	String url = Constants.JSON_IMAGE_GALLERY_URL+poiId;
	    	String result = Utils.getJsonResult(url);
	    	JSONArray ja;
	    	try {
	    		if(result != null){
	    			JSONObject jo = new JSONObject(result);
	    			
	    			ja = jo.getJSONArray("ImagesPOIs");
	    			for (int i = 0; i < ja.length(); i++) {
						list.add(ja.getString(i));
					}
	    			return list;
	    		}else{
	    			return null;
	    		}
	    		
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	    }
	
	/**
	 * Returns a map only when the response's status.code is 200; any other code leaves the map
	 * null, and a missing or malformed field is caught and also yields null.
	 */
	public static HashMap<String,String> getDetailPoiRDC(String id){
		HashMap<String,String> map = null;
    	
    	String url = Constants.JSON_GET_POI_DETAIL_URL + id;
    	String result = Utils.getJsonResult(url);
    	if (result == null)
    		return null;
    	JSONObject jo;
		try {
			jo = new JSONObject(result);
			
			JSONObject status = jo.getJSONObject("status");
        	int errorCode = status.getInt("code");        	
        	if(errorCode == 200){
        		JSONObject jObj = jo.getJSONObject("data");
        		map = extractPoiRDCJson(jObj);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    	
    	return map;
    }
	
	/**
	 * Uses only the first element of the "POIs" array; an empty array makes getJSONObject(0) throw
	 * JSONException, which is caught and returns null.
	 */
	public static HashMap<String,String> getDetailPoiMDM(String poiId){
		HashMap<String, String> map;
    	String url = Constants.JSON_POI_MDM_URL + poiId;
    	String result = Utils.getJsonResult(url);
    	if (result == null)
    		return null;
    	   	
    	try {
			JSONObject jo = new JSONObject(result);
			JSONArray ja = jo.getJSONArray("POIs");
			JSONObject jObj = ja.getJSONObject(0);
			map = extractPoiMDMJson(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
    	
    	return map;
    }
	
	/**
	 * opt getters never throw on missing keys: a missing string becomes an empty string, a missing
	 * id becomes "0" and a missing coordinate becomes "NaN". Both _ID and POI_ID are filled from
	 * the same "id" field.
	 */
	public static HashMap<String, String> extractPoiRDCJson(JSONObject jObj) {
		HashMap<String, String> temp = new HashMap<String, String>();
		        	
        	try {
        		temp.put(Poi.PICTURE, jObj.optString("picture"));
				temp.put(Poi._ID, ""+jObj.optInt("id"));
				temp.put(Poi.LATITUDE, ""+jObj.optDouble("lat"));
				temp.put(Poi.LONGITUDE, ""+jObj.optDouble("lon"));
				temp.put(Poi.NAME, jObj.optString("place_name"));		
				temp.put(Poi.PRICE, jObj.optString("price"));
				
				temp.put(Poi.ADDRESS, jObj.optString("address"));
				temp.put(Poi.PHONE1, jObj.optString("phone1"));
				temp.put(Poi.PHONE2, jObj.optString("phone2"));
				
				// Html.fromHtml removes markup, then each "; " separator becomes a blank line, so
				// "Quiet; Clean" shows as two paragraphs.
				temp.put(Poi.DESCRIPTION, Html.fromHtml(jObj.optString("description")).toString().replace("; ", "\n\n"));
				temp.put(Poi.POI_ID, ""+jObj.optInt("id"));
				temp.put(Poi.FACILITY, jObj.optString("fasilities").replace("; ", "\n"));
				temp.put(Poi.OPERATING_HOURS, jObj.optString("opearting_hour").replace("; ", "\n"));
				// Stores the raw "media" JSON text unparsed; extractPicture turns it into a list
				// of paths.
				temp.put(Poi.PICTURES, jObj.optString("media"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}   	
        	
        	return temp;
    }
	
	/**
	 * Expects a JSON array of objects and collects each object's "path", with an empty string
	 * where it is absent. A parse error is caught and returns the paths gathered so far, which is
	 * empty when the text is not an array at all.
	 */
	public static List<String> extractPicture(String temp){
		List<String> result = new ArrayList<String>();
		try {
			JSONArray jArray = new JSONArray(temp);
			for (int i = 0; i < jArray.length(); i++) {
				result.add(jArray.getJSONObject(i).optString("path"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Uses getString, which throws on a missing key; the exception is caught, so the map then
	 * holds only the entries put before that key. The Indonesian description is read from
	 * "desc_id" but stored under DESCRIPTION_IND.
	 */
	public static HashMap<String, String> extractPoiMDMJson(JSONObject jObj) {
		HashMap<String, String> temp = new HashMap<String, String>();
    	
    	try {
    		temp.put(Poi.PICTURE, jObj.getString(Poi.PICTURE));
    		temp.put(Poi._ID, jObj.getString(Poi.POI_ID));
        	temp.put(Poi.LATITUDE, jObj.getString(Poi.LATITUDE));
        	temp.put(Poi.LONGITUDE, jObj.getString(Poi.LONGITUDE));
        	temp.put(Poi.NAME, Html.fromHtml(jObj.getString(Poi.NAME)).toString());
        	temp.put(Poi.PRICE, jObj.getString(Poi.PRICE).replace("; ", "\n"));
        	temp.put(Poi.RATING, jObj.getString(Poi.RATING));
        	temp.put(Poi.ADDRESS, jObj.getString(Poi.ADDRESS));
        	temp.put(Poi.POSTAL_CODE, jObj.getString(Poi.POSTAL_CODE));
        	temp.put(Poi.PHONE1, jObj.getString(Poi.PHONE1));
        	temp.put(Poi.PHONE2, jObj.getString(Poi.PHONE2));
        	temp.put(Poi.DESCRIPTION, Html.fromHtml(jObj.getString(Poi.DESCRIPTION)).toString() );
        	temp.put(Poi.DESCRIPTION_IND, Html.fromHtml(jObj.getString("desc_id")).toString());
        	temp.put(Poi.IS_POPULAR, jObj.getString(Poi.IS_POPULAR));    	
        	temp.put(Poi.POI_ID, jObj.getString(Poi.POI_ID));
        	temp.put(Poi.VIDEO, jObj.getString(Poi.VIDEO));
        	temp.put(Poi.FACILITY, jObj.getString(Poi.FACILITY).replace("; ", "\n"));
        	temp.put(Poi.OPERATING_HOURS, jObj.getString(Poi.OPERATING_HOURS).replace("; ", "\n"));
        	
		} catch (JSONException e) {
			e.printStackTrace();
		}    	
    	
    	return temp;
    }	
}
