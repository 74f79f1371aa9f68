/*
 * Shows one winning record's progress across five steps: receiving the prize, confirming an
 * address, delivery, confirming receipt and completion. onCreate reads the product id from the
 * intent and binds the views, then loadData fetches the detail. The callback keeps the response in
 * mProductLuckDetail, and setupViewWithData maps its status onto highlighted circles, step times,
 * buttons and the address block. The confirm-receipt click reloads after a successful reply, and
 * the address picker's OK result also reloads, so each state change is shown by fetching the
 * detail again.
 */
package cn.daltadex.yydb.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.CurUser;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductLuckDetail;
import cn.daltadex.yydb.network.protocol.bean.ProductLuckDetailResponse;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.snatch.BaskUploadActivity;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WinRecordDetailActivity extends BaseActivity {

    private static final int REQUEST_CODE_BASK = 17;
    private static final int REQUEST_CODE_CONFIRM_ADDRESS = 16;
    /**
     * Holds the five step circles in order, so index 0 is circle 1 and index 4 is circle 5.
     * setupViewWithData highlights a circle by its index.
     */
    private List<ImageView> mWinCircleList = new ArrayList<ImageView>();
    private ImageView mWinCircle1;
    private ImageView mWinCircle4;
    private ImageView mWinCircle3;
    private ImageView mWinCircle2;
    private ImageView mWinCircle5;

    private TextView mGetProductPromptView;
    private TextView mGetProductTimeView;
    private TextView mConfirmAddressPromptView;
    private TextView mConfirmAddressTimeView;
    private TextView mDeliverProductPromptView;
    private TextView mDeliverProductView;
    private TextView mDeliverTimeView;
    private TextView mConfirmTakeOverPromptView;
    private TextView mConfirmTakeOverTimeView;
    private TextView mCompletePromptView;
    private TextView mCompleteStatusView;
    private ViewGroup mAddressLayout;
    private TextView mNameView;
    private TextView mPhoneNumberView;
    private TextView mAddressView;
    private TextView mConfirmAddressBtn;
    private TextView mConfirmTakeOverBtn;
    private TextView mBaskBtn;
    /**
     * Read from the intent extra. An empty value ends the activity before any request is made.
     */
    private String mProductId;
    /**
     * Holds the last successful response. The click handlers read the luck detail id from it, so
     * it stays null until the first load succeeds.
     */
    private ProductLuckDetailResponse mProductLuckDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent must run before the check below because it fills mProductId. The views are
        // bound before loading so that the callback can write into them.
        handleIntent(getIntent());
        initView();
        if (TextUtils.isEmpty(mProductId)) {
            showToast("商品ID为空");
            finish();
        } else {
            loadData();
        }
    }

    private void loadData() {
        // The callback hides this dialog on both success and failure.
        showProgressDialog();
        String vid = LoginHelper.instance().getVid();
        NetworkHelper.instance().getWinRecordDetail(vid, mProductId,
                new ResponseListener<ProductLuckDetailResponse>() {
                    @Override
                    public void onResponse(Header header, ProductLuckDetailResponse response) {
                        hideProgressDialog();
                        // A success header with a null body counts as a failure, and the screen
                        // keeps whatever it showed before.
                        if (header.isSuccess() && response != null) {
                            mProductLuckDetail = response;
                            setupViewWithData(response);
                        } else {
                            showToast("获取商品详情失败");
                        }
                    }
                });
    }

    /**
     * Sets the layout itself and collects the views. The circles are added to mWinCircleList in
     * the order 1 to 5, and the status highlighting depends on that order.
     */
    private void initView() {
        setContentView(R.layout.win_record_detail_activity);
        mWinCircle1 = (ImageView) findViewById(R.id.win_circle1);
        mWinCircleList.add(mWinCircle1);
        mWinCircle2 = (ImageView) findViewById(R.id.win_circle2);
        mWinCircleList.add(mWinCircle2);
        mWinCircle3 = (ImageView) findViewById(R.id.win_circle3);
        mWinCircleList.add(mWinCircle3);
        mWinCircle4 = (ImageView) findViewById(R.id.win_circle4);
        mWinCircleList.add(mWinCircle4);
        mWinCircle5 = (ImageView) findViewById(R.id.win_circle5);
        mWinCircleList.add(mWinCircle5);

        mGetProductPromptView = (TextView) findViewById(R.id.get_product_prompt);
        mGetProductTimeView = (TextView) findViewById(R.id.get_product_time);
        mConfirmAddressTimeView = (TextView) findViewById(R.id.confirm_address_time);
        mConfirmAddressPromptView = (TextView) findViewById(R.id.confirm_address_prompt);
        mConfirmAddressBtn = (TextView) findViewById(R.id.confirm_address_btn);
        mDeliverProductPromptView = (TextView) findViewById(R.id.deliver_prompt);
        mDeliverProductView = (TextView) findViewById(R.id.wait_deliver);
        mDeliverTimeView = (TextView) findViewById(R.id.deliver_time);
        mConfirmTakeOverTimeView = (TextView) findViewById(R.id.confirm_take_over_time);
        mConfirmTakeOverPromptView = (TextView) findViewById(R.id.confirm_take_over_prompt);
        mConfirmTakeOverBtn = (TextView) findViewById(R.id.confirm_take_over_btn);
        mCompletePromptView = (TextView) findViewById(R.id.complete);
        mCompleteStatusView = (TextView) findViewById(R.id.complete_status);
        mBaskBtn = (TextView) findViewById(R.id.bask_btn);

        mAddressLayout = (ViewGroup) findViewById(R.id.address_layout);
        mNameView = (TextView) findViewById(R.id.name);
        mPhoneNumberView = (TextView) findViewById(R.id.phone_number);
        mAddressView = (TextView) findViewById(R.id.address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onClickConfirmAddress passes, so a confirmed address leads to
        // a fresh load.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadData();
        }
    }

    private void setupViewWithData(ProductLuckDetailResponse data) {
        // 商品数据
        Product product = data.getProduct();
        CurUser curUser = data.getCurUser();
        setupProductData(product, curUser);

        ProductLuckDetail luckDetail = data.getLuckDetail();
        int status = luckDetail.getStatus();
        // The highlighted circle is the one at index status + 1. Status -1 selects circle 1 (index
        // 0), status 0 selects circle 2, and status 3 selects circle 5. Status 4 gives index 5,
        // which matches no circle, so all five show as unselected.
        for (int i = 0; i < mWinCircleList.size(); i++) {
            if ((status + 1) == i) {
                mWinCircleList.get(i).setImageResource(R.drawable.win_circle_select);
            } else {
                mWinCircleList.get(i).setImageResource(R.drawable.win_circle_no_select);
            }
        }

        // All four step times are set whatever the status is; the switch below decides which of
        // them are visible.
        mGetProductTimeView.setText(Utils.formatDateNormal(luckDetail.getAdd_time()));
        mConfirmAddressTimeView.setText(Utils.formatDateNormal(luckDetail.getConfirm_time()));
        mDeliverTimeView.setText(Utils.formatDateNormal(luckDetail.getShip_time()));
        mConfirmTakeOverTimeView.setText(Utils.formatDateNormal(luckDetail.getDelivery_time()));

        // 收货信息，确认地址后才有
        mNameView.setText(luckDetail.getName());
        mPhoneNumberView.setText(luckDetail.getMobile());
        mAddressView.setText(luckDetail.getAddress());
        // The address block's visibility depends only on whether the address is non-empty, not on
        // the status.
        setViewVisible(mAddressLayout, !TextUtils.isEmpty(luckDetail.getAddress()));

        // Each status reveals one more step. Status 0 enables the first two prompts and shows the
        // confirm-address button. Status 1 adds the address time and the waiting-for-delivery
        // view. Status 2 swaps that view for the delivery time and enables step four with its
        // confirm-receipt button. Status 3 shows the receipt time and the bask button, and status
        // 4 replaces the bask button with the completed status. Status -1 hides and disables
        // everything, and any other value leaves the views as they were.
        switch (status) {
            case -1:
                updateViewVisible(false, false, false, false, false, false, false, false, false, false, false, false,
                        false, false);
                break;
            case 0:
                updateViewVisible(true, true, true, true, false, false, false, false, false, false, false, false,
                        false, false);
                break;
            case 1:
                updateViewVisible(true, true, true, false, true, true, true, false, false, false, false, false, false,
                        false);
                break;
            case 2:
                updateViewVisible(true, true, true, false, true, true, false, true, true, true, false, false, false,
                        false);
                break;
            case 3:
                updateViewVisible(true, true, true, false, true, true, false, true, true, false, true, true, true,
                        false);
                break;
            case 4:
                updateViewVisible(true, true, true, false, true, true, false, true, true, false, true, true, false,
                        true);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the product card inside win_product_layout. Unlike the list row, the participation
     * count comes from the current user's count and the open time is formatted with
     * formatDateMonth. The order-status line is always hidden here.
     */
    private void setupProductData(Product product, CurUser curUser) {
        View view = findViewById(R.id.win_product_layout);
        view.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView totalPersonTimes = (TextView) view.findViewById(R.id.total_person_times);
        TextView luckNumber = (TextView) view.findViewById(R.id.lucky_number);
        TextView partPersonTimes = (TextView) view.findViewById(R.id.part_person_times);
        TextView publishTime = (TextView) view.findViewById(R.id.publish_time);
        TextView productStatus = (TextView) view.findViewById(R.id.product_status);

        YydbApplication.getImageLoader().displayImage(
                product.getPic(), icon, ImageLoaderHelper.getDefaultOptions());
        title.setText(getString(R.string.title_pattern, product.getPeriod(), product.getTitle()));
        totalPersonTimes.setText(getString(R.string.total_person_times_pattern,
                product.getPrice()));
        partPersonTimes.setText(Html.fromHtml(getString(R.string.part_person_times_pattern,
                curUser.getCount())));
        luckNumber.setText(Html.fromHtml(getString(R.string.lucky_number_pattern,
                product.getLuck_number())));
        publishTime.setText(getString(R.string.publish_time_pattern,
                Utils.formatDateMonth(product.getOpen_time())));
        productStatus.setVisibility(View.GONE);
        View tenMaskView = view.findViewById(R.id.ten_prefecture_mask);
        if (product.isTenPrefecture()) {
            tenMaskView.setVisibility(View.VISIBLE);
        } else {
            tenMaskView.setVisibility(View.GONE);
        }
    }

    private void handleIntent(Intent intent) {
        // The key must match the one startSelf writes. A missing extra gives null, which the empty
        // check in onCreate catches.
        mProductId = intent.getStringExtra("ProductId");
    }

    /**
     * Entry point used by the winning-record list. It puts the product id under the ProductId key
     * and starts the activity.
     */
    public static void startSelf(Context context, String productId) {
        Intent intent = new Intent(context, WinRecordDetailActivity.class);
        intent.putExtra("ProductId", productId);
        context.startActivity(intent);
    }

    /**
     * 参数按照对应item的位置传递
     */
    private void updateViewVisible(boolean isEnable1, boolean isShowTime1, boolean isEnable2, boolean isShowBtn2,
            boolean isShowTime2, boolean isEnable3, boolean isShowBtn3, boolean isShowTime3, boolean isEnable4,
            boolean isShowBtn4, boolean isShowTime4, boolean isEnable5, boolean isShowBtn5, boolean isShowStatus5) {
        // Arguments are grouped per step, but not in a uniform order. Steps 2 to 4 take enable,
        // button, time, while step 5 takes enable, button, status. The enable flags change only
        // each prompt's enabled state, and the show flags switch views between VISIBLE and GONE.
        mGetProductPromptView.setEnabled(isEnable1);
        setViewVisible(mGetProductTimeView, isShowTime1);

        mConfirmAddressPromptView.setEnabled(isEnable2);
        setViewVisible(mConfirmAddressTimeView, isShowTime2);
        setViewVisible(mConfirmAddressBtn, isShowBtn2);

        mDeliverProductPromptView.setEnabled(isEnable3);
        setViewVisible(mDeliverTimeView, isShowTime3);
        setViewVisible(mDeliverProductView, isShowBtn3);

        mConfirmTakeOverPromptView.setEnabled(isEnable4);
        setViewVisible(mConfirmTakeOverTimeView, isShowTime4);
        setViewVisible(mConfirmTakeOverBtn, isShowBtn4);

        mCompletePromptView.setEnabled(isEnable5);
        setViewVisible(mCompleteStatusView, isShowStatus5);
        setViewVisible(mBaskBtn, isShowBtn5);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views give up their space in the layout.
     */
    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void onClickBaskShare(View v) {
        // Opens the bask upload screen with the same product id this activity was started with.
        BaskUploadActivity.startSelf(WinRecordDetailActivity.this, mProductId);
    }

    public void onClickConfirmTakeOver(View v) {
        // Nothing is sent until the user confirms the dialog. The request uses the luck detail id,
        // not the product id, and a successful reply calls loadData so the screen shows the
        // server's new status.
        new AlertDialog.Builder(this).setMessage("是否确认收货")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Skipped when no detail has loaded yet, since the id comes from the last
                        // response.
                        if (mProductLuckDetail != null) {
                            showProgressDialog();
                            NetworkHelper.instance().confirmTakeOver(
                                    mProductLuckDetail.getLuckDetail().getId(),
                                    new ResponseListener<Void>() {
                                        @Override
                                        public void onResponse(Header header, Void response) {
                                            hideProgressDialog();
                                            if (header.isSuccess()) {
                                                showToast("确认收货成功");
                                                loadData();
                                            } else {
                                                showToast("确认收货失败");
                                            }
                                        }
                                    });
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    public void onClickConfirmAddress(View v) {
        // Opens AddressManagerActivity in selection mode, passing the record's luck detail id
        // under SnatchRecordId. Request code 1 ties its result to the reload in onActivityResult.
        Intent intent = new Intent(this, AddressManagerActivity.class);
        intent.putExtra("IsSelectState", true);
        intent.putExtra("SnatchRecordId", mProductLuckDetail.getLuckDetail().getId());
        startActivityForResult(intent, 1);
    }
}
