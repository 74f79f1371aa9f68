/*
 * Tracks page-by-page loading for a pull-to-refresh list. Pulling down reloads from page 1, and
 * reaching the last visible item requests the page after the last one confirmed. Subclasses
 * implement loadPageData and must report back through onLoadPageComplete or onLoadComplete. Until
 * then mIsLoading stays set and both triggers are ignored.
 */
package cn.daltadex.yydb.ui;

import cn.daltadex.yydb.utils.Logger;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class PagingHelper {

    public static final int PAGE_INDEX_START = 1;
    public static final int PAGE_SIZE_DEFAULT = 10;

    private PullToRefreshAdapterViewBase mPtrView;
    /**
     * Last page reported by onLoadPageComplete. It is 0 before any page has loaded, so the first
     * scroll-to-end asks for page 1.
     */
    private int mCurrentPage;

    // 每页显示条目的数量: 默认
    private int mPageSize = PAGE_SIZE_DEFAULT;

    // 是否正在加载
    private boolean mIsLoading;

    protected abstract void loadPageData(final boolean reload, final int pageIndex, final int pageSize);

    /**
     * Only pull-from-start is enabled, so onPullUpToRefresh merely logs. Passing false for
     * isListenerLastItem turns off loading further pages on scroll.
     */
    public void bind(PullToRefreshAdapterViewBase ptrView, boolean isListenerLastItem) {

        mPtrView = ptrView;
        ptrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshAdapterViewBase>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshAdapterViewBase> refreshView) {
                Logger.d("onPullDownToRefresh---mCurrentPage=" + mCurrentPage);
                if (!mIsLoading) {
                    mIsLoading = true;
                    reloadData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshAdapterViewBase> refreshView) {
                Logger.d("onPullUpToRefresh---mCurrentPage=" + mCurrentPage);
            }
        });

        if (isListenerLastItem) {
            ptrView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    Logger.d("onLastItemVisible---mCurrentPage=" + mCurrentPage);
                    if (!mIsLoading) {
                        mIsLoading = true;
                        // After onLoadPageComplete(2) with the default size, this requests page 3
                        // with 10 items.
                        loadPageData(false, mCurrentPage + 1, mPageSize);
                    }

                }
            });
        }
    }

    public void bind(PullToRefreshAdapterViewBase ptrView) {
        bind(ptrView, true);
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public int getPageSize() {
        return mPageSize;
    }

    // 加载完成
    public void onLoadComplete() {
        mIsLoading = false;
        if (mPtrView != null) {
            mPtrView.onRefreshComplete();
        }
    }

    /**
     * Records which page arrived so the next scroll-to-end continues from it. A reload should
     * report PAGE_INDEX_START here.
     */
    public void onLoadPageComplete(int pageIndex) {
        mCurrentPage = pageIndex;
        onLoadComplete();
    }

    // 重新从第一页加载数据
    public void reloadData() {
        loadPageData(true, PAGE_INDEX_START, mPageSize);
    }
}
