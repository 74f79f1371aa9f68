/*
 * Lists products that match a keyword received in the "Keyword" extra, in a pull-to-refresh list
 * paged by a PagingHelper. initView binds the helper to the list and calls reloadData, which leads
 * to loadPageData. loadPageData requests one page from NetworkHelper and, on success, either
 * replaces the adapter data (reload) or appends to it. A header text shows the keyword and the
 * number of items loaded, starting at 0. Tapping a row opens DetailActivity for that product's id.
 */
package cn.daltadex.yydb.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.PagingHelper;
import cn.daltadex.yydb.ui.snatch.CategoryDetailAdapter;
import cn.daltadex.yydb.ui.snatch.DetailActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SearchResultActivity extends BaseActivity {

    private String mKeyword;
    private PullToRefreshListView mListView;
    private CategoryDetailAdapter mAdapter;

    private TextView mKeywordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initView because setKeywordView and loadPageData both use it; it is null if
        // the activity is started without the extra.
        mKeyword = getIntent().getStringExtra("Keyword");

        setContentView(R.layout.search_result_activity);

        initView();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);

        // mPagingHelper is a field initializer, so it already exists here; it must be bound to the
        // list before reloadData is called below.
        mPagingHelper.bind(mListView);

        mAdapter = new CategoryDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable view may carry header views, which shift click positions. With
                // one header, tapping position 3 maps to adapter item 2.
                ListView listView = mListView.getRefreshableView();
                int headCount = listView.getHeaderViewsCount();
                Product product = mAdapter.getItem(position - headCount).getProduct();
                DetailActivity.startSelf(SearchResultActivity.this, product.getId());
            }
        });

        mKeywordView = (TextView) findViewById(R.id.keyword);
        // Shows a count of 0 until the first page response updates it.
        setKeywordView(mKeyword, 0);

        mPagingHelper.reloadData();
    }

    private void setKeywordView(String keyword, int num) {
        mKeywordView.setText(getString(R.string.search_result_keyword_pattern, keyword, num));
    }

    private PagingHelper mPagingHelper = new PagingHelper() {

        @Override
        protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
            // Only the keyword and the page index from the helper vary per call; pageSize is not
            // passed to the request.
            NetworkHelper.instance().getProductList("", mKeyword, pageIndex, 1, 0,
                    new ResponseListener<ProductListResponse>() {
                        @Override
                        public void onResponse(Header header, ProductListResponse response) {
                            // onLoadPageComplete runs only on success and before the list is
                            // touched; any failure or null response calls onLoadComplete instead
                            // and leaves the data as it was.
                            if (header.isSuccess() && response != null) {
                                onLoadPageComplete(pageIndex);

                                List<ProductDetail> productDetailList = response.getProductDetailList();

                                if (productDetailList != null && !productDetailList.isEmpty()) {
                                    if (isReload) {
                                        mAdapter.refreshData(productDetailList);
                                    } else {
                                        mAdapter.appendData(response.getProductDetailList());
                                    }

                                    // Shows the number of items loaded so far, not a server-side
                                    // total. An empty next page leaves it as it was.
                                    setKeywordView(mKeyword, mAdapter.getCount());
                                } else if (isReload) {
                                    // A reload without items empties the list and its count.
                                    mAdapter.refreshData(productDetailList);
                                    setKeywordView(mKeyword, mAdapter.getCount());
                                }
                            } else {
                                onLoadComplete();
                            }
                        }
                    });
        }
    };
}
