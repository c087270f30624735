/*
 * Holds the tblpoicategory table and column names, and fixed ids of main categories. The ids are
 * strings, like the ids in DashboardActivity.ENTRY_IDS and the text category keys in the database.
 */
package id.telkom.htegal.model;

/**
 * Column names of tblpoicategory and the ids of the main categories, as listed in
 * Poi.getMainCategoryByCatID.
 */
public class Category {
	public static String TABLE_NAME = "tblpoicategory";
	public static String _ID = "_id";
	public static String NAME = "cat_Name";
	public static String PARENT = "cat_Parent";
	public static String ORDER_ID = "order_id";

	// Key of a category id in intents and in the sub-category maps.
	public static String ID = "category_id";

	/**
	 * Compared as strings with equals, never as numbers.
	 */
	public static String CATID_HOTEL = "1";
	public static String CATID_ATTRACTION = "5";
	public static String CATID_LEISURE = "5";
	public static String CATID_RELIGI = "11";
	public static String CATID_SHOP = "13";
	public static String CATID_REST = "15";
	public static String CATID_FINANCE = "16";
	public static String CATID_PUBLIC = "18";
	public static String CATID_HEALTH = "21";
}
