/*
 * Shows one snatch record's detail, fetched with the gid and vid intent extras. Nothing is built
 * until the response arrives; then initView adds a header with the product title, period and total
 * count, and fills the list with the response's item rows. Tapping a row's query-number control
 * opens SnatchLuckNumberActivity with the product id, the logged-in user's vid and that row's item
 * id.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.response.SnatchDetailResponse;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.user.LoginHelper;

//夺宝详情
public class SnatchDetailActivity extends BaseActivity {
	/**
	 * Keys written by startSelf and read back in loadData.
	 */
	private static final String EXTRA_VID = "vid";
	private static final String EXTRA_GID = "gid";

	private SnatchDetailAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snatch_detail_activity);

		mListView = (ListView) findViewById(R.id.listview);
		View emptyView = findViewById(R.id.empty_view);
		// Until a successful response reaches initView the list has no adapter, so this empty view
		// stays visible, including when the request fails.
		mListView.setEmptyView(emptyView);

		loadData();
	}

	/**
	 * Runs from the network callback, only for a successful non-null response. The header is added
	 * before setAdapter, the order older Android list views require.
	 */
	private void initView(final SnatchDetailResponse response) {
		View headerView = LayoutInflater.from(this).inflate(R.layout.snatch_detail_header_layout, null);
		mListView.addHeaderView(headerView);
		mAdapter = new SnatchDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		// refreshData replaces the adapter's contents with the response's item info list.
		mAdapter.refreshData(response.getItemInfoList());
		mAdapter.setOnQueryNumberItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The vid passed on comes from the current login, not from this activity's intent
				// extra.
				String vid = LoginHelper.instance().getVid();
				// The position comes from the adapter's own click callback, which passes its own
				// row index without a header offset, so it indexes the adapter directly.
				String itemId = mAdapter.getItem(position).getId();
				SnatchLuckNumberActivity.startSelf(SnatchDetailActivity.this, response.getProduct().getId(), vid, itemId);
			}
		});

		// header info
		Product product = response.getProduct();
		TextView title = (TextView) headerView.findViewById(R.id.product_title);
		title.setText(product.getTitle());
		TextView period = (TextView) headerView.findViewById(R.id.period);
		period.setText(getString(R.string.period_pattern, product.getPeriod()));
		TextView currentPersonTimes = (TextView) headerView.findViewById(R.id.current_person_times);
		// The total count is formatted into the string resource and rendered with Html.fromHtml,
		// so markup in that pattern is styled rather than shown as text.
		currentPersonTimes.setText(Html.fromHtml(getString(R.string.current_part_person_times_pattern, response.getTotalNum())));
	}

	private void loadData() {
		// The dialog is hidden at the start of the callback whatever the outcome; on failure
		// nothing else happens.
		showProgressDialog();
		String gid = getIntent().getStringExtra(EXTRA_GID);
		String vid = getIntent().getStringExtra(EXTRA_VID);
		NetworkHelper.instance().getSnatchDetail(gid, vid, new ResponseListener<SnatchDetailResponse>() {
			@Override
			public void onResponse(Header header, SnatchDetailResponse response) {
				hideProgressDialog();
				if (header.isSuccess() && response != null) {
					initView(response);
				}
			}
		});
	}

	public static void startSelf(Context context, String gid, String vid) {
		Intent intent = new Intent(context, SnatchDetailActivity.class);
		intent.putExtra(EXTRA_GID, gid);
		intent.putExtra(EXTRA_VID, vid);
		context.startActivity(intent);
	}
}
