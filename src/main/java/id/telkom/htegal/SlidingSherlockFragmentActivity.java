/*
 * Wraps every content view in a SlidingMenu created in onCreate. Both setContentView overloads
 * pass the content to setContent and make the SlidingMenu itself the activity's view. slidingMenu
 * is null until onCreate runs, so subclasses must call super.onCreate before setContentView or
 * setBehindContentView.
 */
package id.telkom.htegal;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A SherlockFragmentActivity whose content sits above a sliding side menu. setContentView places
 * the content, setBehindContentView the menu.
 */
public class SlidingSherlockFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent and passed to the View overload, so both overloads take the same
		// path.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		// The superclass receives the menu widget, which now holds the content, as the whole
		// screen.
		super.setContentView(slidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		// The menu layout is also inflated with no parent before SlidingMenu takes it.
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * The menu opens below the action bar, so the bar stays in place either way.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
