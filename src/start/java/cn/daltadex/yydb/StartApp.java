/*
 * Each activity is built to the resumed state by launch. The loop then decides what that activity
 * needs before it takes the next started intent: nothing if it is already finishing, a jump to the
 * last guide page and a tap on its indicator, or one second of main-looper time. Once MainActivity
 * is reached, it polls the home grid until rows arrive or 15 seconds pass. Then it reads the tab
 * titles through the TabHost shadow and walks the grid's views into indented text.
 */
package cn.daltadex.yydb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.widget.PullToRefreshHeaderGridView;

/**
 * Starts the app as a phone does: the backend stand-in on this machine, then the launcher
 * activity that the manifest names, on through the guide or the splash to MainActivity.
 * Then it prints what the home screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent carries the launcher activity's component, which launch turns into a
        // class to build.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        while (!(activity instanceof MainActivity)) {
            // An activity that finishes during setup has already started its successor, so nothing
            // needs driving before the next intent is read.
            if (activity.isFinishing()) {
                // 首次启动: EntryActivity goes straight on to the guide
            } else if (activity.findViewById(R.id.viewPager) instanceof ViewPager) {
                // 引导页: swipe to the last page and tap its indicator
                ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
                System.out.println("Guide: " + pager.getAdapter().getCount() + " pages");
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                // Idling lets the page change settle so the last page's view exists before its
                // indicator is searched for.
                shadowOf(Looper.getMainLooper()).idle();
                clickShownIndicator(pager);
            } else {
                System.out.println("Splash");
                // Advances the main looper's clock by one second so that delayed posts run and
                // start the next activity.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // If nothing was started, next is null and launch throws on getComponent, which ends
            // the run.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = launch(next);
        }

        PullToRefreshHeaderGridView grid = (PullToRefreshHeaderGridView) activity.findViewById(R.id.home_gridview);
        long end = System.currentTimeMillis() + 15000;
        // Each pass idles the looper so posted replies get handled, then sleeps 50 ms of real
        // time. The 15-second limit lets the printout go ahead with an empty grid instead of
        // hanging.
        while (grid.getRefreshableView().getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle so views bound by the last reply are in place before printing.
        shadowOf(Looper.getMainLooper()).idle();

        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        StringBuilder tabs = new StringBuilder("Tabs:");
        // The spec list is read by reflection from the shadow's private tabSpecs field. Each
        // indicator view's title text gives the tab's name.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        for (TabHost.TabSpec spec : specs) {
            View indicator = shadowOf(spec).getIndicatorAsView();
            tabs.append(" [").append(((TextView) indicator.findViewById(R.id.title)).getText()).append(']');
        }
        System.out.println(tabs);
        System.out.println("Home screen (" + activity.getClass().getSimpleName() + "):");
        print(activity.findViewById(R.id.home_gridview), "  ");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the activity's views
        // exist when it returns.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started " + type.getSimpleName());
        return activity;
    }

    /** Taps the guide indicator of the page being shown. */
    private static void clickShownIndicator(ViewPager pager) {
        // Only pages the ViewPager currently holds are searched. The first child whose
        // guide_indicator has a click listener is clicked, and children without one are skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View indicator = pager.getChildAt(i).findViewById(R.id.guide_indicator);
            if (indicator != null && indicator.hasOnClickListeners()) {
                indicator.performClick();
                return;
            }
        }
    }

    /** Prints the texts a view shows; a list or grid prints each of its rows. */
    private static void print(View view, String indent) {
        List<String> lines = new ArrayList<String>();
        collect(view, indent, lines);
        for (String line : lines) {
            System.out.println(line);
        }
    }

    private static void collect(View view, String indent, List<String> lines) {
        // Invisible or gone views print nothing, and neither do their subtrees.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty text is skipped.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                lines.add(indent + text);
            }
        } else if (view instanceof AdapterView) {
            // Checked before the plain ViewGroup case because AdapterView extends ViewGroup, so
            // rows come from the adapter rather than only from the attached children.
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> row = new ArrayList<String>();
                // Each row is freshly created with a null convertView and collected one level
                // deeper. A row with no text adds nothing, so no stray "-" marker is printed.
                collect(adapter.getView(i, null, (ViewGroup) view), indent + "    ", row);
                if (!row.isEmpty()) {
                    lines.add(indent + "-");
                    lines.addAll(row);
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), indent, lines);
            }
        }
    }
}
