/*
 * Serves the pager's pages from a list of fragments that may hold null slots. A null slot gets a
 * blank Fragment until changeData puts the real one in. The page count comes from fragments, while
 * titles come from the same index of listSubCategory, so both lists must be in the same order and
 * listSubCategory must be at least as long.
 */
package id.telkom.htegal.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import id.telkom.htegal.model.Category;

import java.util.List;
import java.util.Map;

/**
 * One page per entry of fragments, titled by the Category.NAME of the same entry of
 * listSubCategory. A null entry shows an empty page until changeData fills it.
 */
public class PoiListIndicatorFragmentAdapter extends FragmentStatePagerAdapter {
	private List<Map<String, String>> listSubCategory;
	private List<Fragment> fragments;

	public PoiListIndicatorFragmentAdapter(FragmentManager fm,
			List<Map<String, String>> listSubCategory, List<Fragment> fragments) {
		super(fm);
		this.listSubCategory = listSubCategory;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		if (isItemEmpty(position))
			return new Fragment();
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// A placeholder is not in fragments: POSITION_NONE makes notifyDataSetChanged destroy it
		// and ask getItem again, which then gives the fragment set by changeData.
		if (fragments.contains(object))
			return POSITION_UNCHANGED;
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// This is null when the map has no Category.NAME key.
		return listSubCategory.get(position).get(Category.NAME);
	}

	public boolean isItemEmpty(int position) {
		// True until changeData fills the slot.
		return fragments.get(position) == null;
	}

	public void changeData(int position, Fragment fragment) {
		// Only the list slot is replaced; the pager picks up the change when notifyDataSetChanged
		// runs.
		fragments.set(position, fragment);
	}
}
