/*
 * Loads one tab of the order records page by page through NetworkHelper.getOrderList and shows
 * them with SnatchRecordAdapter. The tab's position argument is mapped to an order type for each
 * request, and the paging helper is told when a page finishes or fails. A reload replaces the
 * adapter's data, and later pages are appended. Tapping a row opens that product's detail screen
 * for the current user.
 */
package cn.daltadex.yydb.ui.user;

import android.view.View;
import android.widget.AdapterView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.ui.SingleListFragment;
import cn.daltadex.yydb.ui.snatch.SnatchDetailActivity;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Logger;

public class SnatchRecordFragment extends SingleListFragment {
    private SnatchRecordAdapter mAdapter;
    private int mPosition;

    @Override
    protected void initView(View view) {
        super.initView(view);

        View emptyView = view.findViewById(R.id.empty_view);
        getListView().setEmptyView(emptyView);
        mAdapter = new SnatchRecordAdapter(getActivity());
        getListView().setAdapter(mAdapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header views of the refreshable list, so they are
                // subtracted. With one header, the first row arrives as 1 and maps to item 0.
                int headCount = getListView().getRefreshableView().getHeaderViewsCount();
                Product product = mAdapter.getItem(position - headCount).getProduct();
                String vid = LoginHelper.instance().getVid();
                SnatchDetailActivity.startSelf(getActivity(), product.getId(), vid);
            }
        });

        // Read before reloadData because loadPageData needs it. getArguments() must be set, and a
        // missing key reads as 0, which loads type 1.
        mPosition = getArguments().getInt("position");
        Logger.d("position=" + mPosition);
        getPagingHelper().reloadData();
    }

    // 页签位置 -> 订单类型：0 全部 -> 1，1 进行中 -> 2，2 已揭晓 -> 3
    private int positionToType(int position) {
        int orderType = 1;
        switch (position) {
            case 1:
                orderType = 2;
                break;
            case 2:
                orderType = 3;
                break;
            // Any position other than 1 or 2 falls back to type 1, so an unexpected tab still
            // lists all orders.
            default:
                orderType = 1;
                break;
        }
        return orderType;
    }

    @Override
    protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
        int type = positionToType(mPosition);
        String vid = LoginHelper.instance().getVid();
        NetworkHelper.instance().getOrderList(vid, type, pageIndex, new ResponseListener<ProductListResponse>() {
            @Override
            public void onResponse(Header header, ProductListResponse response) {
                // On failure or a null body the adapter keeps its rows, and the paging helper is
                // closed through onLoadComplete without pageIndex.
                if (header.isSuccess() && response != null) {
                    getPagingHelper().onLoadPageComplete(pageIndex);

                    if (isReload) {
                        mAdapter.refreshData(response.getProductDetailList());
                    } else {
                        mAdapter.appendData(response.getProductDetailList());
                    }
                } else {
                    getPagingHelper().onLoadComplete();
                }
            }
        });
    }
}
