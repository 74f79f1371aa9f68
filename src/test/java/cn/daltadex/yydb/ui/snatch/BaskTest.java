/*
 * Checks bask posts across screens: the list of every post, one user's list started with
 * startSelf, a post's detail, and the poster's three-page user center. A post by another user is
 * added to the backend first, so the filtered lists can be shown to leave it out. The helpers find
 * rows by their text through the Robolectric list shadow.
 */
package cn.daltadex.yydb.ui.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;


import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.FragmentPagerAdapterNormal;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.user.usercenter.UserCenterActivity;

/** All bask posts or one user's, a post's detail, the poster's user center and follow-buy. */
public class BaskTest extends AppTest {

    @Test
    public void postsDetailAndPosterCenter() throws Exception {
        // This post has vid 1, while the filtered screens below use 2, so it must appear only in
        // the full list.
        backend.state().getJSONArray("basks").put(new JSONObject().put("id", "6002").put("vid", "1").put("gid", "1005")
                .put("title", "美的电饭煲").put("content", "小明的晒单").put("pics", new JSONArray()).put("time", System.currentTimeMillis()));
        Activity all = start(BaskActivity.class);
        ListView allPosts = list(all.getWindow().getDecorView());
        waitFor(() -> has(allPosts, "第一次中奖") && has(allPosts, "小明的晒单"));

        // 小红's posts only
        BaskActivity.startSelf(all, "2");
        Activity hers = next(all);
        ListView posts = list(hers.getWindow().getDecorView());
        waitFor(() -> has(posts, "第一次中奖"));
        assertTrue(!has(posts, "小明的晒单"));
        shadowOf(posts).clickFirstItemContainingText("第一次中奖");
        Activity detail = next(hers);
        assertEquals("第一次中奖，手机已经收到，很开心！", text(detail, R.id.message));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.image_layout)).getChildCount());

        // the poster's user center: records (with follow-buy), wins and posts
        click(detail, R.id.name);
        UserCenterActivity center = (UserCenterActivity) next(detail);
        assertEquals("小红", text(center, R.id.name));
        assertEquals("ID：2", text(center, R.id.id));
        ViewPager pager = (ViewPager) center.findViewById(R.id.viewPager);
        ListView records = list(page(pager, 0).getView());
        waitFor(() -> has(records, "小米手机 Note"));
        // Follow-buy puts period 1003 into the cart and opens Main on tab index 3.
        row(records, "小米手机 Note").findViewById(R.id.follow_buy).performClick();
        assertEquals("1003", CartManager.instance().getCartInfoList().get(0).getId());
        Intent main = shadowOf(center).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("TabIndex", -1));

        ListView wins = list(page(pager, 1).getView());
        waitFor(() -> has(wins, "(第1期)Apple iPhone 6s 16G") && has(wins, "联想平板电脑"));
        // A ViewPager by default creates only pages next to the current one, so the posts page
        // exists only after it is selected.
        pager.setCurrentItem(2);
        idle();
        ListView herPosts = list(page(pager, 2).getView());
        waitFor(() -> has(herPosts, "第一次中奖"));
        assertTrue(!has(herPosts, "小明的晒单"));
    }

    private static Fragment page(ViewPager pager, int position) {
        // The fragment is read from the adapter's own map by position, which is why a page must
        // already have been created before it is read.
        return ((FragmentPagerAdapterNormal) pager.getAdapter()).getFragmentMap().get(position);
    }

    private static boolean has(ListView list, String text) {
        return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
    }

    /** The row of the list's adapter that shows this text. */
    private static View row(ListView list, String text) {
        // The row is built fresh from the adapter with no view to reuse, so it can be read even
        // when it is not laid out on screen.
        return list.getAdapter().getView(shadowOf(list).findIndexOfItemContainingText(text), null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
