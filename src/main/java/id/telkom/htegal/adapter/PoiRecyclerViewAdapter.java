package id.telkom.htegal.adapter;
// SKELETON (lead): compile-only placeholder; the issue-3 helper replaces this file whole.
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
public class PoiRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public PoiRecyclerViewAdapter(Context ctx, Cursor cursor, String catName) {}
	public void updateData(Cursor cursor) {}
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
	public int getItemCount() { return 0; }
}
