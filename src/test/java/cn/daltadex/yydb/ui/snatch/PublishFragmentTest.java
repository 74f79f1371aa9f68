/*
 * Opens the latest-draws tab of `MainActivity` and inspects its grid. A row still being drawn must
 * tick its countdown, and binding that row again must not restart it. A drawn row shows the
 * winner, the person-times and the lucky number. A tap on a drawn row opens its detail, carrying
 * the period id.
 */
package cn.daltadex.yydb.ui.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.widget.PullToRefreshHeaderGridView;

/** The latest draws tab, counting down or drawn, a tap opens the detail. */
public class PublishFragmentTest extends AppTest {

    @Test
    public void drawsCountDownOrShowTheWinner() {
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Fragment index 1 of the pager adapter is the tab selected above.
        PublishFragment publish = (PublishFragment) ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(1);
        GridView grid = ((PullToRefreshHeaderGridView) publish.getView().findViewById(R.id.publish_gridview)).getRefreshableView();
        // newest first: 1014 and 1007 are being drawn, then 1012 (won by 小红), 1010, 1001, 1005
        waitFor(() -> grid.getAdapter().getCount() == 6 && grid.getChildCount() > 2);
        TextView countdown = (TextView) grid.getChildAt(0).findViewById(R.id.chronometer);
        String before = countdown.getText().toString();
        // One second of looper time must change the countdown text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String ticked = countdown.getText().toString();
        assertNotEquals(before, ticked);
        // binding the row again, as scrolling back does, goes on from the time left
        grid.getAdapter().getView(0, grid.getChildAt(0), grid);
        // The texts are the same width "mm:ss:hh", so string order is time order; the rebound row
        // must not show more time than before.
        assertTrue(countdown.getText().toString().compareTo(ticked) <= 0);

        View drawn = grid.getChildAt(2);
        assertEquals("联想平板电脑 A3500", text(drawn, R.id.title));
        assertEquals("小红", text(drawn, R.id.winner));
        assertEquals("500", text(drawn, R.id.part_num));
        assertEquals("10000777", text(drawn, R.id.lucky_number));
        // The item id 2 is passed as-is; the opened detail must carry period 1012.
        grid.performItemClick(drawn, 2, 2);
        assertEquals("1012", next(main).getIntent().getStringExtra("id"));
    }

}
