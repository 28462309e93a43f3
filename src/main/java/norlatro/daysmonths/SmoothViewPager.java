/*
 * Passes the inflater's context and attributes straight to ViewPager, adding no behaviour of its
 * own.
 */
package norlatro.daysmonths;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The flashcard pager that main.xml inflates.
 */
public class SmoothViewPager extends ViewPager {

	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
