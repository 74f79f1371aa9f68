/*
 * Lets the user pick one of five preset recharge amounts or type their own, then pays that amount
 * through WeChat Pay or Alipay depending on the radio choice. One field holds the chosen view, and
 * selectView sets it after clearing all the others. The amount is parsed from that view's text
 * only when paying. On code 1 the screen refreshes user data, returns RESULT_OK and finishes,
 * which RechargeRecordActivity uses to reload its list.
 */
package cn.daltadex.yydb.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.pay.PayHelper;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.user.LoginHelper;

/**
 * 充值中心Activity
 */
public class RechargeActivity extends BaseActivity {

	private TextView mRechargeAmountView1;
	private TextView mRechargeAmountView2;
	private TextView mRechargeAmountView3;
	private TextView mRechargeAmountView4;
	private TextView mRechargeAmountView5;
	private EditText mOtherAmountInput;
	private RadioGroup mPayRadio;
	/**
	 * The selected amount view, either a preset or the input box. It is null only between
	 * unselectAmountView and the assignment in selectView.
	 */
	private TextView mSelectedAmountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		initView();
	}

	private void initView() {
		mRechargeAmountView1 = (TextView) findViewById(R.id.amount1);
		mRechargeAmountView2 = (TextView) findViewById(R.id.amount2);
		mRechargeAmountView3 = (TextView) findViewById(R.id.amount3);
		mRechargeAmountView4 = (TextView) findViewById(R.id.amount4);
		mRechargeAmountView5 = (TextView) findViewById(R.id.amount5);
		mOtherAmountInput = (EditText) findViewById(R.id.amount_editetxt);
		mPayRadio = (RadioGroup) findViewById(R.id.radio_group);

		// Preselects the first preset so that pay works without an explicit choice.
		selectView(mRechargeAmountView1);
	}

	private void unselectAmountView() {
		mRechargeAmountView1.setSelected(false);
		mRechargeAmountView2.setSelected(false);
		mRechargeAmountView3.setSelected(false);
		mRechargeAmountView4.setSelected(false);
		mRechargeAmountView5.setSelected(false);
		mOtherAmountInput.setSelected(false);
		mSelectedAmountView = null;
	}

	public void onClickAmount1(View view) {
		selectView(mRechargeAmountView1);
	}

	public void onClickAmount2(View view) {
		selectView(mRechargeAmountView2);
	}

	public void onClickAmount3(View view) {
		selectView(mRechargeAmountView3);
	}

	public void onClickAmount4(View view) {
		selectView(mRechargeAmountView4);
	}

	public void onClickAmount5(View view) {
		selectView(mRechargeAmountView5);
	}

	public void onClickOtherAmount(View view) {
		// The input box counts as an amount view because EditText is a TextView, so its typed text
		// is parsed the same way as a preset's.
		selectView(mOtherAmountInput);
	}

	private void selectView(TextView amountView) {
		unselectAmountView();
		amountView.setSelected(true);
		mSelectedAmountView = amountView;
	}

	/**
	 * 立即充值
	 */
	public void onClickRechargeNow(View view) {
		final int selectAmount = getSelectedAmount();
		if (selectAmount <= 0) {
			showToast("请选择或输入充值金额");
			return;
		}

		showProgressDialog("正在充值...");

		LoginHelper.instance().getToken();

		int viewId = mPayRadio.getCheckedRadioButtonId();
		// Any choice other than the WeChat button, including none, goes to Alipay.
		if (viewId == R.id.weixin_btn) {
			PayHelper.instance().useWxPay(this, selectAmount, new PayHelper.PayCompleteListener() {
				@Override
				public void onPayComplete(PayHelper.PayType payType, int errorCode, int taskId) {
					hideProgressDialog();
					// 1: 支付成功, 2: 取消支付
					if (errorCode == 1) {
						LoginHelper.instance().refreshUserInfo();
						showToast("支付成功");
						setResult(RESULT_OK);
						finish();
					} else if (errorCode == 2) {
						showToast("取消支付");
					} else {
						showToast("支付失败--错误码：" + errorCode);
					}
				}
			});
		} else {
			PayHelper.instance().useAlipay(this, selectAmount, new PayHelper.PayCompleteListener() {
				@Override
				public void onPayComplete(PayHelper.PayType payType, int errorCode, int taskId) {
					hideProgressDialog();
					if (errorCode == 1) {
						LoginHelper.instance().refreshUserInfo();
						showToast("支付成功");
						setResult(RESULT_OK);
						finish();
					} else if (errorCode == 2) {
						showToast("取消支付");
					} else {
						showToast("支付失败--错误码：" + errorCode);
					}
				}
			});
		}
	}

	/**
	 * Returns -1 for no selection, empty text, non-digit text or a number too large for an int.
	 * For example, "50" gives 50, while "5a" and "99999999999" give -1. A typed "0" gives 0, which
	 * onClickRechargeNow also rejects.
	 */
	private int getSelectedAmount() {
		int selectAmount = -1;
		if (mSelectedAmountView != null) {
			String amountText = mSelectedAmountView.getText().toString();
			if (!TextUtils.isEmpty(amountText) && TextUtils.isDigitsOnly(amountText)) {
				try {
					selectAmount = Integer.parseInt(amountText);
				} catch (NumberFormatException e) {
					// 数字过长，视为无效金额
					selectAmount = -1;
				}
			}
		}
		return selectAmount;
	}

}
