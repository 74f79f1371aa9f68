/*
 * Drives the home tab of `MainActivity`. It checks the product grid's sort tabs, pull-to-refresh
 * and paging, the header's ad carousel, winner line and shortcut buttons, and the reload on
 * returning to the tab. `startHome` must run first, since it fills the four fields every helper
 * reads and waits for the first page. Grid contents are read through `ids`. In-flight requests are
 * read by reflection from the network helper's Volley queue, which lets the tests tell when a page
 * was asked for and how often. Time is moved by idling the paused main looper, which drives the
 * carousel, the winner line and the 20 s refresh rule.
 */
package cn.daltadex.yydb.ui.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonRequest;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.BaseNetworkHelper;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.search.SearchActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;
import cn.daltadex.yydb.ui.widget.PullToRefreshHeaderGridView;

/** The home grid (sort tabs, pull, paging, refresh on return); the home header. */
public class HomeFragmentTest extends AppTest {
    /**
     * Fields set by `startHome` and used by every helper; they are null until then.
     */
    private MainActivity mMain;
    private HomeFragment mHome;
    private PullToRefreshHeaderGridView mPtr;
    private GridView mGrid;

    @Test
    public void gridSortsByTabPullsAndLoadsNextPage() throws Exception {
        addPeriods(5);
        startHome();
        assertEquals(Arrays.asList("1003", "1002"), ids().subList(0, 2));
        TabHost tabs = (TabHost) mHome.getView().findViewById(android.R.id.tabhost);
        // Expected first two ids on tabs 1 to 3, in tab order.
        String[][] heads = {{"1008", "1015"}, {"1003", "1011"}, {"1004", "1002"}};
        for (int i = 0; i < 3; i++) {
            List<String> before = ids();
            tabs.setCurrentTab(i + 1);
            // Waits for the order to change, so the check below reads the new tab's reply and not
            // the previous one.
            waitFor(() -> !ids().equals(before));
            assertEquals(Arrays.asList(heads[i]), ids().subList(0, 2));
        }
        tabs.setCurrentTab(0);
        waitFor(() -> ids().get(0).equals("1003"));
        // Returning to tab 0 reloads page 1 only, hence 10 products.
        assertEquals(10, ids().size());

        scrollToEnd();
        // 15 = 10 seed products + the 5 periods added at the start.
        waitFor(() -> ids().size() == 15);

        // someone buys 2000 of 1002, a pull shows it first and drops the second page
        buy("1002", 2000);
        pull();
        waitFor(() -> ids().get(0).equals("1002"));
        // The pull replaces the list with page 1, so the second page's 5 are gone.
        assertEquals(10, ids().size());
    }

    @Test
    public void headerCarouselWinnerLineAndShortcuts() {
        startHome();
        // the first winner shown is the list's second: 1010, won by 小明
        TextView line = winnerLine();
        assertEquals("恭喜小明获得了100元手机话费充值卡", line.getText().toString());
        line.performClick();
        Activity detail = next(mMain);
        assertTrue(detail instanceof DetailActivity);
        assertEquals("1010", detail.getIntent().getStringExtra("id"));

        ViewPager ads = (ViewPager) mHome.getView().findViewById(R.id.viewPager);
        waitFor(() -> ads.getAdapter().getCount() == 3);
        int page = ads.getCurrentItem();
        // One 5 s interval moves the carousel one page on, wrapping: with 3 pages, page 2 goes
        // back to 0.
        idleFor(5000);
        assertEquals((page + 1) % 3, ads.getCurrentItem());
        Object indicator = mHome.getView().findViewById(R.id.page_indicator);
        // The indicator's current page is read by reflection and must follow the pager.
        assertEquals((page + 1) % 3, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));

        mHome.getView().findViewById(R.id.category).performClick();
        assertTrue(next(mMain) instanceof CategoryActivity);
        mHome.getView().findViewById(R.id.ten_prefecture).performClick();
        Activity ten = next(mMain);
        TextView title = (TextView) ten.findViewById(R.id.title);
        waitFor(() -> "十元专区(3)".equals(title.getText().toString()));
        mHome.getView().findViewById(R.id.bask).performClick();
        assertTrue(next(mMain) instanceof BaskActivity);
        mHome.getView().findViewById(R.id.qa).performClick();
        Intent qa = shadowOf(mMain).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), qa.getComponent().getClassName());
        assertEquals("https://www.shop.example/app/problem", qa.getStringExtra("url"));
        mHome.getView().findViewById(R.id.right_layout).performClick();
        assertTrue(next(mMain) instanceof SearchActivity);
    }

    /** PagingHelper: the end asks page N+1 and appends, once while loading; a reload asks page 1 and replaces. */
    @Test
    public void pagingAsksNextPageOnceAndReloadReplaces() throws Exception {
        addPeriods(10);
        startHome();
        List<String> first = ids();
        scrollToEnd();
        // the end is reached again before the reply
        mPtr.onScrollStateChanged(mGrid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second end-reached event made no new request: only page 2 is pending.
        assertEquals(Arrays.asList(2), pendingPages());
        // Page 2 holds the 10 added periods and is appended after the unchanged first 10.
        waitFor(() -> ids().size() == 20);
        assertEquals(first, ids().subList(0, 10));
        scrollToEnd();
        // Page 3 is asked for, but its reply adds nothing, so the count stays 20.
        assertEquals(Arrays.asList(3), pendingPages());
        waitFor(() -> pendingPages().isEmpty());
        assertEquals(20, ids().size());

        pull();
        waitFor(() -> ids().size() == 10);
        // After the reload, the list is exactly the first page again.
        assertEquals(first, ids());
    }

    /** GridViewWithHeaderAndFooter: a tap on a product gives its adapter position, a tap on the header row nothing. */
    @Test
    public void itemClickSkipsTheHeaderRow() {
        startHome();
        assertEquals(2, mGrid.getNumColumns());
        // Positions 0 and 1 form the header row of the two-column grid, so these taps start
        // nothing.
        mGrid.performItemClick(mGrid.getChildAt(0), 0, 0);
        mGrid.performItemClick(mGrid.getChildAt(1), 1, 0);
        assertNull(shadowOf(mMain).getNextStartedActivity());
        // Position 3 is the second product: 2 header cells, then product 0 at 2, product 1 at 3.
        mGrid.performItemClick(mGrid.getChildAt(3), 3, 0);
        assertEquals(ids().get(1), next(mMain).getIntent().getStringExtra("id"));
    }

    /** BaseUpdateFragment: back on the tab within 20 s nothing is asked; later a reload runs 500 ms after. */
    @Test
    public void returningAfter20sRefreshes() throws Exception {
        // a phone that has been up for a while
        idleFor(30000);
        startHome();
        // A purchase that would move 1002 to the front once the grid reloads.
        buy("1002", 2000);
        TabHost tabs = (TabHost) mMain.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        idleFor(18000);
        tabs.setCurrentTab(0);
        idleFor(1000);
        // Back after 18 s away, nothing is requested and the order is unchanged.
        assertUnchanged();
        tabs.setCurrentTab(1);
        idleFor(2000);
        // This return comes 18 + 1 + 2 = 21 s after the tab was first left.
        tabs.setCurrentTab(0);
        idleFor(400);
        // 400 ms after returning no request has started yet.
        assertUnchanged();
        idleFor(100);
        // At 500 ms the reload runs and 1002 comes first.
        waitFor(() -> ids().get(0).equals("1002"));
    }

    private void assertUnchanged() {
        assertTrue(pendingPages().isEmpty());
        assertEquals("1003", ids().get(0));
    }

    /** The winner line colours the nickname red: characters 2 to 2 + its length. */
    @Test
    public void winnerLineColoursTheNickname() {
        startHome();
        TextView line = winnerLine();
        idleFor(5000);
        Spanned text = (Spanned) line.getText();
        assertEquals("恭喜小红获得了Apple iPhone 6s 16G", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("小红", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(mMain.getResources().getColor(R.color.red), spans[0].getForegroundColor());
    }

    private void startHome() {
        mMain = start(MainActivity.class);
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.viewPager);
        mHome = (HomeFragment) ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(0);
        mPtr = (PullToRefreshHeaderGridView) mHome.getView().findViewById(R.id.home_gridview);
        mGrid = mPtr.getRefreshableView();
        // the other tabs' first loads are answered too
        waitFor(() -> ids().size() == 10 && pendingPages().isEmpty());
    }

    /** The rotating winner line, once it shows its first winner. */
    private TextView winnerLine() {
        TextView line = (TextView) mHome.getView().findViewById(R.id.notification);
        // Each poll moves the looper clock one second, which drives the winner line's rotation.
        waitFor(() -> {
            idleFor(1000);
            return line.getText().length() > 0;
        });
        return line;
    }

    /** The ids of the grid's products, header cells left out. */
    private List<String> ids() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < mGrid.getAdapter().getCount(); i++) {
            Object item = mGrid.getAdapter().getItem(i);
            // Header cells have no item, so a null item is skipped and only products are listed.
            if (item != null) {
                ids.add(((ProductDetail) item).getProduct().getId());
            }
        }
        return ids;
    }

    private void scrollToEnd() {
        mGrid.setSelection(mGrid.getCount() - 1);
        idle();
        // The idle state is delivered by hand after the layout pass, which is when the grid checks
        // whether its end is visible.
        mPtr.onScrollStateChanged(mGrid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls back to the top and pulls the grid down. */
    private void pull() {
        mGrid.setSelection(0);
        idle();
        long t = SystemClock.uptimeMillis();
        // Thirteen touch events from y = 10 to y = 610 in steps of 50: DOWN first, UP at 610, MOVE
        // between, a 600 px drag.
        for (int y = 10; y <= 610; y += 50) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 610 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            mPtr.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        // Fails at once if the drag did not start a refresh.
        assertTrue(mPtr.isRefreshing());
    }

    /** Page indexes of the product list requests still on their way. */
    private static List<Integer> pendingPages() {
        // Reads, by reflection, the Volley queue's set of requests that are not finished yet.
        Object queue = ReflectionHelpers.getStaticField(BaseNetworkHelper.class, "sQueue");
        Set<Request<?>> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
        List<Integer> pages = new ArrayList<Integer>();
        // Locks the set while iterating it, so that adds and removes on other threads cannot
        // change it during the loop.
        synchronized (current) {
            for (Request<?> r : current) {
                if (r.getUrl().endsWith("/GetProductList")) {
                    // Takes the page index from the JSON body whether or not it is quoted:
                    // `"page_index":"2"` and `"page_index":2` both give 2.
                    pages.add(Integer.valueOf(new String(((JsonRequest<?>) r).getBody()).replaceAll(".*\"page_index\":\"?(\\d+).*", "$1")));
                }
            }
        }
        return pages;
    }

    /** n more periods in progress, older and cheaper than the seed's, so they sort last. */
    private void addPeriods(int n) throws Exception {
        JSONArray periods = backend.state().getJSONArray("periods");
        for (int i = 0; i < n; i++) {
            // Ids run from 2001 and periods from 3; the start time lies 2,000,000,000 ms back.
            periods.put(new JSONObject().put("id", String.valueOf(2001 + i)).put("pid", "9").put("period", 3 + i)
                    .put("start_time", System.currentTimeMillis() - 2000000000L).put("open_time", 0));
        }
    }

    private void buy(String gid, int num) throws Exception {
        // Every purchase from this helper has id "9001" and user "2", timed now.
        backend.state().getJSONArray("purchases").put(new JSONObject().put("id", "9001").put("gid", gid)
                .put("vid", "2").put("num", num).put("time", System.currentTimeMillis()).put("first", 0));
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
