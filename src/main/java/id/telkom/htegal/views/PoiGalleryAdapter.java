package id.telkom.htegal.views;
// SKELETON (lead): compile-only placeholder; the issue-4 helper replaces this file whole.
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.List;
public class PoiGalleryAdapter extends BaseAdapter {
	public PoiGalleryAdapter(Context ctx, List<String> pictures) {}
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
