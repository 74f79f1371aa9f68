/*
 * Base fragment for a screen with one pull-to-refresh list and an empty view. It forwards the
 * PagingHelper's page requests to the subclass's loadPageData and exposes the list, empty-view
 * texts and helper so subclasses can fill them and report loads as done.
 */
package cn.daltadex.yydb.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltadex.yydb.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class SingleListFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    private TextView mEmptyTitleView;
    private TextView mEmptyContentView;

    /**
     * Bridges the helper's page requests to this fragment's abstract loadPageData with the same
     * arguments.
     */
    private PagingHelper mPagingHelper = new PagingHelper() {
        @Override
        protected void loadPageData(boolean reload, int pageIndex, int pageSize) {
            SingleListFragment.this.loadPageData(reload, pageIndex, pageSize);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_list_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds paging with scroll-to-end loading on. The list shows the layout's empty view whenever
     * it has no items, and subclasses set its title and content texts.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mPagingHelper.bind(mListView);

        View emptyView = view.findViewById(R.id.empty_view);
        mEmptyTitleView = (TextView) emptyView.findViewById(R.id.title);
        mEmptyContentView = (TextView) emptyView.findViewById(R.id.content);
        mListView.setEmptyView(emptyView);
    }

    protected PullToRefreshListView getListView() {
        return mListView;
    }

    protected TextView getEmptyTitleView() {
        return mEmptyTitleView;
    }

    protected TextView getEmptyContentView() {
        return mEmptyContentView;
    }

    protected PagingHelper getPagingHelper() {
        return mPagingHelper;
    }

    /**
     * Subclasses fetch the given page and must end with getPagingHelper().onLoadPageComplete or
     * onLoadComplete, or later loads stay blocked. When reload is true they replace the list
     * contents; otherwise they append.
     */
    protected abstract void loadPageData(boolean reload, int pageIndex, int pageSize);

}
