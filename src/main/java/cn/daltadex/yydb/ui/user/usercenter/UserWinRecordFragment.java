/*
 * Lists a user's win records page by page, in the same flow as the other user centre tabs.
 * initView sets up WinRecordAdapter and a click handler that opens the product detail by id, then
 * reloads. loadPageData fetches a page for the host activity's user and replaces or appends rows.
 */
package cn.daltadex.yydb.ui.user.usercenter;

import android.view.View;
import android.widget.AdapterView;

import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.ui.SingleListFragment;
import cn.daltadex.yydb.ui.snatch.DetailActivity;
import cn.daltadex.yydb.ui.user.WinRecordAdapter;

public class UserWinRecordFragment extends SingleListFragment {

	private WinRecordAdapter mAdapter;

	@Override
	protected void initView(View view) {
		super.initView(view);

		mAdapter = new WinRecordAdapter(getActivity());
		getListView().setAdapter(mAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headCount = getListView()
						.getRefreshableView().getHeaderViewsCount();
				// The adapter index is the click position minus the list's header count: with two
				// headers, position 2 maps to item 0.
				Product product = mAdapter.getItem(position
						- headCount).getProduct();
				DetailActivity
						.startSelf(getActivity(), product.getId());
			}
		});
		getPagingHelper().reloadData();
	}

	@Override
	protected void loadPageData(final boolean isReload, final int pageIndex,
			int pageSize) {
		// Requires a UserCenterActivity host; the user id comes from its LuckUser.
		String vid = ((UserCenterActivity) getActivity()).getLuckUser().getId();
		NetworkHelper.instance().getWinRecordList(vid, pageIndex,
				new ResponseListener<ProductListResponse>() {
					@Override
					public void onResponse(Header header,
							ProductListResponse response) {
						if (header.isSuccess() && response != null) {
							getPagingHelper().onLoadPageComplete(pageIndex);
							if (isReload) {
								mAdapter.refreshData(response
										.getProductDetailList());
							} else {
								mAdapter.appendData(response
										.getProductDetailList());
							}
						} else {
							// Unlike the other tabs, a failed or empty response also shows a
							// toast, after the paging helper is told the load ended.
							getPagingHelper().onLoadComplete();
							showToast("数据加载失败!");
						}
					}
				});
	}

}
