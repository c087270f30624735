/*
 * Drives TicketTourActivity and LoginActivity under Robolectric. Each test sets or clears the
 * session through Utils, opens the ticket screen and waits on its dialog, toast or list. It then
 * checks the rows and the call prompt, the expired-session and connection-error toasts, and the
 * logout-then-login round trip. A last test checks how ListTicketDao reads null or absent JSON
 * fields.
 */
package id.telkom.htegal;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import id.telkom.htegal.dao.ListTicketDao;
import id.telkom.htegal.utils.Constants;
import id.telkom.htegal.utils.Utils;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ticket list, an expired session, the server down, login and logout. */
public class TicketLoginTest extends AppTestCase {
	/**
	 * The shared Robolectric application. shadowOf(app) collects every activity start, so the
	 * tests read started intents from it.
	 */
	Application app = RuntimeEnvironment.getApplication();

	TicketTourActivity open() {
		// setup() runs create, start and resume, so the ticket load begins before open returns.
		return Robolectric.buildActivity(TicketTourActivity.class).setup().get();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The phone, price, website and description rows: 1 = hidden. */
	static String hidden(View row) {
		// One digit per row in the order phone, price, website, description; e.g. a ticket with
		// only the website row gone gives "0010".
		String got = "";
		for (int id : new int[] { R.id.layout_phone, R.id.layout_price, R.id.layout_website, R.id.ticket_description })
			got += row.findViewById(id).getVisibility() == View.GONE ? "1" : "0";
		return got;
	}

	static void toast(String text) throws Exception {
		// Only the latest toast is compared, so a matching toast followed by any other never
		// satisfies the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listsTicketsAndCallsOne() throws Exception {
		Utils.forceLogin(app);
		TicketTourActivity a = open();
		// Right after setup the latest dialog is the progress dialog shown while tickets load.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals("Please wait...", shadowOf((ProgressDialog) wait).getMessage().toString());
		waitFor(() -> !wait.isShowing());
		ListView list = (ListView) a.findViewById(R.id.list_ticket);
		assertEquals(5, list.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.poi_soon).getVisibility());
		View r0 = list.getAdapter().getView(0, null, list);
		assertEquals("Tegal City Tour|0283350001|Rp 150.000|Half day around the old town|http://tour.example/city",
				text(r0, R.id.ticket_name) + "|" + text(r0, R.id.ticket_phone) + "|" + text(r0, R.id.ticket_price)
				+ "|" + text(r0, R.id.ticket_description) + "|" + text(r0, R.id.ticket_website));
		String got = "";
		for (int i = 0; i < 5; i++)
			got += hidden(list.getAdapter().getView(i, null, list)) + " ";
		// Row 0 shows all fields, rows 1 and 3 hide the website, row 2 hides phone and price, and
		// row 4 shows everything.
		assertEquals("0000 0010 1100 0010 0000 ", got);
		// a reused row of a ticket without fields shows every field of a full one
		a.listTicket.add(new ListTicketDao(new JSONObject("{\"data\":[{\"tour_name\":\"Bare\"}]}")).getData().get(0));
		View bare = list.getAdapter().getView(5, null, list);
		assertEquals("1111", hidden(bare));
		// Passing bare as convertView checks that rows hidden for the bare ticket are made visible
		// again when the view is reused for ticket 0.
		assertEquals("0000", hidden(list.getAdapter().getView(0, bare, list)));
		list.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to call Tegal City Tour ?", shadowOf(ask).getMessage().toString());
		// In this dialog the negative button places the call. idleMainLooper runs the click's
		// posted work before the started intent is read.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0283350001", call.getDataString());
	}

	@Test
	public void noSessionThenServerDown() throws Exception {
		// With the token cleared, the screen shows the expiry toast and keeps the poi_soon
		// placeholder visible.
		Utils.logout(app);
		TicketTourActivity a = open();
		toast("Your login session was expired. Please relogin..");
		assertEquals(View.VISIBLE, a.findViewById(R.id.poi_soon).getVisibility());
		String url = Constants.JSON_TICKET_URL;
		// Binding port 0 and closing the socket yields a local port that nothing listens on, so
		// the ticket request fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Constants.JSON_TICKET_URL = "http://localhost:" + closed.getLocalPort() + "/ticket";
		try {
			Utils.forceLogin(app);
			open();
			toast("Error internet connection");
		} finally {
			// JSON_TICKET_URL is a mutable static, so restoring it keeps later tests on the
			// working URL.
			Constants.JSON_TICKET_URL = url;
		}
	}

	@Test
	public void logoutFromTheMenuThenLogin() throws Exception {
		Utils.forceLogin(app);
		TicketTourActivity t = open();
		ListView menu = (ListView) t.findViewById(android.R.id.list);
		// The slide menu's ListView uses android.R.id.list, and its last item is Logout.
		assertEquals("Logout", menu.getAdapter().getItem(menu.getCount() - 1));
		menu.performItemClick(null, menu.getCount() - 1, 0);
		assertEquals("", Utils.getSessionToken(app));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(t.isFinishing());
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		EditText name = (EditText) l.findViewById(R.id.login_username);
		EditText pass = (EditText) l.findViewById(R.id.login_password);
		Button login = (Button) l.findViewById(R.id.btn_login);
		name.setText("budi");
		login.performClick();
		// Checked without waiting, because the empty-password check refuses before any request is
		// made.
		assertEquals("Please fill in user name and password", ShadowToast.getTextOfLatestToast());
		pass.setText("wrong");
		login.performClick();
		toast("Login failed");
		// A failed login must leave the session empty.
		assertEquals("", Utils.getSessionToken(app));
		pass.setText("rahasia");
		login.performClick();
		waitFor(l::isFinishing);
		// The session stores the user name and the token returned for budi with password rahasia.
		assertEquals("budi|budi-7f3a9c", Utils.getSessionUserName(app) + "|" + Utils.getSessionToken(app));
		assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		ListView list = (ListView) open().findViewById(R.id.list_ticket);
		// Polls because the list fills only after the freshly opened screen's load completes.
		waitFor(() -> list.getCount() == 5);
	}

	@Test
	public void daoReadsNullAndMissingAsNull() throws Exception {
		// A missing "data" key gives a null list rather than an empty one.
		assertNull(new ListTicketDao(new JSONObject("{\"status\":{\"code\":200}}")).getData());
		// An explicit JSON null and an absent key are both read as null.
		ListTicketDao.TicketDao t = new ListTicketDao(new JSONObject("{\"data\":[{\"description\":null}]}")).getData().get(0);
		assertNull(t.getDescription());
		assertNull(t.getTourName());
	}
}
