/*
 * Shows the user's addresses in a pull-to-refresh list, paged through PagingHelper with pages
 * fetched by getAddressList. Tapping a row opens AddressEditActivity with that address, and the
 * add button or the empty view opens it blank; both use request code 1, and a RESULT_OK reply
 * reloads the list from the start. When launched in select state, a confirm button sends the
 * adapter's selected address with the snatch record id to confirmTakeOverAddress and closes the
 * screen on success.
 */
package cn.daltadex.yydb.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Address;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.AddressListResponse;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.PagingHelper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 地址管理
 */
public class AddressManagerActivity extends BaseTitleActivity {

	/**
	 * Boolean extra that shows the confirm button and is passed to the adapter.
	 */
	public static final String EXTRA_IS_SELECT_STATE = "IsSelectState";
	/**
	 * Record id sent with the confirmed address; read only in select state.
	 */
	public static final String EXTRA_SNATCH_RECORD_ID = "SnatchRecordId";

	// view
	private PullToRefreshListView mListView;
	private TextView mConfirmSelectBtn;// 地址选择确按钮

	private AddressAdapter mAdapter;
	private boolean mIsSelectState;// 是否选择状态
	private String mSnatchRecordId;

	private PagingHelper mPagingHelper = new PagingHelper() {

		@Override
		protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
			NetworkHelper.instance().getAddressList(pageIndex, new ResponseListener<AddressListResponse>() {

				@Override
				public void onResponse(Header header, AddressListResponse response) {
					// A null response counts as failure. Success reports the page index to the
					// helper, then either replaces the list on reload or appends the page.
					if (header.isSuccess() && response != null) {
						onLoadPageComplete(pageIndex);
						if (isReload) {
							mAdapter.refreshData(response.getAddressList());
						} else {
							mAdapter.appendData(response.getAddressList());
						}
					} else {
						onLoadComplete();
						showToast("数据刷新失败");
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initView because the adapter is built with mIsSelectState.
		mIsSelectState = getIntent().getBooleanExtra(EXTRA_IS_SELECT_STATE, false);
		mSnatchRecordId = getIntent().getStringExtra(EXTRA_SNATCH_RECORD_ID);
		setContentView(R.layout.address_manager_activity);
		initView();
		mPagingHelper.reloadData();
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPagingHelper.bind(mListView);
		// 没有数据时显示的视图
		View emptyView = findViewById(R.id.add_address_btn);
		// The add-address button serves as the empty view, so an empty list shows only that
		// button.
		mListView.setEmptyView(emptyView);
		mListView.getRefreshableView().setFooterDividersEnabled(true);
		// An empty footer view, with footer dividers enabled, draws a divider below the last
		// address.
		mListView.getRefreshableView().addFooterView(new View(AddressManagerActivity.this));

		mAdapter = new AddressAdapter(AddressManagerActivity.this, mIsSelectState);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include the pull-to-refresh header views, so those are subtracted
				// to get the adapter index.
				int headCount = mListView.getRefreshableView().getHeaderViewsCount();
				Address address = mAdapter.getItem(position - headCount);
				Intent intent = new Intent(AddressManagerActivity.this, AddressEditActivity.class);
				intent.putExtra(Address.class.getSimpleName(), address);
				// Request code 1 matches the reload check in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});

		// 地址确认按钮
		mConfirmSelectBtn = (TextView) findViewById(R.id.confirm_select_btn);
		if (mIsSelectState) {
			mConfirmSelectBtn.setVisibility(View.VISIBLE);
		} else {
			mConfirmSelectBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
		onClickAddAddress(view);
	}

	public void onClickAddAddress(View view) {
		Intent intent = new Intent(AddressManagerActivity.this, AddressEditActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The whole list is reloaded after a save or delete, since either can change any page.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mPagingHelper.reloadData();
		}
	}

	/**
	 * 确认选择地址: 选择地址后，点击该按钮，则直接将地址提交给服务端进行确认，成功后关闭当前页面
	 * 
	 * @param v
	 */
	public void onClickConfirmSelectAddress(View v) {
		// Null until the user picks a row in select state.
		final Address address = mAdapter.getSelectedAddress();
		if (address == null) {
			showToast("请选择一个地址");
		} else {
			showProgressDialog();
			// Fields are sent one by one, so the server receives this snapshot of the address
			// rather than an id reference.
			NetworkHelper.instance().confirmTakeOverAddress(mSnatchRecordId, address.getName(), address.getMobile(),
					address.getProvince(), address.getCity(), address.getRegion(), address.getAddress(), new ResponseListener<Void>() {

						@Override
						public void onResponse(Header header, Void response) {
							AddressManagerActivity.this.hideProgressDialog();
							if (header.isSuccess()) {
								AddressManagerActivity.this.showToast("收货地址确认成功");
								AddressManagerActivity.this.setResult(RESULT_OK);
								AddressManagerActivity.this.finish();
							} else {
								AddressManagerActivity.this.showToast("收货地址确认失败");
							}
						}
					});
		}
	}
}
