package cn.daltadex.yydb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.BackendServer;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.user.LoginHelper;

/** Runs the app's real activities against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTest {
    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start();
        backend.reset();
    }

    /** Adds to the backend a purchase of num person-times by user vid at time, after those of gid sold before it. */
    protected JSONObject buy(String gid, String vid, int num, long time) throws JSONException {
        JSONArray buys = backend.state().getJSONArray("purchases");
        int first = 0;
        for (int i = 0; i < buys.length(); i++) {
            if (buys.getJSONObject(i).getString("gid").equals(gid)) {
                first += buys.getJSONObject(i).getInt("num");
            }
        }
        JSONObject b = new JSONObject().put("id", "9" + buys.length()).put("gid", gid).put("vid", vid).put("num", num)
                .put("time", time).put("first", first);
        buys.put(b);
        return b;
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the backend's replies arrive until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, started in its turn. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    /** Clicks the view that shows this text (for views without an id). */
    protected static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, view);
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds a period to the cart as the add-to-cart buttons do, with its detail from the backend. */
    protected static void addToCart(String periodId) {
        ProductDetail[] detail = new ProductDetail[1];
        NetworkHelper.instance().getProductDetail(periodId, (header, response) -> detail[0] = response);
        waitFor(() -> detail[0] != null);
        CartManager.instance().addToCart(detail[0]);
    }

    /** The pull-to-refresh list under root. */
    protected static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The count of the list's rows, its headers left out. */
    protected static int rows(View root) {
        return ((HeaderViewListAdapter) list(root).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i of the list, freshly bound. */
    protected static View row(View root, int i) {
        return ((HeaderViewListAdapter) list(root).getAdapter()).getWrappedAdapter().getView(i, null, list(root));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What a pull-to-refresh list does when scrolled to its end. */
    protected static void lastItemVisible(View list) {
        PullToRefreshBase.OnLastItemVisibleListener l = ReflectionHelpers.getField(list, "mOnLastItemVisibleListener");
        l.onLastItemVisible();
    }

    /** Drags the list down past its loading header and lets go, as a finger does. */
    protected static void pull(PullToRefreshBase<?> v) {
        pull(v, 10, 10);
    }

    /** The same drag, the finger first down at (x, top). */
    protected static void pull(PullToRefreshBase<?> v, int x, int top) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        for (int y = top + 20; y <= top + 390; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, top + 390, 0));
        idle();
    }

    /** Logs in through LoginHelper, as LoginActivity does. */
    protected static void login(String account, String password) {
        LoginHelper.instance().login(account, password);
        waitFor(() -> LoginHelper.instance().isLogin() && !LoginHelper.instance().getNickname().isEmpty());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }
}
