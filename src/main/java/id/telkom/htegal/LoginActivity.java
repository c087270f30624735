/*
 * Checks that both fields are filled, then sends the credentials to the login address on a
 * background thread through LoginTask. If the answer's status code is 200, the user name and token
 * from its data are saved with Utils.saveSession. The dashboard then opens with the activities
 * above it cleared, and this screen finishes. Every other outcome shows one toast. LoginTask is an
 * inner class so it can use ctx and this activity's finish().
 */
package id.telkom.htegal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import id.telkom.htegal.utils.Constants;
import id.telkom.htegal.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a user name and password; a good login stores the session and opens the dashboard.
 */
public class LoginActivity extends SherlockActivity implements View.OnClickListener{

	EditText editUsername;
	EditText editPassword;
	Button btnLogin;
	/**
	 * This activity itself, used by the inner task for toasts, the session and starting the
	 * dashboard.
	 */
	Context ctx = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		editUsername = (EditText)findViewById(R.id.login_username);
		editPassword = (EditText)findViewById(R.id.login_password);
		btnLogin = (Button)findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String username = editUsername.getText().toString();
		String password = editPassword.getText().toString();
		// An exact comparison with the empty string, so a field holding only spaces passes.
		if(username.equals("") || password.equals("")){
			Toast.makeText(ctx, "Please fill in user name and password", Toast.LENGTH_LONG).show();
			return;
		}
		new LoginTask(username, password).execute();
	}

	public static void startThisActivity(Context ctx) {
		Intent intent = new Intent(ctx,LoginActivity.class);
		ctx.startActivity(intent);
	}

	public class LoginTask extends AsyncTask<Void, Void, String>{
		String username;
		String password;

		public LoginTask(String username, String password){
			this.username = username;
			this.password = password;
		}

		@Override
		public String doInBackground(Void... params) {
			try {
				// Both values are URL-encoded as UTF-8, so for example "a&b" is sent as "a%26b"
				// and cannot split the query.
				return Utils.getJsonResult(Constants.JSON_LOGIN_URL + "?username=" + URLEncoder.encode(username, "UTF-8")
						+ "&password=" + URLEncoder.encode(password, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this branch is not reached in practice. If it
				// were, the null would end in the "Login failed" toast.
				return null;
			}
		}

		@Override
		public void onPostExecute(String result) {
			// A refused login and an unreachable server (null body) end the same way.
			if(result!=null){
				try {
					JSONObject json = new JSONObject(result);
					// getJSONObject and getInt throw JSONException when "status" or "code" is
					// missing, which also falls through to the failure toast.
					if(json.getJSONObject("status").getInt("code")==200){
						JSONObject data = json.getJSONObject("data");
						Utils.saveSession(ctx, data.getString("username"), data.getString("token"));
						// true adds CLEAR_TOP, so a dashboard already in the task is reused with
						// the screens above it removed.
						DashboardActivity.startThisActivity(ctx, true);
						// Removes the login screen so Back from the dashboard does not return to
						// it.
						finish();
						// Skips the failure toast below.
						return;
					}
				} catch (JSONException e) {
				}
			}
			Toast.makeText(ctx, "Login failed", Toast.LENGTH_LONG).show();
		}
	}
}
