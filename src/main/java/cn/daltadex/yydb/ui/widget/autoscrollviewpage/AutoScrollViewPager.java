package cn.daltadex.yydb.ui.widget.autoscrollviewpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval, back to the first after the last. A
 * touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int WHAT_SCROLL = 1;

    private long mInterval = 5000;
    private boolean mIsAutoScroll;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SCROLL) {
                scrollOnce();
                sendScrollMessage(mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * The first move comes after delayMillis, later ones every interval.
     */
    public void startAutoScroll(int delayMillis) {
        mIsAutoScroll = true;
        sendScrollMessage(delayMillis);
    }

    private void sendScrollMessage(long delayMillis) {
        mHandler.removeMessages(WHAT_SCROLL);
        mHandler.sendEmptyMessageDelayed(WHAT_SCROLL, delayMillis);
    }

    /**
     * With fewer than two pages there is nowhere to move, but the timer keeps running, so pages
     * that arrive later start moving.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            setCurrentItem((getCurrentItem() + 1) % count, true);
        }
    }

    /**
     * Watched here rather than in onTouchEvent, because the pages' own click listeners take the
     * events before the pager does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsAutoScroll) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeMessages(WHAT_SCROLL);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                sendScrollMessage(mInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAutoScroll) {
            sendScrollMessage(mInterval);
        }
    }

    /**
     * Stops the timer, so a closed screen is not kept alive by its pending messages.
     */
    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(WHAT_SCROLL);
        super.onDetachedFromWindow();
    }
}
