/*
 * Drives the entry screen through its two launch paths. With no launch recorded, entry leads to a
 * four-page guide whose last page continues to Main and records the launch. Once a launch is
 * recorded, entry waits on the main looper before opening Main.
 */
package cn.daltadex.yydb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.ui.guide.EntryActivity;
import cn.daltadex.yydb.ui.guide.GuideActivity;

/** The first launch shows the guide, later launches the splash. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideThenMainAndIsRemembered() {
        Activity entry = start(EntryActivity.class);
        Activity guide = next(entry);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumping to the fourth page without smooth scrolling keeps the change immediate; idle()
        // then lets the pager lay out the page before its indicator is clicked.
        pager.setCurrentItem(3, false);
        idle();
        // only the last page's indicator leads on
        pager.getChildAt(3).findViewById(R.id.guide_indicator).performClick();
        assertTrue(next(guide) instanceof MainActivity);
        assertFalse(SharePreferenceHelper.instance().isFirstLauncher());
    }

    @Test
    public void laterLaunchShowsSplashForOneSecond() {
        SharePreferenceHelper.instance().setHasLauncher();
        Activity entry = start(EntryActivity.class);
        // The two idles bound the splash delay between 900 and 1100 ms: nothing has started after
        // 900 ms, and Main has started after 1100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(entry).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(next(entry) instanceof MainActivity);
    }
}
