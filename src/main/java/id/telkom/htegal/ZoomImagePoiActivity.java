/*
 * Reads an image list and an index from the intent and shows that one image through the shared
 * ImageLoader. The loader is given a default configuration if nothing has set it up yet.
 */
package id.telkom.htegal;

import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows one gallery picture large: picture "position" of the "data" list that
 * PoiDetailActivityNew puts in the intent.
 */
public class ZoomImagePoiActivity extends SherlockActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_image);

		ArrayList<String> data = (ArrayList<String>) getIntent().getSerializableExtra("data");
		// Defaults to 0, the first image, when the extra is missing. The value must be a valid
		// index into data.
		int position = getIntent().getIntExtra("position", 0);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns one loader for the whole app, so it is set up only once.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		imageLoader.displayImage(data.get(position), (ImageView) findViewById(R.id.iv_zoom_image));
	}
}
