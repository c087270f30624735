/*
 * Shows the detail screen for one point of interest. onCreate reads the numeric id and category
 * name from the launching intent, sets the action bar title, and starts GetDescTask, which fetches
 * the detail map off the UI thread and passes it to initData when it finishes. initData fills the
 * name, address, hours, phone, description, facility, price, distance, main picture and static
 * map, hiding the optional parts whose value is empty or the text "null". It also records a "User
 * Interest" analytics event and wires the call, navigate and add-trip actions. Picture lists go
 * through initGallery or GetImageTask, which both append to the shared data list that backs the
 * gallery and is sent to the zoom screen.
 */
package id.telkom.htegal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import id.telkom.htegal.kumang.TripAddKumang;
import id.telkom.htegal.model.Category;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Constants;
import id.telkom.htegal.utils.Utils;
import id.telkom.htegal.views.PoiGalleryAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for btn_call and btn_direction, which onCreate registers and
 * onClick(View) dispatches.
 */
public class PoiDetailActivityNew extends SherlockActivity implements View.OnClickListener {
	// Data
	private String type, imageUrl, poiId, staticMapUrl;
	String latitude, longitude, phone, catId, video, catName;
	/**
	 * Static, so the last description shown by any instance can still be read elsewhere after this
	 * screen closes; initData sets it after converting escaped line breaks.
	 */
	public static String poiDescription = "";
	/**
	 * Backs the gallery adapter and is sent whole to the zoom screen; initGallery and GetImageTask
	 * only append to it.
	 */
	ArrayList<String> data = new ArrayList<String>();
	
	private Cursor cur;
	String name, address;
	private Poi 			poi;
	
	PoiGalleryAdapter  galleryAdapter;
	Intent 			intent, gallery_intent, video_intent;
	
	/**
	 * Numeric id from the launching intent; poiId holds the same value as text for the task and
	 * database calls.
	 */
	private int 	poiIdz;
	
	List<String> 		gallery_data = new ArrayList<String>();
	
	private Context ctx = this;
	
	// View
	Gallery 			poiGallery;
	private LinearLayout layoutDetails, layoutTime, layoutPhone,
	layoutPrice, layoutAddress, layoutGallery;
	public TextView 	vName, vDesc, vFacility, vPrice, vPhone, vAddress, vTime, vNavigate;
	private RelativeLayout vCall, vAddTrip; 
	private ImageView 	vImage, vMap;
	private ProgressBar progressBar, progressMap, progressImage;
	private CardView cFacility, cGallery;
	
	private ImageLoader 			imageLoader;
	DisplayImageOptions 	options;
	
	public TextView headerDesc, headerFacility;

	/**
	 * Opens the detail screen with the home flag set to false.
	 */
	public static void startThisActivity(Context ctx, int poi_id, String category_name) {
		startThisActivity(ctx, poi_id, category_name, false);
	}
	/**
	 * Only the id under Poi._ID and the category name under Category.NAME go into the intent, and
	 * these are the two extras onCreate reads back.
	 */
	public static void startThisActivity(Context ctx, int poi_id, String category_name, boolean isHomeClick) {
		Intent i = new Intent(ctx, PoiDetailActivityNew.class);
		i.putExtra(Poi._ID, poi_id);
		i.putExtra(Category.NAME, category_name);
		ctx.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_details_new);
		
		poi = new Poi(this);
		// A missing extra gives id 0.
		poiIdz = this.getIntent().getIntExtra(Poi._ID, 0); 
		catName = this.getIntent().getStringExtra(Category.NAME);

		// Caches each image in memory and on disk, so the picture and map can be served from the
		// cache on a later visit.
		options = new DisplayImageOptions.Builder()
									.cacheInMemory()
									.cacheOnDisc()	
									.build();
		
		imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// For example, id 42 becomes "42"; the menu handler parses it back with Integer.parseInt.
		poiId = "" + poiIdz;
		String mainCatName = poi.getMainCategoryNameByPoiId(poiIdz);
		// The title combines the main category looked up by id with the category name from the
		// intent.
		Utils.setTitleActionBarDetailPOI(this, getSupportActionBar(), mainCatName, catName);
		
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_direction).setOnClickListener(this);
		
		poiGallery			= (Gallery)findViewById(R.id.poi_gallery);
		
		progressBar 		= (ProgressBar)findViewById(R.id.poi_details_progressbar);
		layoutDetails 		= (LinearLayout)findViewById(R.id.poi_details_details);
		layoutGallery 		= (LinearLayout)findViewById(R.id.poi_details_gallery_layout);
		progressMap 		= (ProgressBar)findViewById(R.id.progressbar_poi_map);
		progressImage 		= (ProgressBar)findViewById(R.id.progressbar_poi_image);
		
		vCall				= (RelativeLayout)findViewById(R.id.btnCall);
		vAddTrip			= (RelativeLayout) findViewById(R.id.btnAddTrip);
		
		vNavigate			= (TextView) findViewById(R.id.tv_navigate);
		
		cFacility			= (CardView)findViewById(R.id.layoutFacility);
		cGallery			= (CardView)findViewById(R.id.layoutGallery);
		

		
		cur = poi.getDetailPoi(Integer.parseInt(poiId));
		cur.close();
		// The views stay hidden behind progressBar until this task's onPostExecute runs.
		new GetDescTask(poiId).execute();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Pulls the gallery left by half the screen width and keeps the other margins; on a 1080
		// px wide display the left margin becomes -540. The cast needs the gallery's parent to
		// give it margin layout params.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) poiGallery.getLayoutParams();
		mlp.setMargins(-(metrics.widthPixels / 2), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}
	
	/**
	 * Runs on the UI thread from GetDescTask.onPostExecute with the fetched key-value map. The
	 * latitude and longitude it stores are read later by the map, directions and distance code, so
	 * those actions depend on this having run.
	 */
	private void initData(HashMap<String, String> list) {
		catId			= list.get(Poi.CATEGORY_ID);
		longitude		= list.get(Poi.LONGITUDE);
		latitude		= list.get(Poi.LATITUDE);
		video			= list.get(Poi.VIDEO);
		
		vName 			= (TextView)findViewById(R.id.poi_name);
		vName.setText(list.get(Poi.NAME));
		
		// Address
		layoutAddress	= (LinearLayout)findViewById(R.id.poi_desc_address);
		vAddress 		= (TextView)findViewById(R.id.poi_address);
		address = list.get(Poi.ADDRESS);
		vAddress.setText(address);
		// The row hides when the shown text is empty or the literal "null". setText with a missing
		// value leaves the text empty, so both cases hide the row.
		layoutAddress.setVisibility(
				(vAddress.getText().toString().equals("") || vAddress.getText().toString().equals("null")) 
				? View.GONE : View.VISIBLE);
		// Opens a maps directions URL to the stored coordinates; with latitude -6.87 and longitude
		// 109.14 the query is daddr=-6.87,109.14.
		layoutAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(android.content.Intent.ACTION_VIEW, 
						   Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
						startActivity(intent);
			}
		});
		
		
		
		layoutTime		= (LinearLayout)findViewById(R.id.poi_desc_time);
		// OpenTime
		vTime 			= (TextView)findViewById(R.id.poi_time);
		vTime.setText(list.get(Poi.OPERATING_HOURS));
		layoutTime.setVisibility(
				(vTime.getText().toString().equals("") || vTime.getText().toString().equals("null")) 
				? View.GONE : View.VISIBLE);
		
		// Phone
		layoutPhone		= (LinearLayout)findViewById(R.id.poi_desc_phone);
		phone = list.get(Poi.PHONE1);
		vPhone 			= (TextView)findViewById(R.id.poi_phone);
		vPhone.setText(list.get(Poi.PHONE1));
		layoutPhone.setVisibility(
				(vPhone.getText().toString().equals("") || vPhone.getText().toString().equals("null")) 
				? View.GONE : View.VISIBLE);
		layoutPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the number from the text view at click time, so it dials whatever initData
				// put there.
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+vPhone.getText().toString()));
				startActivity(i);
			}
		});
		// Hides the separate btn_call view under the same empty-or-"null" rule as the phone row.
		if(vPhone.getText().toString().equals("") || vPhone.getText().toString().equals("null")){
			findViewById(R.id.btn_call).setVisibility(View.GONE);
		}
				
				
		// Desc
		name			= list.get(Poi.NAME);
		// String.valueOf turns a missing entry into the text "null", which the visibility check
		// below treats as absent.
		String desc 	= String.valueOf(list.get(Poi.DESCRIPTION));
		headerDesc		=(TextView)findViewById(R.id.poi_desc_desc);
		if (desc != null || !desc.equals("")) {
			// Replaces each stored escape pair, backslash-r backslash-n, with a real line break.
			desc = desc.replace("\\r\\n", "\n");
			vDesc 			= (TextView)findViewById(R.id.poi_description);
			vDesc.setText(desc);
			poiDescription = desc;
		}
		vDesc.setVisibility(
				(desc.equals("") || desc.equals("null")) 
				? View.GONE : View.VISIBLE);
		
		// Facility
		String facility = String.valueOf(list.get(Poi.FACILITY));
		headerFacility = (TextView)findViewById(R.id.poi_desc_facility);
		vFacility 		= (TextView)findViewById(R.id.poi_facility);
		vFacility.setText(facility);
	
		// The facility card and its text follow the same rule.
		cFacility.setVisibility(
				(facility.equals("") || facility.equals("null")) 
				? View.GONE : View.VISIBLE);
		vFacility.setVisibility(
				(facility.equals("") || facility.equals("null")) 
				? View.GONE : View.VISIBLE);
		
		// Price
		layoutPrice		= (LinearLayout)findViewById(R.id.poi_desc_price);
		vPrice 			= (TextView)findViewById(R.id.poi_price);
		vPrice.setText(list.get(Poi.PRICE));
		layoutPrice.setVisibility(
				(vPrice.getText().toString().equals("") || vPrice.getText().toString().equals("null")) 
				? View.GONE : View.VISIBLE);
		
		
		// Distance
		TextView distanceView = (TextView)findViewById(R.id.poi_distance);
		// parseDouble needs latitude and longitude to be numeric text; a missing or non-numeric
		// value throws at this point.
		distanceView.setText(Utils.getDistanceFromMyLocation(
				this, Double.parseDouble(latitude), Double.parseDouble(longitude)));
		
		// Interest tracking
		MixpanelAPI badgeMixpanel = MixpanelAPI.getInstance(ctx,
				"YOUR_MIXPANEL_TOKEN");
		
		// Formats the time as day/month/year followed by 24-hour time.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date dateObj = new Date();
		
		try {
			JSONObject badgeProp = new JSONObject();
			
			badgeProp.put("AppName", getResources().getString(R.string.app_name));
			badgeProp.put("Username",Utils.getSessionUserName(ctx));
			badgeProp.put("Poi ID", poiIdz+"");
			badgeProp.put("Poi Name", vName.getText());
			badgeProp.put("Date Access", df.format(dateObj));
		
			badgeMixpanel.track("User Interest", badgeProp);
			
		} catch (JSONException e) {
			// A JSON error skips the event, and the rest of initData still runs.
			e.printStackTrace();
		}
		
		vImage 			= (ImageView)findViewById(R.id.iv_poi_image);
		imageUrl		= list.get(Poi.PICTURE);
		// Only a completed load hides the image spinner; the other callbacks leave it as it is.
		imageLoader.displayImage(imageUrl, vImage, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressImage.setVisibility(View.GONE);		
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});

		vMap 			= (ImageView)findViewById(R.id.iv_static_map);
		// Builds a static map request centred on the place, at zoom 13 and 500x300 pixels, with
		// one red marker; %7C is the URL-encoded '|' that separates the marker style from its
		// location.
		staticMapUrl = Constants.STATIC_MAP_BASE_URL + 
				"center=" + latitude + "," + longitude + 
				"&zoom=" + 13 + "&size=500x300" +
				"&maptype=roadmap&markers=color:red%7Clabel:%7C" +
				latitude + "," + longitude + 
				"&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
		imageLoader.displayImage(staticMapUrl, vMap, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressMap.setVisibility(View.GONE);		
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		vNavigate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(android.content.Intent.ACTION_VIEW, 
						   Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
						startActivity(intent);
			}
		});
		
		
		// Greys out and disables the button only when the phone field is null or empty and the
		// displayed text also fails isValidMobile.
		if((phone == null || phone.equals("")) && !isValidMobile(vPhone.getText().toString())){
			vCall.setEnabled(false);
			vCall.setBackgroundColor(getResources().getColor(R.color.dashboard_background));
		}

		// Checks the stored phone field first and then the displayed text. Only a number that
		// passes isValidMobile gets the confirmation dialog, and it opens the dialer with
		// ACTION_DIAL rather than calling directly.
		vCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = vPhone.getText().toString();
				if (PoiDetailActivityNew.this.phone != null && !PoiDetailActivityNew.this.phone.equals("")) {
					if (isValidMobile(phone)) {
						final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx); 
						alertDialog.setTitle("Call "+PoiDetailActivityNew.this.name); 
						alertDialog.setMessage("Do you want to call "+PoiDetailActivityNew.this.name+" ?"); 
						alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int which) { 
								dialog.dismiss();                     
							} 
						}); 

						// Yes sits on the negative button and No on the positive one; only Yes
						// starts the dial intent.
						alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int which) { 
								startActivity(intent);                   
							} 
						}); 
						alertDialog.show();
					}else{
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx); 
						alertDialog.setTitle("Call "+PoiDetailActivityNew.this.name); 
						alertDialog.setMessage("Sorry now we dont have the phone number"); 
						alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int which) { 
								dialog.dismiss();                     
							} 
						}); 
						
						alertDialog.show();
					}
				}else{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx); 
					alertDialog.setTitle("Call "+PoiDetailActivityNew.this.name); 
					alertDialog.setMessage("Sorry now we dont have the phone number"); 
					alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();                     
						} 
					}); 
					
					alertDialog.show();
				}
			}
		});
		
		// Passes the place name under "poi_name"; request code 3 identifies this launch in any
		// returned result.
		vAddTrip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, TripAddKumang.class);
				intent.putExtra("poi_name", name);
				startActivityForResult(intent, 3);
			}
		});
		
		// Gallery setup runs only when the pictures entry is present and not empty.
		if(list.get(Poi.PICTURES) != null && !list.get(Poi.PICTURES).isEmpty()){
			initGallery(list.get(Poi.PICTURES));
		}

	}
	

	
	/**
	 * Poi.extractPicture turns the pictures string into a list; an empty list hides both the
	 * gallery card and its layout.
	 */
	public void initGallery(String gallery){
		this.gallery_data = Poi.extractPicture(gallery);
		if(gallery_data.size()!=0){
			layoutGallery.setVisibility(View.VISIBLE);
			// Appends rather than replaces, so entries already in data stay ahead of these.
			for(int i = 0; i< gallery_data.size();i++){
				data.add(gallery_data.get(i));
			}
			
			galleryAdapter = new PoiGalleryAdapter(ctx, data);
			galleryAdapter.notifyDataSetChanged();
			poiGallery.setAdapter(galleryAdapter);
			
			gallery_intent = new Intent(ctx,ZoomImagePoiActivity.class);
			poiGallery.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The zoom screen receives the tapped index and the whole list, so it can open
					// at that image.
					gallery_intent.putExtra("position",position);
					gallery_intent.putExtra("data", data);
					startActivity(gallery_intent);
				}
			});
		}else{
			cGallery.setVisibility(View.GONE);
			layoutGallery.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the two views registered in onCreate; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_direction:
			intent = new Intent(android.content.Intent.ACTION_VIEW, 
			   Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
			startActivity(intent);
			break;
		case R.id.btn_call:
			
			if (isValidMobile(vPhone.getText().toString())) {
				// ACTION_CALL places the call directly, unlike the ACTION_DIAL used by the vCall
				// button, and Android requires the call-phone permission for it.
				final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
						vPhone.getText().toString()));
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this); 
				alertDialog.setTitle("Call "+name); 
				
				alertDialog.setMessage("Do you want to call "+ name +" ?"); 
				
				alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();                     
					} 
				}); 

				alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						startActivity(intent);                   
					} 
				}); 

				alertDialog.show();
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this); 
				alertDialog.setTitle("Call "+name); 
				alertDialog.setMessage("Sorry now we dont have the phone number"); 
				alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();                     
					} 
				}); 
				alertDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.poi_detail_new, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// Queries the database on every menu selection, before it checks which item was chosen, to
		// get the name for the trip screen.
		Poi poi = new Poi(ctx);
		Cursor cur = poi.getDetailPoi(Integer.parseInt(poiId));

		String title = "";
		String imgUrl = "";
		// title and imgUrl stay empty unless both the detail cursor and the sub-category cursor
		// have a first row.
		if (cur.moveToFirst()) {
			Cursor cSubCat = poi.getSubCategoryByPoiId(Integer.parseInt(poiId));
			if (cSubCat.moveToFirst()) {
				title = cur.getString(cur.getColumnIndex(Poi.NAME));
				imgUrl = cur.getString(cur.getColumnIndex(Poi.PICTURE));
				// Spaces become %20 for use in a URL; for example, "my pic.jpg" becomes
				// "my%20pic.jpg".
				imgUrl = imgUrl.replaceAll(" ", "%20");
			}
			cSubCat.close();
		}
		cur.close();
		
		switch (item.getItemId()) 
		{
		case android.R.id.home :
			// The home/up arrow closes this screen.
			finish();
			return true;
		case R.id.add_trip:
			Intent intent = new Intent(this, TripAddKumang.class);
			intent.putExtra("poi_name", title);
			startActivityForResult(intent, 3);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Opens a calendar editor filled in with a trip event for this place, starting now, with its
	 * description and location taken from name and address.
	 */
	private void addEvent()
	{
		Intent l_intent = new Intent(Intent.ACTION_EDIT);
		l_intent.setType("vnd.android.cursor.item/event");
		
		l_intent.putExtra("title", "Tobacaldera Trip");
		l_intent.putExtra("description", "Trip to " + this.name);
		l_intent.putExtra("eventLocation", this.address);
		l_intent.putExtra("beginTime", System.currentTimeMillis());
		// 30*60*1000 = 1,800,000 ms, so the event ends 30 minutes after it starts.
		l_intent.putExtra("endTime", System.currentTimeMillis()+30*60*1000);
		l_intent.putExtra("allDay", 0);
		l_intent.putExtra("eventStatus", 1);//Confirmed
		l_intent.putExtra("visibility", 0);
		l_intent.putExtra("transparency", 0);
		l_intent.putExtra("hasAlarm", 1);
		try {
			this.startActivity(l_intent);
		} catch(Exception e) {
			Toast.makeText(getApplicationContext(), "Sorry, no compatible calendar is found!",  Toast.LENGTH_LONG).show();
		}
	}
	/*
	 * validating mobile number
	 */
	
	private boolean isValidMobile(String phone) {
		boolean check;

		// Rejects text made only of letters, then accepts lengths 6 to 13. "0283351" (7 chars)
		// passes, "12345" (5) fails, "abcdefg" fails and "" fails on length. Mixed text such as
		// "12ab34" passes, because only all-letter text is rejected.
		if (!Pattern.matches("[a-zA-Z]+", phone)) {
			if (phone.length() < 6 || phone.length() > 13) {
				check = false;
			} else {
				check = true;
			}
		} else {
			check = false;
		}
		return check;

	}
	
	
	/**
	 * Loads a picture list off the UI thread, then fills the gallery the same way initGallery
	 * does, appending to data.
	 */
	public class GetImageTask extends AsyncTask<Void, Void, Void>{
		ProgressDialog dialog;
		Context ctx;
		int poiId;
		Poi poi;
		String vids;
		Cursor cur;

		public GetImageTask(Context context, int poiId, String vid){
			ctx = context;
			this.poiId = poiId;
			vids = vid;
		}
		
		@Override
		protected void onPreExecute(){
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The list is fetched only when type equals "RDC"; any exception is printed, and
				// gallery_data keeps its earlier contents.
				if(type.equals("RDC")){
					gallery_data = Poi.getAllPictureGallery(poiId);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void params) {
			poi = new Poi(ctx);
			cur = poi.getDetailPoi(poiId);
			// The size of gallery_data decides whether the gallery shows; an empty list hides both
			// gallery views.
			if(gallery_data.size()!=0){
				layoutGallery.setVisibility(View.VISIBLE);
				try{
					if(vids.equals(""));				
				}catch(Exception e){
					
				}
				
				for(int i = 0; i< gallery_data.size();i++){
					data.add(gallery_data.get(i));
				}
				
				galleryAdapter = new PoiGalleryAdapter(ctx, data);
				galleryAdapter.notifyDataSetChanged();
				poiGallery.setAdapter(galleryAdapter);
				
				gallery_intent = new Intent(ctx,ZoomImagePoiActivity.class);
				poiGallery.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						gallery_intent.putExtra("position",position);
						gallery_intent.putExtra("data", data);
						startActivity(gallery_intent);
					}
				});
			}else{
				cGallery.setVisibility(View.GONE);
				layoutGallery.setVisibility(View.GONE);
			}			
		}
	}
	
	/**
	 * Fetches the detail map by id on a background thread and passes it to initData on the UI
	 * thread.
	 */
	public class GetDescTask extends AsyncTask<Void, Void, Void> {
		String poiId;
		HashMap<String, String> list = new HashMap<String, String>();
		
		public GetDescTask(String pId){
			poiId = pId;
		}
		
		@Override
		protected void onPreExecute(){
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {	
				list = Poi.getDetailPoiRDC(poiId);
			} catch(Exception e) {
				e.printStackTrace();
				// null tells onPostExecute that the fetch failed, so initData is skipped.
				list = null;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void params) {
			if (list != null) {
				initData(list);
			}
			// Runs whether or not the fetch succeeded, swapping the spinner for the details
			// layout.
			progressBar.setVisibility(View.GONE);
			layoutDetails.setVisibility(View.VISIBLE);
		}
	}
	
}
