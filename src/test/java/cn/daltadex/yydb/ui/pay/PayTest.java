/*
 * Checks checkout from the cart against the test backend's JSON state. It covers how the pay
 * screen splits the cart total between the account balance and an outside channel, what a
 * submitted order changes, and what a refused one leaves alone. Each test logs in, fills the cart
 * with addToCart and opens the pay screen. It then compares the backend's users, recharges and
 * purchases arrays and the local cart with expected values. The seeded state holds three recharge
 * records, so a new outside payment becomes the fourth.
 */
package cn.daltadex.yydb.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.data.DbHelper;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.snatch.SnatchLuckNumberActivity;
import cn.daltadex.yydb.ui.user.SnatchRecordActivity;
import cn.daltadex.yydb.user.LoginHelper;
import payment.PaymentService;

/** Pay from the balance; the rest by Alipay or WeChat; a paid payment submits the order. */
public class PayTest extends AppTest {

    /** The pay screen for the cart, with the extra CartFragment's checkout sends. */
    private static PayOrderActivity payScreen() {
        // PayAmount is computed from the cart at the moment of the call, so the cart must be
        // filled before the screen is opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class);
        intent.putExtra("PayAmount", CartManager.instance().computePayNum());
        return start(PayOrderActivity.class, intent);
    }


    /**
     * Reads the live backend record of the seeded user at this index; tests write its amount to
     * change a balance under the app.
     */
    private JSONObject user(int index) throws Exception {
        return backend.state().getJSONArray("users").getJSONObject(index);
    }

    private JSONArray recharges() throws Exception {
        return backend.state().getJSONArray("recharges");
    }

    /**
     * Counts purchase records; tests compare the count before and after paying to see whether the
     * order was submitted.
     */
    private int purchases() throws Exception {
        return backend.state().getJSONArray("purchases").length();
    }

    @Test
    public void balancePaysAndTheResultListsTheNumbers() throws Exception {
        login("xiaoming", "123456"); // balance 500
        addToCart("1002");
        addToCart("1011");
        addToCart("1011"); // 20 person-times
        // The cart holds 1 person-time of 1002 at 1 yuan and 20 of 1011, 21 yuan in all. The 500
        // balance covers it, so the other-way amount is 0 and both channel buttons are disabled.
        PayOrderActivity pay = payScreen();
        assertEquals("其他方式支付：0元", text(pay.getWindow().getDecorView(), R.id.other_pay_amount));
        assertFalse(pay.findViewById(R.id.alipay_btn).isEnabled());
        assertFalse(pay.findViewById(R.id.weixin_btn).isEnabled());
        click(pay, R.id.confirm_pay);
        waitForToast("提交订单成功！");
        assertEquals(3, recharges().length()); // no external payment
        assertTrue(CartManager.instance().getCartInfoList().isEmpty());
        assertTrue(DbHelper.instance().queryCartInfoList().isEmpty());
        // The balance refresh arrives asynchronously; 500 minus the 21 yuan charged gives 479,
        // both locally and in the backend.
        waitFor(() -> LoginHelper.instance().getBalance() == 479);
        assertEquals(479, user(0).getInt("amount"));
        assertTrue(pay.isFinishing());

        Activity result = next(pay);
        View screen = result.getWindow().getDecorView();
        assertEquals("您成功参与了2件商品，共21人次夺宝，请等待揭晓", text(screen, R.id.pay_result));
        ListView list = (ListView) result.findViewById(R.id.listview);
        // Child 1 is the single person-time iPhone period, so it shows one number; child 2 is the
        // ten-yuan period bought 20 times.
        View iphone = list.getChildAt(1);
        View ten = list.getChildAt(2);
        assertEquals("(第2期)Apple iPhone 6s 16G", text(iphone, R.id.title));
        assertEquals("10000311", text(iphone, R.id.snatch_numbers));
        // only the first ten of twenty numbers came back: "更多" opens them all
        String numbers = text(ten, R.id.snatch_numbers);
        assertTrue(numbers, numbers.startsWith("10000031    10000032") && numbers.endsWith("10000040更多"));
        ten.findViewById(R.id.snatch_numbers).performClick();
        Activity all = next(result);
        assertTrue(all instanceof SnatchLuckNumberActivity);
        // The full list loads asynchronously; splitting on runs of spaces must give all 20
        // numbers.
        waitFor(() -> text(all.getWindow().getDecorView(), R.id.lucky_number).split(" +").length == 20);

        // getNextStartedActivity also removes the intent it returns, so the second check sees only
        // what the record button started.
        clickText(result, "继续夺宝");
        Intent main = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("TabIndex", -1));
        clickText(result, "查看夺宝记录");
        assertEquals(SnatchRecordActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRestByAlipayOrWechatStaysUnpaidAndKeepsTheCart() throws Exception {
        // A balance of 5, set before login, against the 11-yuan cart leaves 11 − 5 = 6 yuan for
        // the outside channel.
        user(1).put("amount", 5);
        login("xiaohong", "654321");
        addToCart("1002");
        addToCart("1011");
        int bought = purchases();
        PayOrderActivity pay = payScreen();
        assertEquals("其他方式支付：6元", text(pay.getWindow().getDecorView(), R.id.other_pay_amount));
        int[] channels = {R.id.alipay_btn, R.id.weixin_btn};
        for (int i = 0; i < channels.length; i++) {
            click(pay, channels[i]);
            click(pay, R.id.confirm_pay);
            // Each confirm is expected to append one recharge record after the three seeded ones.
            // count is the expected array length, and count - 1 is the new record's index.
            int count = 4 + i;
            // Waiting for the latest dialog to close marks the end of this payment attempt.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(count, recharges().length());
            JSONObject order = recharges().getJSONObject(count - 1);
            assertEquals(6, order.getInt("amount"));
            assertEquals(i + 1, order.getInt("type")); // 1 Alipay, 2 WeChat
        }
        // Without a paid result no purchase is made, the balance stays 5, the cart keeps both
        // goods and the pay screen stays open.
        assertEquals(bought, purchases());
        assertEquals(5, user(1).getInt("amount"));
        assertEquals(2, CartManager.instance().getCartInfoList().size());
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidWithTheBalanceOffSubmitsTheOrder() throws Exception {
        // A one-element array lets the anonymous service store a value that the test reads
        // afterwards.
        boolean[] blocked = new boolean[1];
        PaymentService.install(new PaymentService() {
            @Override
            public int pay(Activity a, String channel, int amount) {
                // the outside payment app covers the pay screen; once back, the order is submitted
                // behind a dialog that keeps a second tap from paying again
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
                // The post runs after pay returns, so it samples whether a dialog is showing while
                // the order is being submitted.
                new Handler(Looper.getMainLooper()).post(() -> blocked[0] = ShadowDialog.getLatestDialog().isShowing());
                return PAID;
            }
        });
        login("xiaoming", "123456");
        addToCart("1002");
        addToCart("1011");
        int bought = purchases();
        PayOrderActivity pay = payScreen();
        ((View) pay.findViewById(R.id.balance_pay_image).getParent()).performClick();
        assertEquals("其他方式支付：11元", text(pay.getWindow().getDecorView(), R.id.other_pay_amount));
        assertTrue(pay.findViewById(R.id.alipay_btn).isEnabled());
        click(pay, R.id.confirm_pay);
        waitForToast("提交订单成功！");
        assertTrue(blocked[0]);
        assertEquals(11, recharges().getJSONObject(3).getInt("amount"));
        // Two goods in the cart give two new purchase records.
        assertEquals(bought + 2, purchases());
        assertTrue(CartManager.instance().getCartInfoList().isEmpty());
        assertTrue(next(pay) instanceof PayResultActivity);
    }

    @Test
    public void refusedOrderShowsTheReasonAndKeepsTheCart() throws Exception {
        login("xiaoming", "123456");
        addToCart("1002");
        addToCart("1011");
        PayOrderActivity pay = payScreen();
        // the balance was spent elsewhere after the pay screen read it
        user(0).put("amount", 5);
        click(pay, R.id.confirm_pay);
        waitForToast("提交订单失败:余额不足");
        assertEquals(2, CartManager.instance().getCartInfoList().size());

        // the ten-yuan period sells out meanwhile
        user(0).put("amount", 500);
        // A purchase of 70 uses up the 70 person-times the ten-yuan period had left, so the 10 in
        // the cart no longer fit.
        backend.state().getJSONArray("purchases").put(new JSONObject().put("id", "9001").put("gid", "1011")
                .put("vid", "2").put("num", 70).put("time", System.currentTimeMillis()).put("first", 30));
        click(pay, R.id.confirm_pay);
        waitForToast("提交订单失败:100元手机话费充值卡 剩余人次不足");
        // Neither refusal charged the balance or cleared the stored cart, and the pay screen stays
        // open for another try.
        assertEquals(2, DbHelper.instance().queryCartInfoList().size());
        assertEquals(500, user(0).getInt("amount"));
        assertFalse(pay.isFinishing());
    }
}
