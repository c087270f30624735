/*
 * Runs one ticket list request. callApi tells the listener the call is starting. ListTicketTask
 * then builds the query from the session and paging values, fetches and parses it in the
 * background, and reports exactly one of onApiResultOk or onApiResultError on the UI thread. The
 * error text is kept in the task between the two threads.
 */
package id.telkom.htegal.apis;

import android.content.Context;
import android.os.AsyncTask;

import id.telkom.htegal.dao.ListTicketDao;
import id.telkom.htegal.utils.Constants;
import id.telkom.htegal.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of tickets and tours off the UI thread and hands the result to the listener
 * on the UI thread.
 */
public class ListTicketApi {

	/**
	 * onApiPreCall runs on the thread that calls callApi; the result methods run on the UI thread
	 * after the task.
	 */
	public interface ApiResultListener {
		public void onApiPreCall();
		public void onApiResultOk(ListTicketDao ticketDao);
		public void onApiResultError(String error);
	}

	ApiResultListener listener;
	String username;
	String token;
	String page;
	String limit;

	public ListTicketApi(Context ctx, ApiResultListener listener, String username, String token, String page, String limit) {
		this.listener = listener;
		this.username = username;
		this.token = token;
		this.page = page;
		this.limit = limit;
	}

	public void callApi() {
		// Called before the task starts, so the listener can prepare its screen before any result
		// arrives.
		listener.onApiPreCall();
		new ListTicketTask().execute();
	}

	private class ListTicketTask extends AsyncTask<Void, Void, ListTicketDao> {
		/**
		 * Set in doInBackground on each path that returns null and read in onPostExecute, so a
		 * null result always comes with a message.
		 */
		String error;

		@Override
		protected ListTicketDao doInBackground(Void... params) {
			try {
				String url = Constants.JSON_TICKET_URL + "?username=" + URLEncoder.encode(username, "UTF-8")
						+ "&token=" + URLEncoder.encode(token, "UTF-8")
						+ "&page=" + URLEncoder.encode(page, "UTF-8")
						+ "&limit=" + URLEncoder.encode(limit, "UTF-8");
				String result = Utils.getJsonResult(url);
				// Null from getJsonResult covers both an unreachable server and a status other
				// than 200.
				if (result == null) {
					error = "Can't reach the server";
					return null;
				}
				// A DAO whose data is null still counts as a success here. The listener decides
				// what that means.
				return new ListTicketDao(new JSONObject(result));
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this branch is not reached in practice.
				error = e.toString();
			} catch (JSONException e) {
				error = "Bad answer from the server";
			}
			return null;
		}

		@Override
		protected void onPostExecute(ListTicketDao result) {
			// Exactly one of the two callbacks runs for each call.
			if (result == null)
				listener.onApiResultError(error);
			else
				listener.onApiResultOk(result);
		}
	}
}
