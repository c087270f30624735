/*
 * Mirrors a ViewPager as a horizontally scrolling row of TextView tabs. setViewPager registers
 * this view as the pager's page-change listener and builds one tab per adapter page from the page
 * titles. A tap on a tab sets the pager's current item. Each selection event then recolours the
 * tabs and scrolls the chosen one toward the centre before it is forwarded. The listener from
 * setOnPageChangeListener must be set before any pager event arrives, because all three callbacks
 * call it without a null check.
 */
package id.telkom.htegal.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of a ViewPager, titled by the adapter's page titles. A
 * tapped tab selects its page; the pager's events are handed on to the listener given by
 * setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements
		ViewPager.OnPageChangeListener {
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private Typeface typeface;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// A HorizontalScrollView holds a single direct child, so every tab goes into this one row.
		addView(tabLayout);
	}

	/** Applies to the tabs that setViewPager builds afterwards. */
	public void setTypeFace(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Registered before the tabs are built; every page event it receives is passed on to
		// listener.
		pager.addOnPageChangeListener(this);
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTypeface(typeface);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 20, 30, 20);
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabLayout.addView(tab);
		}
		// Marks the page that is current when the pager is attached, since no onPageSelected event
		// arrives for it.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			// The selected tab gets the accent colour and the others gray. setSelected also lets
			// state-based backgrounds follow the selection.
			tab.setTextColor(i == position ? Color.parseColor("#f74343")
					: Color.GRAY);
			if (i == position)
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		// The tabs are recoloured first, then the event is forwarded; this throws if no listener
		// was set.
		listener.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		listener.onPageScrollStateChanged(state);
	}
}
