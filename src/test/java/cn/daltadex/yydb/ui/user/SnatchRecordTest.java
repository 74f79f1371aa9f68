/*
 * Checks the snatch record screen: its three paged tabs, loading more rows on scroll, the contents
 * of won and in-progress rows, and the buy-again button that fills the cart and jumps to the main
 * screen. It also follows the chain from a record to its purchases and to each purchase's lucky
 * numbers. Purchases are added to the backend through buy before the screen starts, each timed
 * relative to now. Tab pages are read from the pager adapter's fragment map, so page needs the
 * fragments already created. numbers takes whichever numbers screen was opened last and waits
 * until its numbers are filled.
 */
package cn.daltadex.yydb.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;


import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.snatch.SnatchDetailActivity;
import cn.daltadex.yydb.ui.snatch.SnatchLuckNumberActivity;

/** My snatch records, my purchases of one period with each purchase's numbers, "buy again". */
public class SnatchRecordTest extends AppTest {

    @Test
    public void recordsInThreePagedTabsAndBuyAgain() throws JSONException {
        login("xiaoming", "123456");
        for (String gid : new String[]{"1004", "1006", "1009"}) {
            // seconds is a long, so -2000000000 times 1000 does not overflow; these purchases land
            // about 63 years before now.
            buy(gid, 1, -2000000000L);
        }
        SnatchRecordActivity a = start(SnatchRecordActivity.class);
        View all = page(a, 0);
        View progress = page(a, 1);
        View drawn = page(a, 2);
        // First pages: 10 rows in the all tab, 8 in progress, 4 drawn.
        waitFor(() -> rows(all) == 10 && rows(progress) == 8 && rows(drawn) == 4);
        // Reaching the last item asks for the next page, which brings the all tab to 12 rows.
        lastItemVisible(all.findViewById(R.id.listview));
        waitFor(() -> rows(all) == 12);

        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        View won = row(drawn, 0);
        assertEquals("(第1期)100元手机话费充值卡", text(won, R.id.title));
        assertEquals("获得者：小明", text(won, R.id.winner));
        assertEquals("幸运号码：10000015", text(won, R.id.lucky_number));
        // A drawn period has no buy-again button.
        assertEquals(View.GONE, won.findViewById(R.id.append).getVisibility());

        View open = row(progress, 1);
        assertEquals("(第1期)京东E卡 200元", text(open, R.id.title));
        assertEquals("本期参与：40人次", text(open, R.id.current_person_times));
        // 40 taken of 200 leaves 160.
        assertEquals("剩余：160人次", text(open, R.id.balance_person_times));
        open.findViewById(R.id.append).performClick();
        // Buy again adds one cart entry for goods 1016 with 10 person-times.
        CartInfo cart = CartManager.instance().getCartInfoList().get(0);
        assertEquals("1016", cart.getId());
        assertEquals(10, cart.getPersonTimes());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is asked to open tab index 3.
        assertEquals(3, main.getIntExtra("TabIndex", -1));
    }

    /** SnatchLuckNumberActivity sends the purchase id, so a row shows that purchase's numbers only. */
    @Test
    public void purchasesOfOnePeriodWithTheNumbersOfEach() throws JSONException {
        login("xiaoming", "123456");
        // 3 person-times bought now, on top of the seeded purchase of the same period.
        buy("1002", 3, 0);
        SnatchRecordActivity a = start(SnatchRecordActivity.class);
        View all = page(a, 0);
        waitFor(() -> rows(all) == 9);
        // the row's own button lists all my numbers of the period
        row(all, 0).findViewById(R.id.query_my_number).performClick();
        // 13 is the 3 just bought plus the 10 of the earlier purchase.
        assertEquals("您本期共参与13人次", text(numbers(a), R.id.part_person_times));

        ListView list = list(all);
        // The position skips the header views, so the click lands on the first data row.
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Activity detail = next(a);
        assertTrue(detail instanceof SnatchDetailActivity);
        ListView buys = (ListView) detail.findViewById(R.id.listview);
        waitFor(() -> buys.getAdapter() != null);
        // Position 0 of the detail list is its header.
        View header = buys.getAdapter().getView(0, null, buys);
        assertEquals("Apple iPhone 6s 16G", text(header, R.id.product_title));
        assertEquals("期号：2", text(header, R.id.period));
        assertEquals("您参与了：13人次", text(header, R.id.current_person_times));
        // Two purchases in the wrapped adapter, with the header excluded.
        assertEquals(2, ((HeaderViewListAdapter) buys.getAdapter()).getWrappedAdapter().getCount());

        // the newest purchase holds 3 numbers after the 310 sold before it; the first one the first 10
        buys.getAdapter().getView(1, null, buys).findViewById(R.id.query_my_number).performClick();
        View numbers = numbers(detail);
        // 10000000 plus 311 through 313, joined by four spaces.
        assertEquals("10000311    10000312    10000313", text(numbers, R.id.lucky_number));
        assertEquals("您本期共参与3人次", text(numbers, R.id.part_person_times));
        buys.getAdapter().getView(2, null, buys).findViewById(R.id.query_my_number).performClick();
        // The older purchase lists only its own 10 numbers.
        assertEquals("您本期共参与10人次", text(numbers(detail), R.id.part_person_times));
    }

    // ---- helpers ----

    /** The numbers screen that from opened, once loaded. */
    private static View numbers(Activity from) {
        Activity next = next(from);
        assertTrue(next instanceof SnatchLuckNumberActivity);
        View v = next.getWindow().getDecorView();
        // A non-empty lucky number text marks the load as finished.
        waitFor(() -> text(v, R.id.lucky_number).length() > 0);
        return v;
    }

    /** A purchase of user 1, made at the given seconds from now. */
    private void buy(String gid, int num, long seconds) throws JSONException {
        // Purchases are for user "1", stamped in epoch milliseconds.
        buy(gid, "1", num, System.currentTimeMillis() + seconds * 1000);
    }

    private static View page(SnatchRecordActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // Returns the root view of fragment i from the pager adapter's fragment map.
        return ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(i).getView();
    }

}
