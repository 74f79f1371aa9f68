/*
 * Exercises the product-period detail screen through the header view that `header` finds in its
 * list. The header shows the title, the status, the progress or countdown or winner sections, and
 * the user's own numbers. The tests seed purchases and periods straight into `backend.state()` and
 * then open the screen or pull it to reload. They follow what it starts next: the all-numbers
 * page, the cart tab of `MainActivity`, web pages, the bask list and the earlier-draws list.
 * `open` waits for the header's status text before returning, so the header-based checks after it
 * read loaded data. `buy` and `drawnPeriod` give each new record a later time, so "newest first"
 * orders are predictable.
 */
package cn.daltadex.yydb.ui.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;

/** A product period's detail, its participants, cart buttons, web pages, earlier draws, bask posts. */
public class DetailActivityTest extends AppTest {

    @Test
    public void showsProgressAndMyFirstNumbersThenAllOnTap() {
        login("xiaoming", "123456");
        // Period 1016 is opened after login, so the header can show this user's 40 person-times.
        DetailActivity a = open("1016");
        View h = header(a);
        assertEquals("(第1期)京东E卡 200元", text(h, R.id.title));
        assertEquals(1, ((ViewPager) h.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, h.findViewById(R.id.ten_prefecture_mask).getVisibility());
        assertEquals("进行中", text(h, R.id.status));
        // The progress is the share already bought, here 40 of 200 = 20, matching the remaining
        // 200 - 40 = 160.
        assertEquals(20, ((ProgressBar) h.findViewById(R.id.progress)).getProgress());
        assertEquals("总需：200人次", text(h, R.id.total_person_times));
        assertEquals("剩余：160人次", text(h, R.id.balance_person_times));
        assertEquals("您参与了：40人次", text(h, R.id.current_part_person_times));
        // Only the first ten numbers are shown, each after four spaces, followed by the "more"
        // link because 40 numbers exist.
        assertEquals("夺宝号码" + numbers(10000001, 10) + "    查看更多 >", text(h, R.id.snatch_numbers));

        h.findViewById(R.id.snatch_numbers).performClick();
        View all = next(a).getWindow().getDecorView();
        waitFor(() -> text(all, R.id.lucky_number).length() > 0);
        // `substring(4)` drops the four spaces in front of the first number, because the full page
        // does not start with them.
        assertEquals(numbers(10000001, 40).substring(4), text(all, R.id.lucky_number));
        assertEquals("您本期共参与40人次", text(all, R.id.part_person_times));
    }

    @Test
    public void participantsArePagedAndPullReloadsThem() throws JSONException {
        // Twelve purchases alternate between users "1" and "2" with 1 to 12 person-times. The last
        // one, 12 by user "2", is the newest and so comes first.
        for (int i = 0; i < 12; i++) {
            buy("1013", i % 2 == 0 ? "1" : "2", i + 1);
        }
        DetailActivity a = open("1013");
        View page = a.getWindow().getDecorView();
        // The first page holds 10 participants; reaching the end loads the remaining 2.
        waitFor(() -> rows(page) == 10);
        View first = row(page, 0);
        assertEquals("小红", text(first, R.id.nickname));
        assertEquals("(北京 IP:123.112.0.1)", text(first, R.id.place));
        assertEquals("参与了12人次", text(first, R.id.part_person_times));

        lastItemVisible(a.findViewById(R.id.listview));
        waitFor(() -> rows(page) == 12);
        assertEquals("参与了1人次", text(row(page, 11), R.id.part_person_times));

        // A newer purchase of 5 by user "1". After the pull, page 1 is reloaded and replaces the
        // 12 rows with 10, headed by this purchase.
        buy("1013", "1", 5);
        pull((PullToRefreshBase<?>) a.findViewById(R.id.listview));
        waitFor(() -> rows(page) == 10 && text(row(page, 0), R.id.part_person_times).equals("参与了5人次"));
        assertEquals("小明", text(row(page, 0), R.id.nickname));
        assertEquals("剩余：916人次", text(header(a), R.id.balance_person_times));
    }

    @Test
    public void addsToCartSnatchesNowAndGoesToTheCurrentPeriod() {
        DetailActivity a = open("1002");
        clickText(a, "加入清单");
        assertEquals("添加成功", toast());
        assertEquals("1002", CartManager.instance().getCartInfoList().get(0).getId());
        assertEquals(1, CartManager.instance().getCartInfoList().get(0).getPersonTimes());

        clickText(a, "立即夺宝");
        // "Snatch now" adds one more person-time to the existing cart entry instead of creating a
        // second one, then opens the main screen on tab 3.
        assertEquals(2, CartManager.instance().getCartInfoList().get(0).getPersonTimes());
        assertMain(a, 3);
        clickText(a, "购物车");
        assertMain(a, 3);
        click(a, R.id.right_layout);
        // The title bar's right button leads to tab 0 of the main screen.
        assertMain(a, 0);

        DetailActivity drawn = open("1001");
        // Period 1001 is drawn, so the screen points to the product's running period 2.
        assertEquals("第2期正在火热进行中", text(drawn.getWindow().getDecorView(), R.id.period_prompt));
        clickText(drawn, "立即前往");
        Activity current = next(drawn);
        waitFor(() -> current.findViewById(R.id.listview) != null && text(header(current), R.id.status).length() > 0);
        assertEquals("(第2期)Apple iPhone 6s 16G 颜色随机", text(header(current), R.id.title));
    }

    @Test
    public void opensWebPagesBaskPostsAndPagedEarlierDraws() throws JSONException {
        // Adds eleven drawn periods (3 to 13) of product 8, each drawn one minute after the
        // previous one.
        for (int period = 3; period <= 13; period++) {
            drawnPeriod("8", period);
        }
        DetailActivity a = open("1010");
        clickText(a, "图文详情");
        assertEquals("https://www.shop.example/app/product_detail?id=1010", nextWebUrl(a));
        header(a).findViewById(R.id.compute_detail2).performClick();
        assertEquals("https://www.shop.example/app/calc_detail?id=1010", nextWebUrl(a));
        clickText(a, "晒单分享");
        // Only the started intent is checked, not a running activity.
        assertEquals(BaskActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        clickText(a, "往期揭晓");
        Activity old = next(a);
        View oldPage = old.getWindow().getDecorView();
        assertTrue(old instanceof OldPublishActivity);
        waitFor(() -> rows(oldPage) == 10);
        assertTrue(text(row(oldPage, 0), R.id.period_and_date).startsWith("第13期（揭晓时间："));
        assertEquals("小红", text(row(oldPage, 0), R.id.winner));
        // the next page holds the rest, down to period 1 won by 小明 with 20 person-times
        lastItemVisible(old.findViewById(R.id.listview));
        waitFor(() -> rows(oldPage) == 12);
        View last = row(oldPage, 11);
        assertTrue(text(last, R.id.period_and_date).startsWith("第1期"));
        assertEquals("小明", text(last, R.id.winner));
        assertEquals("10000015", text(last, R.id.lucky_number));
        assertEquals("20人次", text(last, R.id.part_person_times));

        // A newer drawn period 14; the pull must reload page 1 and show it on top.
        drawnPeriod("8", 14);
        pull((PullToRefreshBase<?>) old.findViewById(R.id.listview));
        waitFor(() -> rows(oldPage) == 10 && text(row(oldPage, 0), R.id.period_and_date).startsWith("第14期"));
    }

    /** Status 2 counts down, status 3 shows the winner; no numbers without participation; at most 10 numbers. */
    @Test
    public void statusBranchesAndMyParticipation() {
        // logged out: no participation is known
        assertEquals(View.VISIBLE, header(open("1002")).findViewById(R.id.not_part_prompt).getVisibility());

        login("xiaoming", "123456");
        DetailActivity progress = open("1002");
        View h = header(progress);
        // Product 1002 is in progress: progress section shown, countdown and winner gone,
        // compute-detail links invisible.
        assertSections(progress, View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE);
        assertEquals(View.GONE, h.findViewById(R.id.not_part_prompt).getVisibility());
        // exactly 10 numbers: all shown and no "more" link
        assertEquals("夺宝号码" + numbers(10000001, 10), text(h, R.id.snatch_numbers));
        // With no more than 10 numbers there is nothing to expand, so no click listener is set.
        assertFalse(h.findViewById(R.id.snatch_numbers).hasOnClickListeners());

        DetailActivity drawing = open("1007");
        h = header(drawing);
        assertSections(drawing, View.GONE, View.VISIBLE, View.GONE, View.INVISIBLE);
        assertEquals("倒计时", text(h, R.id.status));
        // The countdown is "mm:ss:hh" and starts with 03 or 04 minutes left.
        assertTrue(text(h, R.id.chronometer).matches("0[34]:\\d\\d:\\d\\d"));
        assertEquals("第2期正在火热进行中", text(drawing.getWindow().getDecorView(), R.id.period_prompt));
        assertEquals("您参与了：99人次", text(h, R.id.current_part_person_times));
        assertTrue(text(h, R.id.snatch_numbers).endsWith(numbers(10000001, 10) + "    查看更多 >"));

        DetailActivity drawn = open("1001");
        h = header(drawn);
        // A drawn period shows the winner and makes the compute-detail links visible.
        assertSections(drawn, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        assertEquals("已开奖", text(h, R.id.status));
        assertEquals("获得者：小红（北京）", text(h, R.id.nickname));
        assertEquals("用户ID：2（唯一不变标识）", text(h, R.id.id));
        assertEquals("本期参与：3000人次", text(h, R.id.part_person_times));
        assertEquals("幸运号码：10003456", text(h, R.id.lucky_number));
        assertTrue(text(h, R.id.publish_time).startsWith("揭晓时间：20"));
        assertEquals("您参与了：2288人次", text(h, R.id.current_part_person_times));

        // logged in but not in this period
        h = header(open("1013"));
        assertEquals(View.VISIBLE, h.findViewById(R.id.not_part_prompt).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.part_person_times_layout).getVisibility());
    }

    /** The countdown only falls and stops at zero; a reload after the draw shows the winner instead. */
    @Test
    public void countdownStopsAtZeroAndReloadShowsTheWinner() throws JSONException {
        DetailActivity a = open("1007");
        TextView chronometer = (TextView) header(a).findViewById(R.id.chronometer);
        long last = Long.MAX_VALUE;
        // 260 one-second steps outlast the at most 240000 ms (4 minutes) left, so the loop must
        // see the countdown reach zero.
        for (int s = 0; s < 260; s++) {
            String t = chronometer.getText().toString();
            assertTrue(t, t.matches("\\d\\d:\\d\\d:\\d\\d"));
            // Reads "mm:ss:hh" as milliseconds, the last pair being hundredths: "03:59:50" gives
            // 180000 + 59000 + 500 = 239500.
            long left = Long.parseLong(t.substring(0, 2)) * 60000 + Long.parseLong(t.substring(3, 5)) * 1000
                    + Long.parseLong(t.substring(6)) * 10;
            // Each reading may only stay equal or fall, and never exceeds 4 minutes.
            assertTrue(t, left <= last && left <= 240000);
            last = left;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(chronometer.getText().toString().startsWith("00:00:"));

        // Moves this period's open time one second into the past, so the reload that the pull
        // starts finds the period drawn.
        period("1007").put("open_time", System.currentTimeMillis() - 1000);
        pull((PullToRefreshBase<?>) a.findViewById(R.id.listview));
        View h = header(a);
        waitFor(() -> h.findViewById(R.id.winner_layout).getVisibility() == View.VISIBLE);
        assertSections(a, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        // The lucky number is "1000" followed by four digits.
        assertTrue(text(h, R.id.lucky_number).matches("幸运号码：1000\\d{4}"));
    }

    // ---- helpers ----

    private DetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id);
        DetailActivity a = start(DetailActivity.class, intent);
        // Returns once the list exists and the header's status text is filled, meaning the
        // period's data has been bound.
        waitFor(() -> a.findViewById(R.id.listview) != null && text(header(a), R.id.status).length() > 0);
        return a;
    }

    /** Progress, countdown and winner sections, then the compute-detail links; the bottom bar follows the progress. */
    private static void assertSections(Activity a, int progress, int countDown, int winner, int computeDetail) {
        View h = header(a);
        assertEquals(progress, h.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(countDown, h.findViewById(R.id.count_down_layout).getVisibility());
        assertEquals(winner, h.findViewById(R.id.winner_layout).getVisibility());
        assertEquals(computeDetail, h.findViewById(R.id.compute_detail1).getVisibility());
        assertEquals(computeDetail, h.findViewById(R.id.compute_detail2).getVisibility());
        assertEquals(progress, a.findViewById(R.id.not_publish_controller_layout).getVisibility());
        // The already-published bar is always the opposite of the progress section: gone while in
        // progress, visible otherwise.
        assertEquals(progress == View.VISIBLE ? View.GONE : View.VISIBLE,
                a.findViewById(R.id.already_publish_controller_layout).getVisibility());
    }

    private static void assertMain(Activity from, int tab) {
        // Consumes the next started intent, so successive calls check successive launches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // -1 marks a missing tab index, which fails against any real tab.
        assertEquals(tab, intent.getIntExtra("TabIndex", -1));
    }

    private static String nextWebUrl(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /**
     * Returns the live JSON object from the backend state, so changes to it are seen by later
     * requests. An unknown id fails the test with that id.
     */
    private JSONObject period(String id) throws JSONException {
        JSONArray periods = backend.state().getJSONArray("periods");
        for (int i = 0; i < periods.length(); i++) {
            if (periods.getJSONObject(i).getString("id").equals(id)) {
                return periods.getJSONObject(i);
            }
        }
        throw new AssertionError(id);
    }

    /** A purchase of num person-times, newer than all others. */
    private JSONObject buy(String gid, String vid, int num) throws JSONException {
        // The time is now plus the number of purchases so far, so two calls in the same
        // millisecond still get distinct times that rise with call order.
        return buy(gid, vid, num, System.currentTimeMillis() + backend.state().getJSONArray("purchases").length());
    }

    /** A period of the product sold out to 小红 and drawn; a later period was drawn later. */
    private void drawnPeriod(String pid, int period) throws JSONException {
        // The period id is pid, "0" and the period number, e.g. "8" and 13 give "8013".
        String id = pid + "0" + period;
        // A later period gets a newer time: period 13 is drawn 7 minutes ago, period 3 is drawn 17
        // minutes ago.
        long time = System.currentTimeMillis() - 60000L * (20 - period);
        // The 100-person-time purchase by user "2" becomes the period's winning purchase through
        // its id.
        JSONObject b = buy(id, "2", 100);
        backend.state().getJSONArray("periods").put(new JSONObject().put("id", id).put("pid", pid).put("period", period)
                .put("start_time", time - 60000).put("open_time", time).put("luck_number", "10000001")
                .put("luck_vid", "2").put("luck_buy_id", b.getString("id")));
    }

    /** The list header that holds the product views. */
    private static View header(Activity a) {
        ListView list = list(a.getWindow().getDecorView());
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // For each header position the adapter hands back that header view; the one holding
            // the status view is the product header.
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.status) != null) {
                return v;
            }
        }
        throw new AssertionError("no header");
    }


    /**
     * Builds the text as shown on screen, each number preceded by four spaces: numbers(10000001,
     * 2) gives "    10000001    10000002".
     */
    private static String numbers(int first, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("    ").append(first + i);
        }
        return sb.toString();
    }

}
