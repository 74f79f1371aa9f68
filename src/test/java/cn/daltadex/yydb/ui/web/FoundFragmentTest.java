package cn.daltadex.yydb.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.MainActivity;

/** The discover tab shows its web page. */
public class FoundFragmentTest extends AppTest {

    @Test
    public void discoverTabShowsItsPage() {
        // a phone that has been up for a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = (WebView) ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(2).getView()
                .findViewById(R.id.webview);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Urls.FOUND, shadowOf(web).getLastLoadedUrl());
        // the tab's first selection does not load the page twice
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }
}
