package id.telkom.htegal.views;
// SKELETON (lead): compile-only placeholder; the issue-3 helper replaces this file whole.
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import java.util.List;
import java.util.Map;
public class PoiListIndicatorFragmentAdapter extends FragmentStatePagerAdapter {
	public PoiListIndicatorFragmentAdapter(FragmentManager fm, List<Map<String, String>> l, List<Fragment> f) { super(fm); }
	public boolean isItemEmpty(int position) { return false; }
	public void changeData(int position, Fragment fragment) {}
	public Fragment getItem(int position) { return null; }
	public int getCount() { return 0; }
}
