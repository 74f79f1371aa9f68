/*
 * Shows a paged list of BaskDetail entries for an optional id, fetched through
 * NetworkHelper.getBaskList and displayed by BaskAdapter, with an empty view for no entries. The
 * startSelf overloads launch it with or without the "id" extra. onCreate reads that extra before
 * initView starts the first load. Tapping a row passes the whole BaskDetail object to
 * BaskDetailActivity.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.BaskDetail;
import cn.daltadex.yydb.network.protocol.response.BaskListResponse;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.PagingHelper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaskActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    /**
     * The "" default is overwritten in handleIntent; getStringExtra returns null when the extra is
     * absent, so mId becomes null after either startSelf call that sends no id.
     */
    private String mId = "";

    private PullToRefreshListView mListView;

    private BaskAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, because reloadData there issues the first request with mId.
        handleIntent(getIntent());

        setContentView(R.layout.bask_activity);

        initView();
    }

    private void handleIntent(Intent intent) {
        mId = intent.getStringExtra("id");
    }

    @Override
    protected void initView() {
        super.initView();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);

        mPagingHelper.bind(mListView);

        View emptyView = findViewById(R.id.empty_view);
        // The list shows this view whenever the adapter holds no rows, such as after a reload that
        // returns nothing.
        mListView.setEmptyView(emptyView);

        mAdapter = new BaskAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mPagingHelper.reloadData();
    }

    @Override
    public void onClickLeftView(View v) {
        super.onClickLeftView(v);

        finish();
    }

    @Override
    public void onClickRightView(View v) {
        super.onClickRightView(v);
    }

    private PagingHelper mPagingHelper = new PagingHelper() {

        @Override
        protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
            // Only mId and the page index are sent; pageSize from the helper is not used.
            NetworkHelper.instance().getBaskList(mId, pageIndex, new ResponseListener<BaskListResponse>() {
                @Override
                public void onResponse(Header header, BaskListResponse response) {
                    if (header.isSuccess() && response != null) {
                        onLoadPageComplete(pageIndex);

                        // The list from the response goes to the adapter as returned, with no null
                        // or empty check, unlike the search results screen.
                        if (isReload) {
                            mAdapter.refreshData(response.getBaskList());
                        } else {
                            mAdapter.appendData(response.getBaskList());
                        }
                    } else {
                        onLoadComplete();
                    }
                }
            });
        }
    };

    public static void startSelf(Context context, String id) {
        Intent intent = new Intent(context, BaskActivity.class);
        // A null or empty id sends no extra, so this acts like the one-argument overload.
        if(!TextUtils.isEmpty(id)) {
            intent.putExtra("id", id);
        }
        context.startActivity(intent);
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, BaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = mListView.getRefreshableView();
        int headCount = listView.getHeaderViewsCount();

        // Subtracts the refreshable view's header count so the click position maps to the adapter
        // index; with one header, position 1 is item 0.
        BaskDetail baskDetail = mAdapter.getItem(position - headCount);

        BaskDetailActivity.startSelf(this, baskDetail);
    }
}
