package id.telkom.htegal;
// SKELETON (lead): compile-only placeholder; the issue-3 helper replaces this file whole.
import android.support.v4.app.Fragment;
public class PoiListFragment extends Fragment {
	public static PoiListFragment newInstance(String catId, String catName, boolean isNearby, boolean isTop) { return new PoiListFragment(); }
}
