/*
 * Shows the user's recharge history in a pull-to-refresh list paged by PagingHelper, which calls
 * loadPageData with a page index and a reload flag. A reload replaces the adapter data, and any
 * other page is appended. The title bar's right view opens RechargeActivity, and a RESULT_OK from
 * it reloads the list.
 */
package cn.daltadex.yydb.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.RechargeRecordResponse;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.PagingHelper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private RechargeRecordAdapter mAdapter;
	private PagingHelper mPagingHelper = new PagingHelper() {
		@Override
		protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
			NetworkHelper.instance().getRechargeRecordList(pageIndex, new ResponseListener<RechargeRecordResponse>() {
				@Override
				public void onResponse(Header header, RechargeRecordResponse response) {
					if (header.isSuccess() && response != null) {
						// Only a successful load reports its page index; a failed one ends loading
						// through onLoadComplete without it.
						onLoadPageComplete(pageIndex);
						if (isReload) {
							mAdapter.refreshData(response.getRechargeRecordList());
						} else {
							mAdapter.appendData(response.getRechargeRecordList());
						}
					} else {
						showToast("数据加载失败");
						onLoadComplete();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record_activity);
		initView();

		// Runs after initView so the helper is bound to the list and the adapter exists before a
		// response can arrive.
		mPagingHelper.reloadData();
	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPagingHelper.bind(mListView);

		mAdapter = new RechargeRecordAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 立即充值
	 */
	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
		Intent intent = new Intent(this, RechargeActivity.class);
		// Request code 1 is the one onActivityResult checks before reloading.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 充值成功，刷新数据
			mPagingHelper.reloadData();
		}
	}
}
