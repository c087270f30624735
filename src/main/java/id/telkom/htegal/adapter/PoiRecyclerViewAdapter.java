/*
 * Binds rows of a cursor to cards. onBindViewHolder moves the cursor to the row's position and
 * copies the POI id, name, address and picture address into the holder; the picture loads through
 * the shared ImageLoader. The adapter owns its cursor: updateData closes the old one before taking
 * the new one. Each holder keeps the POI id of the row it last showed, so a click opens that POI's
 * detail with the adapter's catName.
 */
package id.telkom.htegal.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.htegal.PoiDetailActivityNew;
import id.telkom.htegal.R;
import id.telkom.htegal.model.Poi;

/**
 * One card per row of a tblpoi cursor: picture, name and address. A tap opens the detail of that
 * POI with catName as its category.
 */
public class PoiRecyclerViewAdapter extends
		RecyclerView.Adapter<PoiRecyclerViewAdapter.ViewHolder> {
	private Context ctx;
	/**
	 * The one cursor every row reads from. It stays open until updateData replaces it.
	 */
	private Cursor cursor;
	private String catName;
	private ImageLoader imageLoader;

	public PoiRecyclerViewAdapter(Context ctx, Cursor cursor, String catName) {
		this.ctx = ctx;
		this.cursor = cursor;
		this.catName = catName;
		// A list can be shown before any detail screen has initialized the shared loader.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(ctx).inflate(
				R.layout.row_poi, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// All rows share one cursor, so it must be moved to the row before any column is read.
		cursor.moveToPosition(position);
		// Kept in the holder because recycled holders are rebound. The click must use the id of
		// the row now shown.
		holder.poiId = cursor.getInt(cursor.getColumnIndex(Poi.POI_ID));
		holder.name.setText(cursor.getString(cursor.getColumnIndex(Poi.NAME)));
		holder.address.setText(cursor.getString(cursor
				.getColumnIndex(Poi.ADDRESS)));
		// The picture column's text is the image address given to the loader, which loads it
		// asynchronously into the view.
		imageLoader.displayImage(
				cursor.getString(cursor.getColumnIndex(Poi.PICTURE)),
				holder.picture);
	}

	@Override
	public int getItemCount() {
		// The row count always follows the cursor currently held.
		return cursor.getCount();
	}

	public void updateData(Cursor cursor) {
		// The old cursor is closed here, so callers must not use it afterwards. Passing the
		// current cursor again would close it before it is read.
		this.cursor.close();
		this.cursor = cursor;
		// Redraws every row from the new cursor.
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		ImageView picture;
		TextView name, address;
		int poiId;

		public ViewHolder(View itemView) {
			super(itemView);
			picture = (ImageView) itemView.findViewById(R.id.poi_picture);
			name = (TextView) itemView.findViewById(R.id.poi_name);
			address = (TextView) itemView.findViewById(R.id.poi_address);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Uses the id stored at the last bind and the same catName for every row.
			PoiDetailActivityNew.startThisActivity(ctx, poiId, catName);
		}
	}
}
