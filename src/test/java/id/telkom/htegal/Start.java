/*
 * Follows the app from its launcher activity through each screen it opens. Each pass builds the
 * current activity from the intent that started it, waits for it to settle, and prints its visible
 * text. The intent it started then names the next class. The loop ends when a screen starts
 * nothing.
 */
package id.telkom.htegal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is its host (`mvn test -Dtest=Start`): runs
 * the manifest's launcher activity against the stand-in server until the dashboard opens, and
 * prints what each screen shows.
 */
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class is looked up from the manifest's MAIN/LAUNCHER entry for this
		// package, so the first screen is never named in the test.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name;
		while (intent != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), intent)
					.setup().get();
			// Waits until the screen is finishing or has no pending start. peekNextStartedActivity
			// leaves the queued intent in place for getNextStartedActivity below.
			waitFor(() -> screen.isFinishing() || shadowOf(screen.getApplication()).peekNextStartedActivity() == null);
			StringBuilder shown = new StringBuilder();
			texts(screen.getWindow().getDecorView(), shown);
			System.out.println("== " + screen.getClass().getSimpleName() + ":" + shown);
			// This call removes the intent it returns; null means nothing was started and ends the
			// loop.
			intent = shadowOf(screen.getApplication()).getNextStartedActivity();
			launcher = intent == null ? null : intent.getComponent().getClassName();
		}
	}

	/**
	 * Depth-first walk that appends each shown TextView as " [text]". Buttons and edit fields
	 * count too, since they extend TextView.
	 */
	private static void texts(View view, StringBuilder shown) {
		if (view instanceof TextView && view.isShown())
			shown.append(" [").append(((TextView) view).getText()).append("]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), shown);
	}
}
