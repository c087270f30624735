/*
 * Runs a name search within one category each time the search text changes and swaps the result
 * into the list. The category id and title come from the intent extras Category._ID and
 * Category.NAME. search wraps Poi.getAllPoiByName with that id, Poi.NAME and Poi.DEFAULT_LIMIT.
 * The adapter is kept in a field so the text watcher can hand it each new cursor.
 */
package id.telkom.htegal;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;

import id.telkom.htegal.adapter.PoiRecyclerViewAdapter;
import id.telkom.htegal.model.Category;
import id.telkom.htegal.model.Poi;
import id.telkom.htegal.utils.Utils;

/**
 * Search screen opened by Utils.goSearch: the POIs of the parent category Category._ID whose name
 * holds the typed text, refreshed as the text changes. A tap opens the detail.
 */
public class SearchActivity extends SherlockActivity {
	/**
	 * One Poi reused for every search on this screen.
	 */
	Poi poi;
	String catId, catName;
	PoiRecyclerViewAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// The key is Category._ID ("_id"), not the Category.ID key used in the fragment arguments.
		catId = getIntent().getStringExtra(Category._ID);
		catName = getIntent().getStringExtra(Category.NAME);
		Utils.setTitle(this, getSupportActionBar(), catName);

		poi = new Poi(this);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The empty text matches every POI of the category.
		mAdapter = new PoiRecyclerViewAdapter(this, search(""), catName);
		recyclerView.setAdapter(mAdapter);

		EditText searchText = (EditText) findViewById(R.id.search_text);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, deleting text included, queries again on the UI thread. updateData
				// closes the previous cursor.
				mAdapter.updateData(search(s.toString()));
			}
		});
	}

	private Cursor search(String text) {
		return poi.getAllPoiByName(text, catId, Poi.NAME, Poi.DEFAULT_LIMIT);
	}
}
