package id.telkom.htegal.views;
// SKELETON (lead): compile-only placeholder; the issue-3 helper replaces this file whole.
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
public class TabPageIndicator extends HorizontalScrollView {
	public TabPageIndicator(Context c, AttributeSet a) { super(c, a); }
	public void setViewPager(ViewPager p) {}
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {}
	public void setTypeFace(Typeface t) {}
}
