/*
 * Drives the login screen and the app's session handling against a backend whose live state the
 * tests edit directly. The first two tests cover the login screen: its buttons, its links, a wrong
 * password and then a right one, and the effect of a mixed-case account. The rest first log in and
 * then remove the session token or change the stored password in the backend state. They then
 * check that an app start, the Me tab and network calls each end the session, clearing the token
 * and leaving the user logged out.
 */
package cn.daltadex.yydb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.user.LoginActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;

/** Log in; logged in again at start; an expired token logs out. */
public class LoginTest extends AppTest {
    /** MD5("xiaoming123456"), the seed's hash of xiaoming's password. */
    private static final String HASH = "48e231e66ff8943db0f6d2b6cb6536d2";

    @Test
    public void loginScreenShowsFailureThenLogsIn() {
        // Toasts are reset only after the screen starts, so the count below covers just the three
        // buttons clicked next.
        Activity login = start(LoginActivity.class);
        ShadowToast.reset();
        for (String other : new String[] {"QQ", "微信", "微博"}) {
            clickText(login, other);
        }
        // Exactly one toast per button is expected, three in all.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("敬请期待", toast());
        // Each link must open a WebviewActivity on its own page, which assertPage checks through
        // the WebView's last loaded URL.
        clickText(login, "快速注册");
        assertPage(next(login), "https://www.yydb.example/app/register");
        clickText(login, "忘记密码？");
        assertPage(next(login), "https://www.yydb.example/app/get_password");

        ((EditText) login.findViewById(R.id.username_input)).setText("xiaoming");
        ((EditText) login.findViewById(R.id.password_input)).setText("000000");
        tap(login, "登录");
        // A rejected password leaves the user logged out, and the login screen stays open so the
        // user can retry.
        waitForToast("登录失败:用户名或密码错误");
        assertFalse(LoginHelper.instance().isLogin());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.password_input)).setText("123456");
        tap(login, "登录");
        // Only a successful login finishes the screen, and the nickname then comes from the
        // backend's user record.
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        assertTrue(LoginHelper.instance().isLogin());
        assertEquals("小明", LoginHelper.instance().getNickname());
    }

    @Test
    public void accountIsLowerCasedIntoThePasswordHash() {
        // The account is typed in mixed case, yet it must map to user 1 and store HASH, the same
        // hash a lower-case login gives.
        login("XiaoMing", "123456");
        assertEquals("1", LoginHelper.instance().getVid());
        // Mode 0 is MODE_PRIVATE; the "" default makes a missing password fail the comparison.
        assertEquals(HASH, RuntimeEnvironment.getApplication().getSharedPreferences("yydb", 0).getString("password", ""));
    }

    @Test
    public void startLogsInAgainAndAFailedLoginLogsOut() throws JSONException {
        login("xiaoming", "123456");
        String old = LoginHelper.instance().getToken();
        // Deleting the token server-side means the restart can only succeed by logging in again
        // with the stored credentials.
        backend.state().getJSONObject("tokens").remove(old);
        // Calling onCreate again makes the app go through its start-up logic a second time.
        RuntimeEnvironment.getApplication().onCreate();
        // The re-login finishes asynchronously, so the test waits for the token to change rather
        // than checking at once.
        waitFor(() -> !LoginHelper.instance().getToken().equals(old));
        String token = LoginHelper.instance().getToken();
        assertEquals("1", backend.state().getJSONObject("tokens").optString(token));
        assertTrue(LoginHelper.instance().isLogin());

        // Once the stored password no longer matches, the next start's re-login fails, which must
        // log out and clear the token to "".
        backend.state().getJSONArray("users").getJSONObject(0).put("password", "changed");
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> !LoginHelper.instance().isLogin());
        assertEquals("", LoginHelper.instance().getToken());
    }

    @Test
    public void expiredTokenOnMeTabLogsOut() throws JSONException {
        login("xiaoming", "123456");
        backend.state().getJSONObject("tokens").remove(LoginHelper.instance().getToken());
        // The activity starts while holding a token that the backend no longer knows.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !LoginHelper.instance().isLogin());
        // The pause and resume come after the logout, so the Me tab is checked as it looks after a
        // resume in the logged-out state.
        main.pause().resume();
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewPager);
        // In this adapter's map, key 4 is the Me tab.
        View me = ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(4).getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.unlogged_layout).getVisibility());
    }

    @Test
    public void onlyAckMinusOneLogsOutForJsonAndMultipartCalls() throws JSONException, IOException {
        login("xiaoming", "123456");
        // A one-element array lets the callback lambda store the reply header.
        Header[] reply = new Header[1];
        // An empty message gets ack 0, and the session must survive it, since only ack -1 may log
        // out.
        NetworkHelper.instance().sendMessage("", (header, r) -> reply[0] = header);
        waitFor(() -> reply[0] != null);
        assertEquals(0, reply[0].getAck());
        assertTrue(LoginHelper.instance().isLogin());

        reply[0] = null;
        backend.state().getJSONObject("tokens").remove(LoginHelper.instance().getToken());
        NetworkHelper.instance().sendMessage("hi", (header, r) -> reply[0] = header);
        waitFor(() -> reply[0] != null);
        assertEquals(-1, reply[0].getAck());
        assertFalse(LoginHelper.instance().isLogin());
        assertEquals("", LoginHelper.instance().getToken());

        // Logging in again gives a fresh token, so the multipart path is tested separately from
        // the JSON one.
        login("xiaoming", "123456");
        reply[0] = null;
        backend.state().getJSONObject("tokens").remove(LoginHelper.instance().getToken());
        // The image holds three arbitrary bytes; only the upload's reply matters here.
        File img = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[] {1, 2, 3});
        }
        NetworkHelper.instance().uploadPhoto(img, (header, r) -> reply[0] = header);
        waitFor(() -> reply[0] != null);
        assertEquals(-1, reply[0].getAck());
        assertFalse(LoginHelper.instance().isLogin());
    }

    private static void assertPage(Activity page, String url) {
        assertTrue(page instanceof WebviewActivity);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Clicks the clickable view showing this text (the title bar shows "登录" too). */
    private static void tap(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        // Views whose text merely contains the given text also match, so the loop below also
        // requires exact equality and clickability.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.isClickable() && text.equals(((android.widget.TextView) view).getText().toString())) {
                view.performClick();
                // Work posted by the click runs here, before the caller asserts.
                idle();
                return;
            }
        }
        // The test fails if no clickable view shows exactly this text.
        throw new AssertionError("no view " + text);
    }
}
