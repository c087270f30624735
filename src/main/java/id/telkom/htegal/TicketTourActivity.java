/*
 * Lists tour and ticket entries fetched from a remote API and lets the user call one of them.
 * onCreate puts MenuListFragment in a sliding side menu and binds MyListAdapter to listTicket. It
 * then starts ListTicketApi with the session name and token. The listener shows a progress dialog,
 * replaces listTicket's contents when data arrives and refreshes the adapter. Tapping a row asks
 * for confirmation before dialing that entry's phone number, and back returns to the dashboard.
 */
package id.telkom.htegal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.htegal.apis.ListTicketApi;
import id.telkom.htegal.dao.ListTicketDao;
import id.telkom.htegal.utils.Utils;
import id.telkom.htegal.views.MenuListFragment;

import java.util.ArrayList;
import java.util.List;

public class TicketTourActivity extends SlidingSherlockFragmentActivity implements AdapterView.OnItemClickListener{

	ListView list;
	MyListAdapter adapter;
	/**
	 * The one backing list: the adapter reads it directly and the listener refills it in place, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	List<ListTicketDao.TicketDao> listTicket= new ArrayList<ListTicketDao.TicketDao>();
	Context ctx = this;
	private TextView soon;
	ListTicketApi listTicketApi;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home toggles the side menu; true is returned for every item, so none reach other
		// handlers.
		switch(item.getItemId()){
		case android.R.id.home:
			this.toggle();
			break;
		}
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_tour);
		setBehindContentView(R.layout.layout_frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		MenuListFragment mFrag = new MenuListFragment();
		t.add(R.id.frame, mFrag);
		t.commit();
		this.setSlidingActionBarEnabled(true);
		// 1 = full-screen touch mode
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setFadeDegree(0.35f);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Utils.setTitle(this,getSupportActionBar(),"Ticket & Tours");
		adapter = new MyListAdapter(this);
		list = (ListView)findViewById(R.id.list_ticket);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		String sessionName = Utils.getSessionUserName(ctx);
		String sessionToken = Utils.getSessionToken(ctx);
		listTicketApi = new ListTicketApi(TicketTourActivity.this, listTicketApiListener, sessionName, sessionToken, "1", "100");
		listTicketApi.callApi();
		// This view stays visible until a load returns at least one entry.
		soon = (TextView)findViewById(R.id.poi_soon);
	}

	private ListTicketApi.ApiResultListener listTicketApiListener = new ListTicketApi.ApiResultListener() {
		// Created in onApiPreCall and cancelled in both result callbacks, so the pre-call hook
		// must run before either result.
		private ProgressDialog dialog;

		@Override
		public void onApiResultError(String error) {
			dialog.cancel();
			Toast.makeText(ctx, "Error internet connection", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onApiPreCall() {
			dialog = ProgressDialog.show(ctx, null,"Please wait...", true);
		}

		@Override
		public void onApiResultOk(ListTicketDao ticketDao) {

			// Null data is treated as an expired session: the current list is kept and only a
			// message is shown.
			if(ticketDao.getData()!=null){
				listTicket.clear();
				listTicket.addAll(ticketDao.getData());
				adapter.notifyDataSetChanged();
			}
			else{
				Toast.makeText(ctx, "Your login session was expired. Please relogin..", Toast.LENGTH_LONG).show();
			}
			dialog.cancel();
			// Only ever hidden here; an empty result leaves it as it was.
			if(listTicket.size()>0)
				soon.setVisibility(View.GONE);
		}};

		/**
		 * Clears the session through Utils, opens the login screen and closes this one.
		 */
		public void logout(){
			Utils.logout(ctx);
			LoginActivity.startThisActivity(ctx);
			finish();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
			alertDialog.setTitle("Call "+ listTicket.get(position).getTourName());
			alertDialog.setMessage("Do you want to call " +listTicket.get(position).getTourName() + " ?");
			final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ listTicket.get(position).getPhone()));
			// The positive button carries "No" and only closes the dialog, while the negative
			// button carries "Yes" and starts the call. A change to either slot must keep its
			// label and action together.
			alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			alertDialog.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(intent);
				}
			});
			alertDialog.show();
		}

		public static void startThisActivity(Context ctx) {
			Intent intent = new Intent(ctx,TicketTourActivity.class);
			ctx.startActivity(intent);
		}  

		@Override
		public void onBackPressed() {
			// Back always opens the dashboard and finishes this screen, instead of returning to
			// whatever screen was below it.
			DashboardActivity.startThisActivity(this,true);
			finish();
		}

		public void onStart() {
			super.onStart();
			EasyTracker.getInstance(this).activityStart(this);
		}

		public void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}

		private class MyListAdapter extends BaseAdapter {

			public MyListAdapter(Context context) {  
			}

			@Override  
			public View getView(int position, View convertView, ViewGroup parent) {
				View vi=convertView;
				// Rows are recycled, so every visibility branch below sets both GONE and VISIBLE;
				// otherwise a reused row would keep the previous entry's state.
				if(convertView==null)
					vi = getLayoutInflater().inflate(R.layout.row_ticket, null);

				ListTicketDao.TicketDao item =(ListTicketDao.TicketDao) getItem(position);
				TextView name = (TextView) vi.findViewById(R.id.ticket_name);
				TextView phone= (TextView) vi.findViewById(R.id.ticket_phone);
				TextView website = (TextView) vi.findViewById(R.id.ticket_website);
				TextView price = (TextView) vi.findViewById(R.id.ticket_price);
				TextView description = (TextView) vi.findViewById(R.id.ticket_description);
				LinearLayout layoutPrice = (LinearLayout) vi.findViewById(R.id.layout_price);
				LinearLayout layoutPhone = (LinearLayout) vi.findViewById(R.id.layout_phone);
				LinearLayout layoutWebsite = (LinearLayout) vi.findViewById(R.id.layout_website);
				name.setText(item.getTourName());
				phone.setText(item.getPhone());
				price.setText(item.getPrice());
				description.setText(item.getDescription());

				// Phone is hidden when null or empty, and price and website when null or "-". The
				// description is hidden only when null.
				if(item.getPhone()==null || item.getPhone().equals("")){
					layoutPhone.setVisibility(View.GONE);
				}
				else
					layoutPhone.setVisibility(View.VISIBLE);

				if(item.getPrice()==null || item.getPrice().equals("-")){
					layoutPrice.setVisibility(View.GONE);
				}
				else
					layoutPrice.setVisibility(View.VISIBLE);

				if(item.getDescription()==null){
					description.setVisibility(View.GONE);
				}
				else
					description.setVisibility(View.VISIBLE);

				if(item.getWebsite()==null || item.getWebsite().equals("-")){
					layoutWebsite.setVisibility(View.GONE);
				}
				else{
					layoutWebsite.setVisibility(View.VISIBLE);
					website.setText(item.getWebsite());
				}
				return vi;  
			}

			@Override  
			public int getCount() {  
				return listTicket.size();  
			}  

			@Override  
			public Object getItem(int position) {  
				return listTicket.get(position);  
			}  

			@Override  
			public long getItemId(int position) {  
				// The row id is just the position, so ids change whenever the list is refilled.
				return position;  
			}
		}
}
