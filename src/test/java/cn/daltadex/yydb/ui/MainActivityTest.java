package cn.daltadex.yydb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.data.DbHelper;
import cn.daltadex.yydb.ui.pay.RechargeActivity;
import cn.daltadex.yydb.ui.pay.RechargeRecordActivity;
import cn.daltadex.yydb.ui.snatch.BaskActivity;
import cn.daltadex.yydb.ui.snatch.CartFragment;
import cn.daltadex.yydb.ui.snatch.DetailActivity;
import cn.daltadex.yydb.ui.user.LeaveMessageActivity;
import cn.daltadex.yydb.ui.user.LoginActivity;
import cn.daltadex.yydb.ui.user.PersonalDataActivity;
import cn.daltadex.yydb.ui.user.SettingsActivity;
import cn.daltadex.yydb.ui.user.SnatchRecordActivity;
import cn.daltadex.yydb.ui.user.UserFragment;
import cn.daltadex.yydb.ui.user.WinRecordActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;

/** The five tabs, the jump to a tab, the cart badge, the double back; the Me tab. */
public class MainActivityTest extends AppTest {

    @Test
    public void tabsFollowTapAndSwipeAndSnatchNowLandsOnCart() {
        // The controller is kept so a later intent can be delivered to this same instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        String[] titles = {"夺宝", "最新揭晓", "发现", "购物车", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) indicator(main, i).findViewById(R.id.title)).getText().toString());
        }
        // Selecting a tab must move the pager, and swiping the pager must move the tab, each after
        // the main looper idles.
        tabHost.setCurrentTab(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(4);
        idle();
        assertEquals(4, tabHost.getCurrentTab());

        // "立即夺宝" on a detail screen adds the period and sends the running main to the cart tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "1002");
        Activity detail = start(DetailActivity.class, intent);
        // The button's text is waited for because the detail screen fills in from the backend
        // reply.
        waitFor(() -> !textViews(detail, "立即夺宝").isEmpty());
        clickText(detail, "立即夺宝");
        Intent jump = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        controller.newIntent(jump); // singleTask: the running instance gets it
        // Gives the posted work from newIntent 100 ms of looper time, after which both pager and
        // tabs should sit on index 3, the cart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, tabHost.getCurrentTab());
        assertTrue(fragment(main, 3) instanceof CartFragment);
        TextView badge = badge(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows 1 for the single period added.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void cartBadgeCountsEntriesHiddenAtZeroCappedAt99() {
        MainActivity main = start(MainActivity.class);
        TextView badge = badge(main);
        assertEquals(View.GONE, badge.getVisibility());
        // 150 entries still show "99", the cap, while 1 and 99 show as they are.
        int[] counts = {1, 99, 150};
        String[] shown = {"1", "99", "99"};
        for (int i = 0; i < counts.length; i++) {
            // Each round replaces the whole cart, so counts don't accumulate between rounds.
            fillCart(counts[i]);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(shown[i], badge.getText().toString());
        }
        // Emptying the cart hides the badge again instead of showing 0.
        CartManager.instance().clearCart();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        // The first back only warns with a toast. The second comes right after, so within two
        // seconds, and finishes the activity.
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void meTabShowsAccountNoticeAndEntries() {
        // logged out: the login button, and entries ask for the login first
        MainActivity main = start(MainActivity.class);
        View me = fragment(main, 4).getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.unlogged_layout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.logged_layout).getVisibility());
        me.findViewById(R.id.login).performClick();
        // While logged out, both the login button and an entry that needs an account open
        // LoginActivity.
        assertStarted(main, LoginActivity.class);
        me.findViewById(R.id.snatch_record).performClick();
        assertStarted(main, LoginActivity.class);

        login("xiaoming", "123456");
        // A fresh MainActivity is started after login so the Me tab binds the logged-in account.
        main = start(MainActivity.class);
        UserFragment fragment = (UserFragment) fragment(main, 4);
        me = fragment.getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.logged_layout).getVisibility());
        assertEquals("小明", ((TextView) me.findViewById(R.id.name)).getText().toString());
        // The name and balance come from the backend's account for this login.
        assertEquals("余额：500元", ((TextView) me.findViewById(R.id.balance)).getText().toString());
        ImageView notice = (ImageView) me.findViewById(R.id.left_image);
        // The notice icon switches to its has-new image once the backend's reply is handled. The
        // tap below opens the notice page in WebviewActivity and resets the icon.
        waitFor(() -> isImage(notice, R.drawable.user_notification_has_new_icon));
        me.findViewById(R.id.left_layout).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.duobao-app.example/app/notice?vid=1", web.getStringExtra("url"));
        assertTrue(isImage(notice, R.drawable.user_notification_icon));

        // ids and screens are parallel arrays. Each tap is checked against the class at the same
        // index, so the two arrays must change together.
        int[] ids = {R.id.photo_logged, R.id.recharge_btn, R.id.snatch_record, R.id.winning_record, R.id.bask,
                R.id.leave_msg, R.id.recharge_record, R.id.right_layout};
        Class<?>[] screens = {PersonalDataActivity.class, RechargeActivity.class, SnatchRecordActivity.class,
                WinRecordActivity.class, BaskActivity.class, LeaveMessageActivity.class,
                RechargeRecordActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            assertStarted(main, screens[i]);
        }
        me.findViewById(R.id.share).performClick();
        // Share opens no screen, only a toast. Call starts an ACTION_CALL intent with a tel: URI.
        assertEquals("敬请期待!", toast());
        me.findViewById(R.id.call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000123", call.getDataString());
    }

    private static android.support.v4.app.Fragment fragment(MainActivity main, int tab) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Looks the fragment up by tab position in the map the pager adapter keeps.
        return ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(tab);
    }

    private static View indicator(MainActivity main, int tab) {
        // Indicator views are reached through the TabHost shadow's private tabSpecs field, read by
        // reflection.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf((TabHost) main.findViewById(android.R.id.tabhost)), "tabSpecs");
        return shadowOf(specs.get(tab)).getIndicatorAsView();
    }

    private static TextView badge(MainActivity main) {
        // The badge is the number_view inside the cart tab's indicator.
        return (TextView) indicator(main, MainActivity.TAB_CART).findViewById(R.id.number_view);
    }

    /** Stores count entries in the cart database and lets the cart reload them. */
    private static void fillCart(int count) {
        List<CartInfo> list = new ArrayList<CartInfo>();
        for (int i = 0; i < count; i++) {
            CartInfo info = new CartInfo();
            // Ids from 5000 upward keep every entry distinct, so the badge counts entries, each
            // with one person-time.
            info.setId(String.valueOf(5000 + i));
            info.setTitle("p" + i);
            info.setPrice(100);
            info.setBalance(100);
            info.setUnit(1);
            info.setPersonTimes(1);
            list.add(info);
        }
        // Deleting before saving leaves only this round's entries. refreshCartInfoList reloads the
        // manager from the database, and idle runs any posted UI update.
        DbHelper.instance().deleteAllCartInfo();
        DbHelper.instance().saveCartInfos(list);
        CartManager.instance().refreshCartInfoList();
        idle();
    }

    private static void assertStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each check consumes one start.
        // If none was started, getComponent throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static boolean isImage(ImageView view, int drawable) {
        // Compares against the resource id the shadow recorded when the drawable was created.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    private static List<View> textViews(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
        // anywhere under the decor view.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}
