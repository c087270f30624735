/*
 * Adapts a list of picture addresses to a Gallery. Each item is a fixed-size, centre-cropped
 * ImageView whose bitmap the shared ImageLoader singleton fetches. Item ids are simply the
 * positions.
 */
package id.telkom.htegal.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One ImageView per picture address for the detail screen's Gallery. The pictures load through
 * the shared ImageLoader, which PoiDetailActivityNew has initialized before it builds this adapter.
 */
public class PoiGalleryAdapter extends BaseAdapter {
	private Context ctx;
	private List<String> pictures;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PoiGalleryAdapter(Context ctx, List<String> pictures) {
		this.ctx = ctx;
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, keeping its size and scale type. displayImage is
		// called again so the loader puts this position's picture in place of the old one.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(ctx);
			// The parent is a Gallery, so its own LayoutParams type is used; 240 by 160 are
			// pixels.
			image.setLayoutParams(new Gallery.LayoutParams(240, 160));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.displayImage(pictures.get(position), image);
		return image;
	}
}
