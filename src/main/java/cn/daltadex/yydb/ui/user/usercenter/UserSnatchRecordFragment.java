/*
 * Lists, page by page, the product records of the user whose centre is open, and opens the product
 * detail screen for a tapped row. initView wires the adapter and click handler before asking the
 * paging helper to reload. loadPageData requests the order list for the host activity's user, then
 * replaces the rows on reload or appends them otherwise.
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

public class UserSnatchRecordFragment extends SingleListFragment {

	private UserSnatchRecordAdapter mAdapter;

	@Override
	protected void initView(View view) {
		super.initView(view);

		mAdapter = new UserSnatchRecordAdapter(getActivity());
		getListView().setAdapter(mAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header views are counted in the click position, so they are subtracted before
				// indexing the adapter.
				int headCount = getListView()
						.getRefreshableView().getHeaderViewsCount();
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
		String vid = ((UserCenterActivity) getActivity()).getLuckUser().getId();
		NetworkHelper.instance().getOrderList(vid, 1, pageIndex,
				new ResponseListener<ProductListResponse>() {
					@Override
					public void onResponse(Header header,
							ProductListResponse response) {
						// On failure or a null body, only onLoadComplete is called, so the
						// adapter's current rows stay in place.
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
							getPagingHelper().onLoadComplete();
						}
					}
				});
	}

}
