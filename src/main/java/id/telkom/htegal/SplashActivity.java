/*
 * Shows a full-screen splash and decides whether to download data before opening the dashboard.
 * With a network, a first install forces a login and chains a category download into a POI
 * download. A later launch whose stored update date differs from today runs only the POI download;
 * otherwise a background thread waits about 1.5 s. Each path ends by starting DashboardActivity
 * and finishing this screen, unless back is pressed first.
 */
package id.telkom.htegal;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.JsonHelper;
import id.telkom.htegal.utils.Utils;

import java.util.Date;
import java.util.List;

public class SplashActivity extends SherlockActivity{

	/**
	 * Each 100 ms sleep counts toward _splashTime only while this is true; clearing it ends the
	 * wait loop early and opens the dashboard.
	 */
	protected boolean _active = true;
	/**
	 * Milliseconds; with 100 ms steps the loop sleeps 15 times before moving on.
	 */
	protected int _splashTime = 1500; 
	Thread splashThread;
	TextView textSplash;
	Poi poi;
	Context ctx = this;
	Poi lastUpdate;
	/**
	 * Set only on the first-install path, where it makes the category task show the initializing
	 * text instead of the updating text.
	 */
	boolean firstUpdated;
	/**
	 * Holds whichever task is running so onBackPressed can cancel it; the category task replaces
	 * it with the POI task when it chains.
	 */
	AsyncTask<Void, Void, List<ContentValues>> updateTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_splash);
		textSplash = (TextView)findViewById(R.id.text_splash_info);
		// Used by both tasks to store downloaded rows.
		poi  = new Poi(this);
		lastUpdate = Utils.getSessionDateUpdate(ctx);
		// With no network nothing is pulled, and the dashboard opens at once.
		if(Utils.isNetworkAvailable(ctx))
			checkInstalled();
		else{
			startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
			finish();
		}
	}

	public void checkInstalled(){
		if(Utils.isFirstInstalled(ctx)){
			// Runs before the category task starts, and that task's background step reads the
			// session token.
			Utils.forceLogin(ctx);
			firstUpdated = true;
			updateTask = new GetUpdateCategoryTask().execute();
		}
		else{
			if(checkUpdate()){
				updateTask = new GetUpdateTask("").execute();
			}
			else{
				splashThread = new Thread() {
					@Override
					public void run() {
						try {
							// waited grows only while _active holds, so with the defaults the loop
							// ends after 15 sleeps of 100 ms.
							int waited = 0;
							while(_active && (waited < _splashTime)) {
								sleep(100);
								if(_active) {
									waited += 100;
								}
							}
							Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
							startActivity(intent);
							finish();  
						} catch(InterruptedException e) {
							// interrupted by back press: do not open the dashboard
						}
					}
				};
				splashThread.start();
			}
		}
	}

	/**
	 * Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900. Any
	 * differing field returns true; for example, stored day 5 against today's day 6 requests an
	 * update.
	 */
	public boolean checkUpdate(){
		Date date=new Date();
		Poi updatePoi = Utils.getSessionDateUpdate(ctx);
		if((updatePoi.getUpdateDay()!=date.getDate() || updatePoi.getUpdateMonth()!=date.getMonth()+1 || updatePoi.getUpdateYear()!=date.getYear()+1900)){
			return true;		
		}	
		else
			return false;
	}

	@Override  
	public void onBackPressed() {  
		// Only the no-update path creates this thread; a running update task is cancelled, so
		// neither opens the dashboard.
		if(splashThread!=null)
			splashThread.interrupt(); 
		if(updateTask!=null)
			updateTask.cancel(true);
		super.onBackPressed();
	}

	/**
	 * First stage on a first install: fetches categories with the session token, then hands off to
	 * GetUpdateTask.
	 */
	public class GetUpdateCategoryTask extends  AsyncTask<Void, Void, List<ContentValues>>{
		@Override
		public List<ContentValues> doInBackground(Void... params) {
			String token = Utils.getSessionToken(ctx);
			List<ContentValues> val = JsonHelper.getUpdateCategory(token);
			return val;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(firstUpdated)
				textSplash.setText("Initializing Data Please wait...");
			else
				textSplash.setText("Updating Data Please wait...");
		}

		@Override
		public void onPostExecute(List<ContentValues> valContent) {
			// A null result means the fetch failed. The dashboard opens without the POI stage, and
			// the stored update date is left as it was.
			if(valContent==null){
				textSplash.setText("Update Category Fail");
				Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
				startActivity(intent);
				finish();
			}
			else{
				poi.saveAllUpdateCategory(ctx, valContent);
				// Reassigning updateTask lets a back press cancel the second stage too.
				updateTask = new GetUpdateTask("").execute();
			}
		}
	}

	public class GetUpdateTask extends  AsyncTask<Void, Void, List<ContentValues>>{

		String url;
		public GetUpdateTask(String url){
			this.url = url;
		}

		@Override
		public List<ContentValues> doInBackground(Void... params) {
			String uname = Utils.getSessionUserName(ctx);
			String token = Utils.getSessionToken(ctx);
			Poi lastPoi = Utils.getSessionDateUpdate(ctx);
			List<ContentValues> valContent; 
			// All three fields at zero means no update has been recorded, so day 1, month 1, year
			// 1900 is sent as the starting date.
			if(lastPoi.getUpdateDay()==0 && lastPoi.getUpdateMonth()==0 && lastPoi.getUpdateYear()==0){
				valContent = JsonHelper.getUpdatePoi(uname, token, 1, 1, 1900,ctx,url);
			}
			else{
				valContent = JsonHelper.getUpdatePoi(uname, token, lastPoi.getUpdateDay(), lastPoi.getUpdateMonth(), lastPoi.getUpdateYear(),ctx,url);
			}
			return valContent;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(List<ContentValues> valContent) {
			if(valContent==null){
				textSplash.setText("Update Fail");
				Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
				startActivity(intent);
				finish();
			}
			else{
				poi.saveAllUpdate(ctx, valContent);
				textSplash.setText("POI has successfully updated");
				// Today's date is stored in the same 1-based month and full-year form that
				// checkUpdate compares against, so later launches that day skip the download.
				Date date = new Date();
				Poi pois = new Poi(SplashActivity.this);
				pois.setUpdateDay(date.getDate());
				pois.setUpdateMonth(date.getMonth()+1);
				pois.setUpdateYear(date.getYear()+1900);
				Utils.changeDateUpdate(ctx,pois);
				Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees when this screen starts and stops.
		EasyTracker.getInstance(this).activityStart(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
