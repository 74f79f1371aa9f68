/*
 * Lists the bask entries of the user whose centre is open, one page at a time, and opens the bask
 * detail screen for a tapped row. initView builds the adapter and click handler, then asks the
 * paging helper to reload. loadPageData fetches a page for the user id from the host activity,
 * then replaces or extends the adapter's rows.
 */
package cn.daltadex.yydb.ui.user.usercenter;

import android.view.View;
import android.widget.AdapterView;

import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.BaskDetail;
import cn.daltadex.yydb.network.protocol.response.BaskListResponse;
import cn.daltadex.yydb.ui.SingleListFragment;
import cn.daltadex.yydb.ui.snatch.BaskAdapter;
import cn.daltadex.yydb.ui.snatch.BaskDetailActivity;

public class UserBaskFragment extends SingleListFragment {

	private BaskAdapter mAdapter;

	@Override
	protected void initView(View view) {
		super.initView(view);

		mAdapter = new BaskAdapter(getActivity());
		getListView().setAdapter(mAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position counts the refreshable list's header views, so they are
				// subtracted to index the adapter: with one header, position 3 reads item 2.
				int headCount = getListView()
						.getRefreshableView().getHeaderViewsCount();
				BaskDetail baskDetail = mAdapter.getItem(position
						- headCount);
				BaskDetailActivity.startSelf(getActivity(), baskDetail);
			}
		});
		getPagingHelper().reloadData();
	}

	@Override
	protected void loadPageData(final boolean isReload, final int pageIndex,
			int pageSize) {
		// The cast requires the fragment to be hosted by UserCenterActivity; any other host throws
		// ClassCastException.
		String vid = ((UserCenterActivity) getActivity()).getLuckUser().getId();
		NetworkHelper.instance().getBaskList(vid, pageIndex,
				new ResponseListener<BaskListResponse>() {
					@Override
					public void onResponse(Header header,
							BaskListResponse response) {
						if (header.isSuccess() && response != null) {
							getPagingHelper().onLoadPageComplete(pageIndex);
							if (isReload) {
								mAdapter.refreshData(response.getBaskList());
							} else {
								mAdapter.appendData(response.getBaskList());
							}
						} else {
							getPagingHelper().onLoadComplete();
						}
					}
				});
	}

}
