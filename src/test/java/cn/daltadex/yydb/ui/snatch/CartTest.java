/*
 * Tests the cart tab of Main against the local database and the backend's products and purchases.
 * openCart starts Main, switches to tab 3 and keeps that fragment's view in mCart, so it must run
 * before any lookup. Goods added before it show when the tab loads, and goods added after it show
 * after an idle. Rows are found among the list's attached children by the period id in each row's
 * view holder. Stored counts are read back from the database to show that each change was saved.
 */
package cn.daltadex.yydb.ui.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.data.DbHelper;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.pay.PayOrderActivity;
import cn.daltadex.yydb.ui.user.LoginActivity;

/** The cart and its totals; edit mode; checkout. */
public class CartTest extends AppTest {

    /**
     * openCart sets both fields and every helper reads them, so they are null until openCart runs.
     */
    private MainActivity mMain;
    private View mCart;

    /** Opens Main on the cart tab. */
    private void openCart() {
        mMain = start(MainActivity.class);
        ((TabHost) mMain.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Running the looper lets the pager create the cart fragment before its view is read from
        // the adapter's map.
        idle();
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.viewPager);
        mCart = ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(3).getView();
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) mCart.findViewById(R.id.listview);
    }

    private View row(String id) {
        ListView list = list().getRefreshableView();
        // Only attached children are searched, so the row must be laid out; a missing period fails
        // the test instead of returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof CartAdapter.ViewHolder && id.equals(((CartAdapter.ViewHolder) tag).cartInfo.getId())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + id);
    }


    /** The person-times stored in the database for this period. */
    private static int stored(String id) {
        for (CartInfo info : DbHelper.instance().queryCartInfoList()) {
            if (info.getId().equals(id)) {
                return info.getPersonTimes();
            }
        }
        throw new AssertionError("not stored " + id);
    }

    @Test
    public void cartShowsTotalsStoresCountsAndPullRefreshes() throws Exception {
        // a pull on the empty cart (the finger on its empty view) ends, so the next pull still runs
        openCart();
        View empty = mCart.findViewById(R.id.empty_view);
        // The pull starts at the centre of the empty view, computed from its bounds, so the
        // gesture lands on that view.
        pull(list(), (empty.getLeft() + empty.getRight()) / 2, (empty.getTop() + empty.getBottom()) / 2);
        waitFor(() -> !list().isRefreshing());
        addToCart("1002");
        addToCart("1011");
        idle();
        assertEquals("共2件商品", text(mCart, R.id.goods_num));
        // 1 yuan for 1002 plus 10 for 1011 gives 11; one plus on 1011 steps it from 10 to 20,
        // raising the total to 21.
        assertEquals("总计：11元", text(mCart, R.id.pay_num));
        View ten = row("1011");
        assertEquals("总需100人次，剩余70人次", text(ten, R.id.total_person_times));
        ten.findViewById(R.id.plus).performClick();
        assertEquals("20", text(ten, R.id.number));
        assertEquals("总计：21元", text(mCart, R.id.pay_num));
        assertEquals(20, stored("1011"));

        // someone else buys 100 of period 1002 and its price changes; a pull shows both
        backend.state().getJSONArray("purchases").put(new JSONObject().put("id", "9001").put("gid", "1002")
                .put("vid", "2").put("num", 100).put("time", System.currentTimeMillis()).put("first", 310));
        // Product 0 gets a price of 5300. After a pull, the 1002 row is expected to show that
        // total and 4890 left, counting the extra 100 bought.
        backend.state().getJSONArray("products").getJSONObject(0).put("price", 5300);
        pull(list());
        waitFor(() -> text(row("1002"), R.id.total_person_times).equals("总需5300人次，剩余4890人次"));
    }

    @Test
    public void numberPickerStepsByUnitWithinUnitAndRemaining() {
        addToCart("1011"); // ten-yuan, 70 left
        openCart();
        View row = row("1011");
        // Minus does nothing at one unit of 10. Of the eight plus taps only six count, from 10 to
        // 70, because 70 is all that is left.
        row.findViewById(R.id.minus).performClick();
        assertEquals("10", text(row, R.id.number));
        for (int i = 0; i < 8; i++) {
            row.findViewById(R.id.plus).performClick();
        }
        assertEquals("70", text(row, R.id.number));
        assertEquals(70, stored("1011"));

        // a typed count is rounded down to the unit and kept within bounds when checking out
        EditText number = (EditText) row.findViewById(R.id.number);
        // Each pair is a typed value and its expected result. 35 rounds down to 30, 5 rises to one
        // unit of 10, and 95 and 999 are capped at the 70 left; checkout applies the fix and saves
        // it.
        String[][] cases = {{"35", "30"}, {"5", "10"}, {"95", "70"}, {"999", "70"}};
        for (String[] c : cases) {
            number.setText(c[0]);
            mCart.findViewById(R.id.balance_btn).performClick();
            assertEquals(c[1], number.getText().toString());
            assertEquals(Integer.parseInt(c[1]), stored("1011"));
        }
    }

    @Test
    public void editModeSelectsAndDeletesThenOffersSnatching() {
        addToCart("1002");
        addToCart("1003");
        addToCart("1011");
        openCart();
        // This toggles edit mode, which shows the delete bar.
        mCart.findViewById(R.id.right_layout).performClick();
        assertEquals(View.VISIBLE, mCart.findViewById(R.id.delete_layout).getVisibility());
        row("1003").performClick();
        idle();
        assertEquals("已选择1件商品", text(mCart, R.id.selected_num));
        mCart.findViewById(R.id.delete_btn).performClick();
        idle();
        // Deleting one of three leaves two stored, and the tab leaves edit mode, showing the
        // totals bar again.
        assertEquals(2, DbHelper.instance().queryCartInfoList().size());
        assertEquals(View.VISIBLE, mCart.findViewById(R.id.balance_layout).getVisibility());
        assertEquals("共2件商品", text(mCart, R.id.goods_num));

        mCart.findViewById(R.id.right_layout).performClick();
        // Edit mode is entered again. Select all marks both remaining rows, and deleting them
        // empties the cart, hides the bottom bar and shows the empty view.
        mCart.findViewById(R.id.select_all_btn).performClick();
        idle();
        assertEquals("已选择2件商品", text(mCart, R.id.selected_num));
        assertTrue(row("1002").findViewById(R.id.select_btn).isSelected());
        mCart.findViewById(R.id.delete_btn).performClick();
        idle();
        assertTrue(DbHelper.instance().queryCartInfoList().isEmpty());
        assertEquals(View.GONE, mCart.findViewById(R.id.cart_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, mCart.findViewById(R.id.empty_view).getVisibility());
        // The empty view's button returns Main's pager to the first tab.
        mCart.findViewById(R.id.goto_snatch).performClick();
        idle();
        assertEquals(0, ((ViewPager) mMain.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void checkoutAsksForLoginThenOpensPayWithTheTotal() {
        addToCart("1002");
        addToCart("1011");
        openCart();
        mCart.findViewById(R.id.balance_btn).performClick();
        // Without a login, checkout opens the login screen; after login it opens the pay screen
        // with the 11-yuan total.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

        login("xiaoming", "123456");
        mCart.findViewById(R.id.balance_btn).performClick();
        Activity pay = next(mMain);
        assertTrue(pay instanceof PayOrderActivity);
        assertEquals("商品合计：11元", text(pay.getWindow().getDecorView(), R.id.pay_amount));
    }
}
