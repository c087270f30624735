/*
 * Menu width is fixed once as screen width minus the behind offset. setMenu must run before
 * setBehindOffsetRes, an order the library does not require.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small replacement for the SlidingMenu library, which no package registry serves. It keeps only
 * the members this app calls and hands the sliding itself on to support-v4's DrawerLayout: the
 * content is the layout's first child and the menu a drawer at the start edge.
 */
public class SlidingMenu extends DrawerLayout {
	private View menu;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menu = view;
		addView(menu, new LayoutParams(menuWidth(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
	}

	/**
	 * The menu leaves this much of the content showing beside it.
	 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		menu.getLayoutParams().width = menuWidth();
	}

	public void setShadowDrawable(int resId) {
		setDrawerShadow(resId, GravityCompat.START);
	}

	/**
	 * DrawerLayout sizes the shadow from its drawable.
	 */
	public void setShadowWidthRes(int resId) {
	}

	/**
	 * How far the content darkens while the menu is open, from 0 to 1.
	 */
	public void setFadeDegree(float degree) {
		setScrimColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	/**
	 * Mode 1 (full screen) lets a swipe anywhere open the menu; DrawerLayout opens it from the edge
	 * in every mode.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public boolean isMenuShowing() {
		return isDrawerVisible(GravityCompat.START);
	}

	public void toggle() {
		if (isMenuShowing())
			closeDrawer(GravityCompat.START);
		else
			openDrawer(GravityCompat.START);
	}

	private int menuWidth() {
		return getResources().getDisplayMetrics().widthPixels - behindOffset;
	}
}
