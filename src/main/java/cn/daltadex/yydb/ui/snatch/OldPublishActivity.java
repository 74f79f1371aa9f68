/*
 * Lists earlier draws of one product, whose id arrives as the "ProductId" intent extra. onCreate
 * reads the id, sets the layout and calls initView, which binds the pull-to-refresh list to
 * mPagingHelper and starts the first reload under a progress dialog. Each page request then fills
 * or extends OldPublishAdapter.
 */
package cn.daltadex.yydb.ui.snatch;

import android.os.Bundle;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.PagingHelper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OldPublishActivity extends BaseTitleActivity {
    private PullToRefreshListView mListView;
    private OldPublishAdapter     mAdapter;
    private String                mProductId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView so the first page request already has the id; it is null when the
        // extra is absent.
        mProductId = getIntent().getStringExtra("ProductId");
        setContentView(R.layout.old_publish_activity);
        initView();
    }
    
    @Override
    protected void initView() {
        super.initView();
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new OldPublishAdapter(this);
        mListView.setAdapter(mAdapter);
        mPagingHelper.bind(mListView);
        loadData();
    }
    
    private void loadData(){
        showProgressDialog();
        // The progress dialog is closed by the response callback, not here.
        mPagingHelper.reloadData();
    }


    private PagingHelper mPagingHelper = new PagingHelper() {
        @Override
        protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
            NetworkHelper.instance().getOldPublishList(mProductId, pageIndex, new ResponseListener<ProductListResponse>() {
                @Override
                public void onResponse(Header header,ProductListResponse response) {
                    // Runs on every response, including later page loads where no dialog was
                    // shown.
                    hideProgressDialog();
                    if(header.isSuccess()&&response!=null){
                        // Success records the page first, then replaces the rows on a reload or
                        // appends them otherwise.
                        onLoadPageComplete(pageIndex);
                        if(isReload){
                            mAdapter.refreshData(response.getProductDetailList());
                        }else{
                            mAdapter.appendData(response.getProductDetailList());
                        }
                    }else{
                        // Failure ends the loading state, keeps the existing rows and shows a
                        // toast.
                        onLoadComplete();
                        showToast("数据加载失败");
                    }
                    
                }
            });
        }
    };
}
