/*
 * Makes an auto-scrolling pager usable inside another scrolling parent and turns short taps into a
 * callback. On down and move events it asks the parent not to steal the gesture when there is more
 * than one page. On release it measures how far the finger travelled and, for a tap, notifies the
 * listener instead of passing the release to the pager.
 */
package cn.daltadex.yydb.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.daltadex.yydb.ui.widget.autoscrollviewpage.AutoScrollViewPager;

public class ChildViewPager extends AutoScrollViewPager {

    public interface OnSingleTouchListener{
        public void onSingleTouch(View view);
    }

    OnSingleTouchListener onSingleTouchListener;

    /**
     * Where the current gesture started; it is recorded on down and compared with the release
     * position.
     */
    PointF downPoint = new PointF();


    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean result = false;

        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();

                // With a single page there is nothing to swipe, so the parent may keep
                // intercepting and scroll normally.
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;

            case MotionEvent.ACTION_UP:
                // Straight-line distance in pixels; e.g. moving 3 right and 4 down gives 5, which
                // is not below 5, so it counts as a drag.
                float offset = PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y);
                if (offset < 5) {
                    onSingleTouch(this);
                    // Marking the event handled skips super.onTouchEvent, so the pager never sees
                    // this release.
                    result = true;
                }
                break;
        }

        if (!result) {
            result = super.onTouchEvent(evt);
        }
        return result;
    }


    public void onSingleTouch(View view){
        if (onSingleTouchListener != null){
            onSingleTouchListener.onSingleTouch(view);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }
}
