/*
 * Names the POI picture table and its POI id column, which DatabaseHelper uses to create the
 * table.
 */
package id.telkom.htegal.model;

/**
 * Column names of tblpoimedia, the pictures stored for a POI.
 */
public class PoiMedia {
	public static String TABLE_NAME = "tblpoimedia";
	public static String POI_ID = "poi_id";
}
