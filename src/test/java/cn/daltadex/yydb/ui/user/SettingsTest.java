/*
 * Covers a group of user-centre screens: sending a feedback message, the settings page, and the
 * empty red packet and wish list pages. On the settings page the test checks the help links, the
 * update check and download handling, cache clearing, and logout. The settings test runs its steps
 * in order on one activity and ends with logout, which finishes that activity. The update step
 * sends the download-complete broadcast twice through Robolectric's DownloadManager shadow, to
 * check that only a successful download leads to an install intent. assertEmpty treats a list as
 * empty when its adapter holds nothing but header and footer views.
 */
package cn.daltadex.yydb.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.web.WebviewActivity;
import cn.daltadex.yydb.user.LoginHelper;

/** Leave a message; settings (help pages, version, update, cache, log out); red packets and wish list. */
public class SettingsTest extends AppTest {

    @Test
    public void leaveMessage() throws Exception {
        login("xiaoming", "123456");
        Activity leave = start(LeaveMessageActivity.class);
        ((EditText) leave.findViewById(R.id.bask_input)).setText("希望多上新品");
        // The counter shows the characters typed over the 500 limit: six characters here.
        assertEquals("6/500", ((TextView) leave.findViewById(R.id.text_num)).getText().toString());
        click(leave, R.id.commit_btn);
        waitForToast("发送成功");
        assertTrue(leave.isFinishing());
        // Index 0 is read, so the backend must hold no earlier message.
        JSONObject message = backend.state().getJSONArray("messages").getJSONObject(0);
        assertEquals("1", message.getString("vid"));
        assertEquals("希望多上新品", message.getString("message"));
    }

    @Test
    public void helpVersionUpdateCacheAndLogout() throws Exception {
        login("xiaoming", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // A 2048-byte file in the cache dir makes the size row read 2.0KB and gives clearing
        // something to delete.
        Files.write(new File(app.getCacheDir(), "junk").toPath(), new byte[2048]);
        Activity settings = start(SettingsActivity.class);
        View update = settings.findViewById(R.id.check_update);
        // The installed version reads 1.0, while the check below offers 1.1.0.
        assertEquals("1.0", rightText(update));

        // the eight help pages are web pages
        ViewGroup rows = (ViewGroup) update.getParent();
        // Index 7 is left out; only these eight children are expected to open WebviewActivity.
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 6, 8}) {
            rows.getChildAt(i).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            // Each help page is loaded from the app's web base path.
            assertTrue(page.getStringExtra("url").startsWith("https://www.duobao-app.example/app/"));
        }

        // version 1.1.0 is offered: download it, then the finished download opens the installer
        update.performClick();
        // The offer dialog appears after an asynchronous check, so the test waits for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.1.0 更新说明", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("正在下载1.1.0版本", toast());
        // The enqueued download id is read from SharePreferenceHelper and used to find the request
        // in the shadow DownloadManager.
        long task = SharePreferenceHelper.instance().getUpdateTaskId();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(task);
        assertEquals("http://www.api.example/download/yydb.apk", shadowOf(request).getUri().toString());
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, task);
        // The first broadcast reports a failure, and then no activity may start.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(complete);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The same broadcast with a successful status must now open the installer.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(complete);
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
        // The install intent opens exactly the URI the DownloadManager gives for the finished
        // download.
        assertEquals(downloads.getUriForDownloadedFile(task), install.getData());

        // clear the cache
        View cache = settings.findViewById(R.id.clean_cache);
        // 2048 bytes are shown as 2.0KB.
        assertEquals("2.0KB", rightText(cache));
        cache.performClick();
        assertEquals("缓存已清除!", toast());
        // After clearing, the size reads 0.0B and the cache dir holds no files.
        assertEquals("0.0B", rightText(cache));
        assertEquals(0, app.getCacheDir().listFiles().length);

        // Logout is the last child of the rows' parent.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertEquals("账号退出成功！", toast());
        assertFalse(LoginHelper.instance().isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void redPacketsAndWishListAreEmpty() {
        RedPacketActivity packets = start(RedPacketActivity.class);
        assertEquals("我的红包", titleOf(packets));
        TabHost tabs = (TabHost) packets.findViewById(android.R.id.tabhost);
        assertNotNull(shadowOf(tabs).getSpecByTag("可使用"));
        assertNotNull(shadowOf(tabs).getSpecByTag("已使用/过期"));
        // Switching the tab host must move the view pager to the same page.
        tabs.setCurrentTab(1);
        idle();
        ViewPager pager = packets.getViewPager();
        assertEquals(1, pager.getCurrentItem());
        // Both tab pages are checked, not only the one now shown.
        for (int i = 0; i < 2; i++) {
            View page = ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(i).getView();
            assertEmpty(((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView(),
                    page.findViewById(R.id.empty_view));
        }

        Activity wishes = start(WishOrderActivity.class);
        assertEquals("心愿单", titleOf(wishes));
        assertEmpty((ListView) wishes.findViewById(R.id.listview), wishes.findViewById(R.id.empty_view));
    }

    private static void assertEmpty(ListView list, View emptyView) {
        // An adapter wrapped with headers or footers counts those views too, so an empty list's
        // count equals just them.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertTrue(emptyView.getVisibility() == View.VISIBLE);
    }

    private static String titleOf(Activity activity) {
        // The title text sits inside the title_bar include.
        return ((TextView) activity.findViewById(R.id.title_bar).findViewById(R.id.title)).getText().toString();
    }

    private static String rightText(View arrowButton) {
        return ((TextView) arrowButton.findViewById(R.id.right_text)).getText().toString();
    }
}
