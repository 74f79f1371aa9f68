package cn.daltadex.yydb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.daltadex.yydb.R;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/**
 * Pull to refresh around a GridViewWithHeaderAndFooter. The grid takes its attributes (such as
 * android:numColumns) from this view's XML.
 */
public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHeaderGridView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);
        // The attributes carry this view's id too, so the grid gets an id of its own.
        gridView.setId(R.id.gridview);
        return gridView;
    }

    /**
     * This library version only shows the header on setRefreshing() and tells no listener, while
     * HomeFragment and PublishFragment refresh through setRefreshing(). So the pull listener is
     * told here, as after a pull.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (getState() == State.MANUAL_REFRESHING) {
            try {
                Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
                field.setAccessible(true);
                OnRefreshListener2<GridViewWithHeaderAndFooter> listener = (OnRefreshListener2<GridViewWithHeaderAndFooter>) field.get(this);
                if (listener != null) {
                    listener.onPullDownToRefresh(this);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
