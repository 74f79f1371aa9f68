/*
 * setViewPager makes the indicator the pager's page-change listener, caches the page count and
 * current page, and forwards every page event to the listener set through its own
 * setOnPageChangeListener. onMeasure sizes the row of dots from the count, onDraw centres it and
 * fills the dot at mCurrentPage, and a global layout listener re-reads the count whenever it
 * differs from the cached one.
 */
package cn.daltadex.yydb.ui.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.daltadex.yydb.R;

/**
 * One dot per page of the bound ViewPager, centred, with the current page's dot in red.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * Cached page count, compared with the adapter's on each layout to spot a change.
     */
    private int mCount;

    /**
     * The r7 PagerAdapter hides its observer registration, so a change in the page count is
     * caught on the layout pass the pager makes after its adapter notifies.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getCount() != mCount) {
                notifyDataSetChanged();
            }
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp radius; at density 2 it is 6 px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(0xFFCCCCCC);
        mFillPaint.setColor(getResources().getColor(R.color.red));
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots of diameter 2r with gaps of 2r span (4n - 2)r: three pages at r = 6 px need 60 px,
        // while no pages take no width.
        int width = count == 0 ? 0 : (int) Math.ceil((count * 4 - 2) * mRadius);
        int height = (int) Math.ceil(2 * mRadius);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Centres are two diameters apart.
        float distance = 4 * mRadius;
        // Centre of the first dot: in a 60 px wide view with three dots 24 px apart, (60 - 48) / 2
        // gives 6, one radius in.
        float left = (getWidth() - distance * (count - 1)) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + distance * i, centerY, mRadius,
                    i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // The pager keeps a single such listener, so other code should listen through this
        // indicator, which forwards each event.
        mViewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first, since the pager is used without a null check.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        mCount = getCount();
        // The current page is read back from the pager, which may have moved it when the pages
        // changed.
        mCurrentPage = mViewPager.getCurrentItem();
        // A new layout is requested because the width depends on the count.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tracked here so onDraw fills the new dot before the forwarded listener runs.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
