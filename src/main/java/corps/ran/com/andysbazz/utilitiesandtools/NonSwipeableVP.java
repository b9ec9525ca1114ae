/*
 * Only touch handling changes; both constructors pass straight to ViewPager, for use from code and
 * from layout XML.
 */
package corps.ran.com.andysbazz.utilitiesandtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the finger does not page; only setCurrentItem moves it.
 */
public class NonSwipeableVP extends ViewPager {

    public NonSwipeableVP(Context context) {
        super(context);
    }

    public NonSwipeableVP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here leaves touches to the child pages instead of claiming them for a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
