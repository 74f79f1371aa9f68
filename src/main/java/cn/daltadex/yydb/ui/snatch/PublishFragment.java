/*
 * Shows a paged grid of products loaded from the network, each tap opening DetailActivity for that
 * product's id. The anonymous PagingHelper owns paging: on each page request it calls
 * NetworkHelper.getProductList, and a successful response either replaces the adapter's data
 * (reload) or appends to it (later pages). initView must run before any page is requested, because
 * the response callback writes into mAdapter, which initView creates.
 */
package cn.daltadex.yydb.ui.snatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.ui.PagingHelper;
import cn.daltadex.yydb.ui.widget.PullToRefreshHeaderGridView;

/**
 * 最新揭晓
 */
public class PublishFragment extends BaseUpdateFragment {
	private PullToRefreshHeaderGridView mGridView;
	/**
	 * Page loads reach mAdapter, which is only assigned in initView, so the reloadData call at the
	 * end of initView is the first point where a load can start.
	 */
	private PagingHelper mPagingHelper = new PagingHelper() {

		@Override
		protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
			// A reload records the refresh time before the request is sent, even if that request
			// later fails.
			if (isReload) {
				setLastUpdateTime();
			}
			NetworkHelper.instance().getProductList("", "", pageIndex, 2, 1, new ResponseListener<ProductListResponse>() {

				@Override
				public void onResponse(Header header, ProductListResponse response) {
					// Success reports the finished page index through onLoadPageComplete, while
					// failure only calls onLoadComplete with no page index and leaves the adapter
					// unchanged.
					if (header.isSuccess()) {
						onLoadPageComplete(pageIndex);
						// A reload replaces the whole list, while a later page is appended after
						// the items already shown.
						if (isReload) {
							mAdapter.refreshData(response.getProductDetailList());
						} else {
							mAdapter.appendData(response.getProductDetailList());
						}
					} else {
						onLoadComplete();
					}
				}
			});
		}
	};
	private PublishAdapter mAdapter;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.publish_fragment, container, false);
		initView(view);
		return view;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		mGridView = (PullToRefreshHeaderGridView) view.findViewById(R.id.publish_gridview);
		mPagingHelper.bind(mGridView);
		mAdapter = new PublishAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductDetail productDetail = mAdapter.getItem(position);
				DetailActivity.startSelf(getActivity(), productDetail.getProduct().getId());
			}
		});
		// The first load is a reload, so it sets the update time and replaces any existing data.
		mPagingHelper.reloadData();
	}

	@Override
	protected void doUpdate() {
		super.doUpdate();
		// After the base update, the grid is put into its refreshing state.
		mGridView.setRefreshing();
	}
}
