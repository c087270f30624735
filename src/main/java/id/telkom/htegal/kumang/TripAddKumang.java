package id.telkom.htegal.kumang;
// SKELETON (lead): compile-only placeholder; the issue-4 helper replaces this file whole.
import com.actionbarsherlock.app.SherlockActivity;
public class TripAddKumang extends SherlockActivity {
	public static String TABLE_NAME = "tbltrip";
	public static String POI_NAME = "poi_name";
	public static String TRIP_DATE = "trip_date";
}
