/*
 * Shows the POI name from the intent and a date picker. The add button writes one row holding the
 * POI name and the chosen date into the trip table, then closes with RESULT_OK. The table and
 * column names are public static so DatabaseHelper creates the same table this screen writes.
 */
package id.telkom.htegal.kumang;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import id.telkom.htegal.R;
import id.telkom.htegal.database.DatabaseHelper;

import java.util.Locale;

/**
 * Adds the POI named in the "poi_name" extra to the trip with a date to visit. Add stores the pair
 * in TABLE_NAME and finishes with RESULT_OK; Back leaves without a row (RESULT_CANCELED).
 */
public class TripAddKumang extends SherlockActivity implements View.OnClickListener {
	public static String TABLE_NAME = "tbltrip";
	public static String POI_NAME = "poi_name";
	public static String TRIP_DATE = "trip_date";

	private String poiName;
	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_add);

		// When the extra is missing, the label is empty and the stored name is null.
		poiName = getIntent().getStringExtra("poi_name");
		((TextView) findViewById(R.id.trip_poi_name)).setText(poiName);
		datePicker = (DatePicker) findViewById(R.id.trip_date);
		findViewById(R.id.btn_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ContentValues values = new ContentValues();
		values.put(POI_NAME, poiName);
		// Stored as yyyy-MM-dd text; DatePicker months count from 0.
		values.put(TRIP_DATE, String.format(Locale.US, "%04d-%02d-%02d",
				datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
		// Writes through the shared helper's writable database, on the UI thread.
		DatabaseHelper.getInstance(this).getDB().insert(TABLE_NAME, null, values);
		setResult(RESULT_OK);
		finish();
	}
}
