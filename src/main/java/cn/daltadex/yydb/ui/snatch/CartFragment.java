/*
 * Shows the shared cart held by CartManager in a pull-to-refresh list, with a bottom bar that
 * switches between a checkout bar (item count and total) and a delete bar (selected count and
 * select-all). A cart listener is registered in onCreate and removed in onDestroy; once the
 * adapter exists, each cart change it reports refreshes the rows, the counts and whether the
 * bottom bar is shown. Pulling to refresh sends one product-detail request per cart entry to
 * update its balance and price. Before checkout, the numbers typed into visible rows are copied
 * into their cart entries. Checkout then opens the payment screen with the pay amount, or the
 * login screen when the user is not logged in.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.ui.BaseTitleFragment;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.PagingHelper;
import cn.daltadex.yydb.ui.pay.PayOrderActivity;
import cn.daltadex.yydb.ui.user.LoginActivity;
import cn.daltadex.yydb.user.LoginHelper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CartFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Null until initView runs, so anything that may fire earlier, such as the cart listener, has
     * to check it first.
     */
    private CartAdapter mAdapter;

    private PullToRefreshListView mListView;

    private CartManager mCartManager = CartManager.instance();
    private CartManager.CartListener mCartListener = new CartManager.CartListener() {
        @Override
        public void onCartChange(List<CartInfo> cartInfoList) {
            // The listener is registered in onCreate, before onCreateView builds the adapter, so
            // changes that arrive in that gap are skipped.
            if (mAdapter != null) {
                mAdapter.refreshData(cartInfoList);
                updateNumberText(mAdapter.isEditState());
                mAdapter.notifyDataSetChanged();

                updateBottomLayoutVisible();
            }
        }
    };

    // 底部
    private View mBottomLayout;

    // 结算
    private View mBalanceLayout;
    private TextView mProductNumView;   // 共多少件商品
    private TextView mPayNumView;       // 合计人次

    // 删除
    private View mDeleteLayout;
    private TextView mSelectedNumView;  // 已选多少件
    private View mSelectAllBtn;         // 全选

    /**
     * The cart has no pages, so loadPageData does nothing; only a pull-to-refresh reload does any
     * work.
     */
    private PagingHelper mPagingHelper = new PagingHelper() {
        @Override
        protected void loadPageData(boolean isReload, int pageIndex, int pageSize) {
        }

        @Override
        public void reloadData() {
            // Each cart entry sends its own request to refresh its balance and price.
            // onLoadComplete runs after every reply, whether it succeeded or not, and at once
            // when there is no entry to ask for.
            if (mAdapter.isEmpty()) {
                onLoadComplete();
            }
            for (int i = 0; i < mAdapter.getCount() ; i++) {
                // Each reply closes over its own entry, so replies that arrive out of order still
                // update the right item.
                final CartInfo cartInfo = mAdapter.getDataList().get(i);
                NetworkHelper.instance().getProductDetail(cartInfo.getId(), new ResponseListener<ProductDetail>() {
                    @Override
                    public void onResponse(Header header, ProductDetail response) {
                        // A failed or empty reply leaves the entry's old balance and price in
                        // place.
                        if (header.isSuccess() && response != null) {
                            cartInfo.setBalance(response.getProduct().getBlance());
                            cartInfo.setPrice(response.getProduct().getPrice());
                            mAdapter.notifyDataSetChanged();
                        }
                        onLoadComplete();
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the removal in onDestroy, so the listener is attached only while the fragment
        // exists.
        mCartManager.addCartListener(mCartListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCartManager.removeCartListener(mCartListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cart_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mPagingHelper.bind(mListView, false);
        View emptyView = view.findViewById(R.id.empty_view);
        View gotoSnatchBtn = view.findViewById(R.id.goto_snatch);
        gotoSnatchBtn.setOnClickListener(this);
        mListView.setEmptyView(emptyView);

        // The adapter starts from the manager's current list; later changes reach it only through
        // the cart listener.
        mAdapter = new CartAdapter(getActivity(), mCartManager.getCartInfoList());
        // A selection toggle keeps the select-all button in step with whether every row is now
        // selected; a number change only recomputes the counts.
        mAdapter.setChildClickListener(new CartAdapter.OnItemChildClickListener() {
            @Override
            public void onSelectBtnClick(View v, int position) {
                mSelectAllBtn.setSelected(mAdapter.isAllSelected());
                updateNumberText(mAdapter.isEditState());
            }

            @Override
            public void onNumberChange(int newNum) {
                updateNumberText(mAdapter.isEditState());
            }
        });
        mListView.setAdapter(mAdapter);


        // 结算
        mBottomLayout = view.findViewById(R.id.cart_bottom_layout);
        // This call reads mAdapter.isEmpty, so it must stay after the adapter is created.
        updateBottomLayoutVisible();

        mBalanceLayout = view.findViewById(R.id.balance_layout);
        // 去结算
        View balanceBtn = view.findViewById(R.id.balance_btn);
        balanceBtn.setOnClickListener(this);
        // In touch mode a focusable button may take focus on the first tap instead of firing a
        // click; this passes that focus gain on to onClick so one tap is enough.
        balanceBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v.isInTouchMode()) {
                    onClick(v);
                }
            }
        });

        mProductNumView = (TextView) view.findViewById(R.id.goods_num);
        mPayNumView = (TextView) view.findViewById(R.id.pay_num);

        // 删除
        mDeleteLayout = view.findViewById(R.id.delete_layout);
        View deleteBtn = view.findViewById(R.id.delete_btn);
        deleteBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v.isInTouchMode()) {
                    onClick(v);
                }
            }
        });
        deleteBtn.setOnClickListener(this);

        mSelectedNumView = (TextView) view.findViewById(R.id.selected_num);
        mSelectAllBtn = view.findViewById(R.id.select_all_btn);
        mSelectAllBtn.setOnClickListener(this);
        // Needs both the delete and balance layouts found above; it shows the bar that matches the
        // adapter's starting edit state.
        updatePayLayoutVisible(mAdapter.isEditState());

        mCartManager.refreshCartInfoList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_snatch:
                ((MainActivity) getActivity()).skipToSnatchPage();
                break;
            case R.id.balance_btn:
                // Runs first so the cart entries hold the numbers shown in visible rows before the
                // emptiness check and the pay amount read them.
                syncPersonTimes();
                if (LoginHelper.instance().isLogin()) {
                    if (mCartManager.getCartInfoList().isEmpty()) {
                        showToast("购物车为空，快去夺宝吧");
                        break;
                    }

                    Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                    // The payment screen receives the total from computePayNum under the key
                    // "PayAmount".
                    intent.putExtra("PayAmount", mCartManager.computePayNum());
                    getActivity().startActivity(intent);
                } else {
                    // When the user is not logged in, the login screen opens and checkout does not
                    // start.
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.select_all_btn: // 全选和取消
                // Toggles on the state before the click: with 2 of 3 rows selected, isAllSelected
                // is false, so every row gets selected and the button turns selected.
                boolean isAllSelected = mAdapter.isAllSelected();
                mSelectAllBtn.setSelected(!isAllSelected);
                if (isAllSelected) {
                    mAdapter.deselectAll();
                } else {
                    mAdapter.selectAll();
                }
                updateNumberText(mAdapter.isEditState());
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_btn:
                // The delete bar is only visible in edit mode, so flipping the state here returns
                // to the checkout bar.
                mAdapter.deleteSelectedProduct();
                switchEditState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);

        switchEditState();
    }

    private void updatePayLayoutVisible(boolean isEditState) {
        if (isEditState) {
            mDeleteLayout.setVisibility(View.VISIBLE);
            mBalanceLayout.setVisibility(View.GONE);
        } else {
            mDeleteLayout.setVisibility(View.GONE);
            mBalanceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the texts of the current mode are updated. The other bar's text can go stale, which is
     * why switchEditState calls this again after each switch.
     */
    private void updateNumberText(boolean isEditState) {
        if (isEditState) {
            int selectNum = mAdapter.computeSelectNum();
            mSelectedNumView.setText(getString(R.string.cart_selected_num, selectNum));
        } else {
            int productNum = mCartManager.computeProductNum();
            int payNum = mCartManager.computePayNum();
            mProductNumView.setText(getString(R.string.cart_product_num, productNum));
            // The formatted pay text is parsed as HTML, so any markup in the string pattern shows
            // up styled.
            mPayNumView.setText(Html.fromHtml(getString(R.string.cart_pay_num, payNum)));
        }
    }

    private void updateBottomLayoutVisible() {
        if (mAdapter.isEmpty()) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void switchEditState() {
        // The adapter flips its own state and returns the new value; the text and the visible bar
        // are then set from that value.
        boolean isEditState = mAdapter.switchEditState();
        updateNumberText(isEditState);
        updatePayLayoutVisible(isEditState);
    }

    /**
     * Walks only the row views now attached to the list, that is the visible rows, and writes each
     * row's picker value into the cart entry its holder points to. Rows scrolled out of view are
     * not touched. Children without a ViewHolder tag are skipped.
     */
    private void syncPersonTimes() {
        if (mListView != null) {
            ListView listView = mListView.getRefreshableView();
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = listView.getChildAt(i);
                Object tag = view.getTag();
                if (tag != null && tag instanceof CartAdapter.ViewHolder) {
                    CartAdapter.ViewHolder holder = (CartAdapter.ViewHolder) tag;
                    int personTimes = holder.numberPicker.syncNumberView();
                    holder.cartInfo.setPersonTimes(personTimes);
                }
            }
        }
    }

    /**
     * Writes the numbers typed in visible rows into the cart; the position argument is not read.
     */
    public void onPageSelected(int position) {
        syncPersonTimes();
    }
}
