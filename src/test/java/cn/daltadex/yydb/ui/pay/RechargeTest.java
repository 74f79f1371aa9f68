/*
 * Exercises the recharge screen and the recharge record list against the backend's recharges
 * array, which starts with three records. An empty or zero amount makes no record, and a recharge
 * without a paid result stays an unpaid record. A paid recharge sets RESULT_OK and finishes. The
 * record list starts the recharge for a result and reloads from its first page when that result
 * comes back.
 */
package cn.daltadex.yydb.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import payment.PaymentService;

/** Recharge; recharge records; a paid recharge reports success. */
public class RechargeTest extends AppTest {

    /**
     * This is the live backend array; new recharge orders are appended to it.
     */
    private JSONArray recharges() throws Exception {
        return backend.state().getJSONArray("recharges");
    }

    /** Taps "立即充值" and waits for this toast. */
    private static void rechargeNow(Activity activity, String toast) {
        // Earlier toasts are cleared first, so a toast with the same text from a previous tap is
        // not counted.
        ShadowToast.reset();
        clickText(activity, "立即充值");
        waitForToast(toast);
    }

    @Test
    public void rechargeNeedsAnAmountAndStaysUnpaid() throws Exception {
        login("xiaoming", "123456");
        RechargeActivity recharge = start(RechargeActivity.class);
        EditText other = (EditText) recharge.findViewById(R.id.amount_editetxt);
        click(recharge, R.id.amount_editetxt);
        // An empty field and 0 are both rejected before any order is made, so the count stays at
        // the seeded 3.
        for (String typed : new String[] {"", "0"}) {
            other.setText(typed);
            rechargeNow(recharge, "请选择或输入充值金额");
        }
        assertEquals(3, recharges().length());

        click(recharge, R.id.amount3);
        // Without a paid result each attempt ends in the cancel toast yet still adds a record.
        // First comes the preset 100 on the default first channel, then the typed 88 on the second
        // channel.
        rechargeNow(recharge, "取消支付");
        click(recharge, R.id.amount_editetxt);
        other.setText("88");
        click(recharge, R.id.weixin_btn);
        rechargeNow(recharge, "取消支付");
        JSONObject preset = recharges().getJSONObject(3);
        JSONObject typed = recharges().getJSONObject(4);
        assertEquals(100, preset.getInt("amount"));
        assertEquals(1, preset.getInt("type")); // Alipay
        assertEquals(88, typed.getInt("amount"));
        assertEquals(2, typed.getInt("type")); // WeChat
        assertEquals("未支付", typed.getString("status_name"));

        // the backend refuses the recharge order when the login has expired
        backend.state().put("tokens", new JSONObject());
        rechargeNow(recharge, "支付失败--错误码：-1");
        assertEquals(5, recharges().length());
    }

    @Test
    public void recordsPageAndReloadAfterAPaidRecharge() throws Exception {
        // Nine added records plus the three seeded make twelve, so the first page holds 10 and the
        // next page the remaining 2.
        for (int i = 0; i < 9; i++) {
            recharges().put(new JSONObject().put("id", "49" + i).put("vid", "1").put("title", "账户充值")
                    .put("time", 1000L + i).put("status", 1).put("status_name", "已支付").put("type", 1)
                    .put("type_name", "支付宝").put("amount", 10));
        }
        login("xiaoming", "123456");
        RechargeRecordActivity records = start(RechargeRecordActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.listview);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 10 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // scrolled to the end, the next page is appended
        int loaded = list.getAdapter().getCount();
        // The list scrolls by half its height, at most five times, until the last loaded row is
        // visible. The idle scroll state is then sent by hand, and that is what starts the next
        // page load.
        for (int i = 0; i < 5 && list.getLastVisiblePosition() < loaded - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == loaded + 2);

        PaymentService.install(new PaymentService() {
            @Override
            public int pay(Activity a, String channel, int amount) {
                return PAID;
            }
        });
        click(records, R.id.right_layout);
        ShadowActivity.IntentForResult forResult = shadowOf(records).getNextStartedActivityForResult();
        // The records screen starts the recharge with request code 1, and the result is sent back
        // below with the same intent.
        assertEquals(1, forResult.requestCode);
        RechargeActivity recharge = start(RechargeActivity.class, forResult.intent);
        click(recharge, R.id.amount2);
        rechargeNow(recharge, "支付成功");
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertTrue(recharge.isFinishing());

        // The list is expected to reload from its first page, so the count returns to its
        // first-page size. The newest record, the 50-yuan one just paid through amount2, comes
        // first.
        shadowOf(records).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == loaded);
        list.setSelection(0);
        idle();
        // After setSelection(0) the first visible position is 0, so this child index skips the
        // header rows and lands on the first record.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        TextView first = (TextView) row.findViewById(R.id.amount);
        assertEquals("50元", first.getText().toString());
    }
}
