/*
 * Shows the orders just placed. A header line gives the order count and the sum of each order's
 * getNum, and the list below has one row per order through PayResultAdapter. The order list
 * arrives as a parcelable extra and must be read before initView, which uses it.
 */
package cn.daltadex.yydb.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.OrderInfo;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.user.SnatchRecordActivity;

import java.util.ArrayList;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseActivity {

	private ListView mListView;
	private PayResultAdapter mAdapter;
	private ArrayList<OrderInfo> mOrderInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		setContentView(R.layout.pay_result_activity);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);

		View headerView = LayoutInflater.from(this).inflate(R.layout.pay_result_header_view, null);
		TextView payResultView = (TextView) headerView.findViewById(R.id.pay_result);
		payResultView.setText(Html.fromHtml(getString(R.string.pay_result_pattern,
				mOrderInfoList.size(), calcOrderPrice())));

		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headerView);
		mAdapter = new PayResultAdapter(this);
		mListView.setAdapter(mAdapter);
		mAdapter.refreshData(mOrderInfoList);
	}

	private void handleIntent(Intent intent) {
		// The extra is required, because initView calls size() on the list and calcOrderPrice
		// iterates over it.
		mOrderInfoList = intent.getParcelableArrayListExtra("OrderInfoList");
	}

	/**
	 * Sums getNum over all orders, giving the second value in the header text; for example, orders
	 * with 2 and 3 give 5.
	 */
	private int calcOrderPrice() {
		int num = 0;
		for (OrderInfo orderInfo : mOrderInfoList) {
			num += orderInfo.getNum();
		}
		return num;
	}

	public void onClickSnatchRecordContinue(View view) {
		MainActivity.startSelf(this, MainActivity.TAB_HOME);
	}

	public void onClickQuerySnatchRecord(View view) {
		Intent intent = new Intent(this, SnatchRecordActivity.class);
		startActivity(intent);
	}
}
