/*
 * Lists the products of one category, whose id and title come from intent extras written by
 * startSelf. Pages are requested by category id and page index. A reload replaces the rows and any
 * later page is appended, and after each successful page the title shows the name and the number
 * of rows loaded so far. Tapping a row opens the product's DetailActivity, and the title bar's
 * right button adds every loaded product to the cart.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.PagingHelper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CategoryDetailActivity extends BaseTitleActivity {

    /**
     * Set from the intent in onCreate before the first load; each page request reads it.
     */
    private String mCategoryId;
    private String mTitle;

    private CategoryDetailAdapter mAdapter;
    private PullToRefreshListView mListView;

    private PagingHelper mPagingHelper = new PagingHelper() {
        @Override
        protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
            // The request carries only the category id and the page index; pageSize is not sent.
            NetworkHelper.instance().getProductListByCategoryId(mCategoryId, pageIndex, new ResponseListener<ProductListResponse>() {
                @Override
                public void onResponse(Header header, ProductListResponse response) {
                    hideProgressDialog();
                    if (header.isSuccess() && response != null) {
                        onLoadPageComplete(pageIndex);
                        List<ProductDetail> productDetails = response.getProductDetailList();
                        // A reload replaces the rows and other loads append. If the first page
                        // holds 20 items and the next holds 20 more, the title number goes from 20
                        // to 40.
                        if (isReload) {
                            mAdapter.refreshData(response.getProductDetailList());
                        } else {
                            mAdapter.appendData(productDetails);
                        }
                        // The count is the number of rows loaded so far, not the category's total.
                        setTitle(mTitle, mAdapter.getCount());
                    } else {
                        // A failed request or a null body ends the loading state and leaves the
                        // rows as they were.
                        onLoadComplete();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_detail_activity);

        initView();

        // Loading starts only when an intent is present; without one, mCategoryId stays null and
        // no request is made.
        Intent intent = getIntent();
        if (intent != null) {
            mCategoryId = intent.getStringExtra("CategoryId");
            mTitle = intent.getStringExtra("Title");
            // The title shows 0 until the first page arrives.
            setTitle(mTitle, 0);
            showProgressDialog();
            mPagingHelper.reloadData();
        }
    }

    @Override
    public void onClickRightView(View view) {
        super.onClickRightView(view);

        // Adds all loaded rows in one call, which covers only the pages fetched so far; an empty
        // list is skipped.
        if (!mAdapter.isEmpty()) {
            CartManager.instance().addToCart(mAdapter.getDataList());
        }
    }

    private void setTitle(String title, int num) {
        // The string pattern takes the title first and the count second.
        getTitleBar().setTitle(getString(R.string.category_detail_title_pattern, title, num));
    }

    @Override
    protected void initView() {
        super.initView();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPagingHelper.bind(mListView);

        mAdapter = new CategoryDetailAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows take list positions, so they are subtracted before the adapter is
                // indexed.
                int headCount = mListView.getRefreshableView().getHeaderViewsCount();
                ProductDetail productDetail = mAdapter.getItem(position - headCount);
                DetailActivity.startSelf(CategoryDetailActivity.this, productDetail.getProduct().getId());
            }
        });
    }

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void startSelf(Context context, String categoryId, String title) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("CategoryId", categoryId);
        intent.putExtra("Title", title);
        context.startActivity(intent);
    }
}
