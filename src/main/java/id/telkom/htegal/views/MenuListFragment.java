/*
 * Builds the side menu from the dashboard's entry names, with Home put first and, on the ticket
 * screen only, Logout added last. A tapped row is mapped back to an action by position. Row 0 goes
 * home. Rows 1 to ENTRY_IDS.length open the dashboard entry at position - 1. Any row above that
 * can only be Logout.
 */
package id.telkom.htegal.views;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import id.telkom.htegal.DashboardActivity;
import id.telkom.htegal.TicketTourActivity;

import java.util.List;

/**
 * The side menu: Home, then the dashboard's entries, each opened as from the home screen; on the
 * ticket screen, Logout last.
 */
public class MenuListFragment extends ListFragment {
	List<String> entryNames;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After Home is inserted, row i shows entry i - 1 of ENTRY_IDS. The list returned by
		// getEntryNames must accept add, or these calls throw.
		entryNames = DashboardActivity.getEntryNames(getActivity());
		entryNames.add(0, "Home");
		if (getActivity() instanceof TicketTourActivity)
			entryNames.add("Logout");
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, entryNames));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (position == 0)
			DashboardActivity.startThisActivity(getActivity(), true);
		else if (position > DashboardActivity.ENTRY_IDS.length)
			((TicketTourActivity) getActivity()).logout();
		else
			DashboardActivity.openEntry(getActivity(), DashboardActivity.ENTRY_IDS[position - 1],
					entryNames.get(position), true);
	}
}
