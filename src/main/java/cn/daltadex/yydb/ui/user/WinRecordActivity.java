/*
 * Shows the logged-in user's winning records as a list. onCreate binds the views, then requests
 * the list from the network with the user's vid. The callback appends the returned product details
 * to the adapter, or shows a failure toast. Tapping a row opens WinRecordDetailActivity for that
 * row's product id. initView runs before updateData because the adapter must exist before the
 * response arrives.
 */
package cn.daltadex.yydb.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.user.LoginHelper;

/**
 * 中奖记录
 * 
 */
public class WinRecordActivity extends BaseTitleActivity {

    private ListView mListView;
    private WinRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_record_activity);
        initView();
        updateData();
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (ListView) findViewById(R.id.listview);
        View emptyView = findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductDetail detail = mAdapter.getItem(position);
                WinRecordDetailActivity.startSelf(WinRecordActivity.this, detail.getProduct().getId());
            }
        });
        // The adapter is created only once, so a repeated initView keeps the existing adapter and
        // its data.
        if (mAdapter == null) {
            mAdapter = new WinRecordAdapter(this);
            mListView.setAdapter(mAdapter);
        }
    }

    private void updateData() {
        showProgressDialog();
        String vid = LoginHelper.instance().getVid();
        NetworkHelper.instance().getWinRecordList(vid, 0, new ResponseListener<ProductListResponse>() {
            @Override
            public void onResponse(Header header, ProductListResponse response) {
                WinRecordActivity.this.hideProgressDialog();
                // A success header with a null body still counts as a failure. Data is appended
                // rather than replaced, so rows from earlier loads stay in the list.
                if (header.isSuccess() && response != null) {
                    mAdapter.appendData(response.getProductDetailList());
                } else {
                    showToast("数据加载失败!");
                }
            }
        });
    }
}
