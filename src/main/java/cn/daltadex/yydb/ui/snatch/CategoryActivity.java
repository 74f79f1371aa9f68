/*
 * Shows all product categories in a pull-to-refresh list below a header view, and opens the
 * matching category detail screen when one is tapped. The whole list comes from a single request
 * made through the paging helper, which is first triggered from onCreate behind a progress dialog.
 * Two public methods open the search screen and an all-products detail screen.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.CategoryResponse;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.PagingHelper;
import cn.daltadex.yydb.ui.search.SearchActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CategoryActivity extends BaseTitleActivity {

    public static final String TEN_PREFECTURE_ID = "14";

    private CategoryAdapter mAdapter;
    private PullToRefreshListView mListView;

    /**
     * A single request returns every category; the page size is not sent. On success the page is
     * marked loaded and the adapter's rows are replaced whether or not this is a reload. On
     * failure or a null body, onLoadComplete only ends the loading state.
     */
    private PagingHelper mPagingHelper = new PagingHelper() {
        @Override
        protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
            NetworkHelper.instance().getCategoryList(new ResponseListener<ArrayList<CategoryResponse>>() {
                @Override
                public void onResponse(Header header, ArrayList<CategoryResponse> response) {
                    // Runs on both paths, so the dialog shown in onCreate closes even when the
                    // request fails.
                    hideProgressDialog();
                    if (header.isSuccess() && response != null) {
                        onLoadPageComplete(pageIndex);
                        mAdapter.refreshData(response);
                    } else {
                        onLoadComplete();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_activity);

        initView();

        // The dialog stays up until the first response arrives.
        showProgressDialog();
        mPagingHelper.reloadData();
    }

    @Override
    protected void initView() {
        super.initView();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPagingHelper.bind(mListView);

        // add header
        View headerView = LayoutInflater.from(this).inflate(R.layout.category_header, null);
        // Passing false as isSelectable keeps the header from acting as an item, but it still
        // takes list positions. It is added before setAdapter, which older Android versions
        // require.
        mListView.getRefreshableView().addHeaderView(headerView, null, false);

        mAdapter = new CategoryAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count every header on the inner ListView: with one header,
                // tapping position 3 gives adapter item 2.
                int count = mListView.getRefreshableView().getHeaderViewsCount();
                CategoryResponse categoryResponse = mAdapter.getItem(position - count);
                CategoryDetailActivity.startSelf(CategoryActivity.this, categoryResponse.getId(), categoryResponse.getName());
            }
        });
    }

    public void onClickSearch(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the detail screen with an empty category id and a fixed title instead of a chosen
     * category.
     */
    public void onClickAllProduct(View v) {
        CategoryDetailActivity.startSelf(this, "", "全部商品");
    }
}
