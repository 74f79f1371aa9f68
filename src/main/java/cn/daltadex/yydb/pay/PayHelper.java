package cn.daltadex.yydb.pay;

import android.app.Activity;

import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.user.LoginHelper;

import payment.PaymentService;

/**
 * 支付帮助类: places a recharge order, then hands the payment to Alipay or WeChat.
 * The outcome always reaches the listener on the main thread: 1 paid, 2 cancelled (not paid),
 * any other code failed (the order's ack).
 */
public class PayHelper {

    public enum PayType {
        ALIPAY, WXPAY
    }

    public interface PayCompleteListener {
        void onPayComplete(PayType payType, int errorCode, int taskId);
    }

    private static PayHelper sInstance = new PayHelper();

    public static PayHelper instance() {
        return sInstance;
    }

    public void useAlipay(Activity activity, int amount, PayCompleteListener listener) {
        pay(activity, PayType.ALIPAY, amount, listener);
    }

    public void useWxPay(Activity activity, int amount, PayCompleteListener listener) {
        pay(activity, PayType.WXPAY, amount, listener);
    }

    private void pay(final Activity activity, final PayType payType, final int amount,
            final PayCompleteListener listener) {
        // 充值类型: 1 支付宝, 2 微信
        int type = payType == PayType.ALIPAY ? 1 : 2;
        NetworkHelper.instance().recharge(LoginHelper.instance().getToken(), type, amount,
                new ResponseListener<Void>() {
                    @Override
                    public void onResponse(Header header, Void v) {
                        // Volley delivers on the main thread, so the listener is called there.
                        if (!header.isSuccess()) {
                            listener.onPayComplete(payType, header.getAck(), 0);
                            return;
                        }
                        String channel = payType == PayType.ALIPAY ? "alipay" : "wxpay";
                        int result = PaymentService.instance().pay(activity, channel, amount);
                        listener.onPayComplete(payType, result == PaymentService.PAID ? 1 : 2, 0);
                    }
                });
    }
}
