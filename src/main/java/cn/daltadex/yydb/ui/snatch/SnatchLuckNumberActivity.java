/*
 * Shows the lucky numbers for one record, using the gid, vid and id extras that startSelf puts on
 * the intent. onCreate sets the layout and then starts the request. A successful non-null response
 * fills the title, period, total count and the joined number list into views that already exist in
 * that layout.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.response.SnatchLuckNumberResponse;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.utils.Utils;

//查询幸运号码
public class SnatchLuckNumberActivity extends BaseActivity {
	private static final String EXTRA_VID = "vid";
	private static final String EXTRA_GID = "gid";
	/**
	 * Key for the item id passed on from a detail row.
	 */
	private static final String EXTRA_ID = "id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snatch_luck_number_activity);
		// The layout must be set before loading, so that initView can find its views when the
		// response arrives.
		loadData();
	}

	/**
	 * Runs only after a successful non-null response and writes into views from the content
	 * layout, not into inflated ones.
	 */
	private void initView(SnatchLuckNumberResponse response) {
		Product product = response.getProduct();
		TextView title = (TextView) findViewById(R.id.product_title);
		title.setText(product.getTitle());
		TextView period = (TextView) findViewById(R.id.period);
		period.setText(getString(R.string.period_pattern, product.getPeriod()));
		TextView partPersonTimes = (TextView) findViewById(R.id.part_person_times);
		// Unlike the detail header, this pattern is set as plain text without Html.fromHtml.
		partPersonTimes.setText(getString(R.string.luck_number_part_person_times_pattern, response.getTotalNum()));
		TextView luckNumber = (TextView) findViewById(R.id.lucky_number);
		// Utils.appendSnatchNumbers turns the number list into one string for the single TextView.
		luckNumber.setText(Utils.appendSnatchNumbers(response.getLuckNumberList()));
	}

	private void loadData() {
		showProgressDialog();
		String gid = getIntent().getStringExtra(EXTRA_GID);
		String vid = getIntent().getStringExtra(EXTRA_VID);
		String id = getIntent().getStringExtra(EXTRA_ID);
		NetworkHelper.instance().getSnatchLuckNumber(gid, vid, id, new ResponseListener<SnatchLuckNumberResponse>() {
			@Override
			public void onResponse(Header header, SnatchLuckNumberResponse response) {
				// The dialog is hidden on every response; on failure the views keep their layout
				// defaults.
				hideProgressDialog();
				if (header.isSuccess() && response != null) {
					initView(response);
				}
			}
		});
	}

	/**
	 * The id argument is the item id from the chosen detail row.
	 */
	public static void startSelf(Context context, String gid, String vid, String id) {
		Intent intent = new Intent(context, SnatchLuckNumberActivity.class);
		intent.putExtra(EXTRA_GID, gid);
		intent.putExtra(EXTRA_VID, vid);
		intent.putExtra(EXTRA_ID, id);
		context.startActivity(intent);
	}
}
