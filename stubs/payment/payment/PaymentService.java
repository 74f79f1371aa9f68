package payment;

import android.app.Activity;

/**
 * Stand-in for the Alipay and WeChat payment services (billing), which are not rebuilt here.
 * It answers every payment unpaid: nothing in the app can mark a payment as paid.
 */
public class PaymentService {
    /** 已支付 */
    public static final int PAID = 1;
    /** 未支付 */
    public static final int UNPAID = 2;

    private static PaymentService sInstance = new PaymentService();

    public static PaymentService instance() {
        return sInstance;
    }

    /** Replaces the service, as a test does with one that answers paid. */
    public static void install(PaymentService service) {
        sInstance = service;
    }

    /**
     * Asks the service named by channel ("alipay" or "wxpay") to take amount yuan.
     * @return PAID or UNPAID
     */
    public int pay(Activity activity, String channel, int amount) {
        return UNPAID;
    }
}
