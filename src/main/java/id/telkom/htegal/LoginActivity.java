package id.telkom.htegal;
// SKELETON (lead): compile-only placeholder; the issue-5 helper replaces this file whole.
import android.content.Context;
import com.actionbarsherlock.app.SherlockActivity;
public class LoginActivity extends SherlockActivity {
	public static void startThisActivity(Context ctx) {}
}
