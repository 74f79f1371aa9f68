/*
 * Pays for the cart contents, first drawing on the user's balance and then on Alipay or WeChat Pay
 * for what is left. The total comes from the PayAmount extra, and the balance comes from
 * LoginHelper. setOtherPayAmountView recomputes the remainder whenever balance use is toggled.
 * onClickPayNow submits the order at once when nothing is left to pay. Otherwise it starts an
 * external payment whose listener submits the order only on code 1. A successful submission clears
 * the cart, refreshes user data and hands the returned orders to PayResultActivity.
 */
package cn.daltadex.yydb.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.SubmitOrderResponse;
import cn.daltadex.yydb.pay.PayHelper;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.user.LoginHelper;

import java.util.List;

/**
 * 支付订单Activity
 */
public class PayOrderActivity extends BaseActivity {

	private TextView mPayAmountView;
	private ImageView mBalancePayView;
	private TextView mBalanceView;
	private TextView mOtherPayAmountView;
	private RadioGroup mOtherPayRadioGroup;
	private RadioButton mAlipayButton;
	private RadioButton mWxpayButton;
	private View mConfirmPayBtn;

	private LoginHelper mLoginHelper = LoginHelper.instance();
	/**
	 * Read once when the activity is constructed, so balance changes made while this screen is
	 * open are not reflected here.
	 */
	private int mBalance = mLoginHelper.getBalance();
	private int mPayAmount;
	/**
	 * Amount left for the external payment after the balance. It is written only by
	 * setOtherPayAmountView and read by onClickPayNow to choose a path.
	 */
	private int mOtherPayAmount;

	private PayHelper.PayCompleteListener mPayListener = new PayHelper.PayCompleteListener() {
		@Override
		public void onPayComplete(PayHelper.PayType payType, int errorCode, int taskId) {
			// 1 表示支付成功
			if (errorCode == 1) {
				submitOrder();
			} else {
				// Any code other than 1 only hides the dialog, and no order is submitted.
				hideProgressDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_activity);
		handleIntent(getIntent());
		initView();
	}

	@Override
	protected void onPause() {
		hideProgressDialog();
		super.onPause();
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			// Defaults to 0 when the extra is missing. That makes the remainder 0 whether or not
			// balance is used, so onClickPayNow goes straight to submitOrder.
			mPayAmount = intent.getIntExtra("PayAmount", 0);
		}
	}

	private void initView() {
		mPayAmountView = (TextView) findViewById(R.id.pay_amount);
		mPayAmountView.setText(Html.fromHtml(getString(R.string.pay_amount_total, mPayAmount)));

		mBalancePayView = (ImageView) findViewById(R.id.balance_pay_image);
		mBalanceView = (TextView) findViewById(R.id.balance);
		// Balance use starts switched on only when the balance is positive.
		if (mBalance > 0) {
			mBalancePayView.setSelected(true);
		} else {
			mBalancePayView.setSelected(false);
		}
		mBalanceView.setText(Html.fromHtml(getString(R.string.pay_order_balance_pattern, mBalance)));

		mOtherPayAmountView = (TextView) findViewById(R.id.other_pay_amount);
		mOtherPayRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mAlipayButton = (RadioButton) mOtherPayRadioGroup.findViewById(R.id.alipay_btn);
		mWxpayButton = (RadioButton) mOtherPayRadioGroup.findViewById(R.id.weixin_btn);
		// Alipay is the preselected external method.
		mOtherPayRadioGroup.check(R.id.alipay_btn);

		mConfirmPayBtn = findViewById(R.id.confirm_pay);
		// Must run after the radio buttons are looked up, because it enables or disables them.
		setOtherPayAmountView(mBalancePayView.isSelected());
	}

	public void onClickPayAmount(View view) {
	}

	public void onClickBalancePay(View view) {
		// With no balance the toggle is ignored and stays off.
		if (mBalance > 0) {
			mBalancePayView.setSelected(!mBalancePayView.isSelected());
			setOtherPayAmountView(mBalancePayView.isSelected());
		}
	}

	/**
	 * Computes the part of mPayAmount the balance does not cover, clamped at 0, and disables both
	 * external-pay buttons when the balance covers everything. Example: an amount of 10 with a
	 * balance of 3 gives 7. An amount of 10 with a balance of 15 gives -5, which is clamped to 0,
	 * so both buttons are disabled.
	 */
	private void setOtherPayAmountView(boolean isUseBalance) {
		int otherPayAmount;
		if (!isUseBalance) {
			otherPayAmount = mPayAmount;
		} else if (mBalance <= 0) {
			otherPayAmount = mPayAmount;
		} else {
			otherPayAmount = mPayAmount - mBalance;
			if (otherPayAmount < 0) {
				otherPayAmount = 0;
			}
		}

		if (isUseBalance && otherPayAmount <= 0) {
			mAlipayButton.setEnabled(false);
			mWxpayButton.setEnabled(false);
		} else {
			mAlipayButton.setEnabled(true);
			mWxpayButton.setEnabled(true);
		}

		mOtherPayAmount = otherPayAmount;
		mOtherPayAmountView.setText(Html.fromHtml(getString(R.string.other_pay_amount_total, otherPayAmount)));
	}

	public void onClickPayNow(View view) {
		showNotCancelableProgressDialog("提交订单...");

		// With a positive remainder, submission waits for the payment callback; otherwise the
		// order is submitted right away.
		if (mOtherPayAmount > 0) {
			int id = mOtherPayRadioGroup.getCheckedRadioButtonId();
			if (id == R.id.alipay_btn) {
				PayHelper.instance().useAlipay(this, mOtherPayAmount, mPayListener);
			} else if (id == R.id.weixin_btn) {
				PayHelper.instance().useWxPay(this, mOtherPayAmount, mPayListener);
			}
		} else {
			submitOrder();
		}
	}

	private void submitOrder() {
		List<CartInfo> cartInfoList = CartManager.instance().getCartInfoList();
		// A null or empty cart is rejected with a toast and the dialog is hidden.
		if (cartInfoList == null || cartInfoList.isEmpty()) {
			showToast("购物车为空，不能提交");
			hideProgressDialog();
		} else {
			// The button is disabled for 500 ms to absorb repeated taps; the non-cancelable dialog,
			// shown again here because a pause for an outside payment hid it, blocks input until
			// the response arrives.
			showNotCancelableProgressDialog("提交订单...");
			mConfirmPayBtn.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mConfirmPayBtn.setEnabled(true);
				}
			}, 500L);

			NetworkHelper.instance().submitOrder(cartInfoList, new ResponseListener<SubmitOrderResponse>() {
				@Override
				public void onResponse(Header header, SubmitOrderResponse response) {
					hideProgressDialog();
					// Success needs both a success header and a non-null response. On failure the
					// cart is kept, so the user can submit again.
					if (header.isSuccess() && response != null) {
						showToast("提交订单成功！");
						CartManager.instance().clearCart();
						// Refreshes the logged-in user's data after the order goes through.
						LoginHelper.instance().refreshUserInfo();

						Intent intent = new Intent(PayOrderActivity.this, PayResultActivity.class);
						// PayResultActivity reads this list under the same key and calls size() on
						// it, so the extra must be present.
						intent.putParcelableArrayListExtra("OrderInfoList", response.getOrderInfoList());
						startActivity(intent);
						finish();
					} else {
						showToast("提交订单失败:" + header.getMsg());
					}
				}
			});
		}
	}

}
