/*
 * List fragment for red packets. It sets an empty view and a RedPacketAdapter on the list, and its
 * page loader fetches no data.
 */
package cn.daltadex.yydb.ui.user;

import android.view.View;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.SingleListFragment;

public class RedPacketFragment extends SingleListFragment {
    
    private RedPacketAdapter mAdapter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        View emptyView = view.findViewById(R.id.empty_view);
        getListView().setEmptyView(emptyView);
        mAdapter = new RedPacketAdapter(getActivity());
        getListView().setAdapter(mAdapter);
    }

    @Override
    protected void loadPageData(boolean isReload, int pageIndex, int pageSize) {
        // Every load, whether a reload or a later page, is reported finished at once without any
        // request.
        getPagingHelper().onLoadComplete();
    }

}
