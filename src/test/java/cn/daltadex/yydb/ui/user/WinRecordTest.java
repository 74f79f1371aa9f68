/*
 * Covers the win record list and detail screens: confirming a delivery address chosen in the
 * address manager, confirming receipt, posting a bask with pictures, and which step view shows for
 * each prize status. Results between screens are handed back with receiveResult, and the test then
 * waits for the detail's step views to change. Picture picks are answered by the nested Gallery
 * content provider, whose static sPath decides whether a query returns a file path row.
 * ProfileTest also registers Gallery under MediaStore's authority for its camera flow. prize finds
 * a backend prize record by id and fails the test when there is none.
 */
package cn.daltadex.yydb.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;

/** My wins, the prize's steps, the delivery address, receipt and the bask post. */
public class WinRecordTest extends AppTest {

    @Test
    public void winsAddressReceiptAndBask() throws Exception {
        login("xiaoming", "123456");
        Activity wins = start(WinRecordActivity.class);
        ListView list = (ListView) wins.findViewById(R.id.listview);
        // The list is ready once its adapter holds two wins.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // period 1010 awaits an address: choose 张大明's from my addresses
        shadowOf(list).clickFirstItemContainingText("待确认收货地址");
        Activity detail = next(wins);
        // The detail loads asynchronously, so the address button is awaited.
        waitFor(() -> visible(detail, R.id.confirm_address_btn));
        click(detail, R.id.confirm_address_btn);
        // peek keeps the intent queued for next and keeps it to answer the detail screen later.
        Intent select = shadowOf(detail).peekNextStartedActivity();
        Activity addresses = next(detail);
        ListView rows = ((PullToRefreshListView) addresses.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> shadowOf(rows).findIndexOfItemContainingText("张大明") >= 0);
        // A row is selected with its select icon, not by clicking the row.
        shadowOf(rows).findItemContainingText("张大明").findViewById(R.id.select_icon).performClick();
        click(addresses, R.id.confirm_select_btn);
        waitForToast("收货地址确认成功");
        assertTrue(addresses.isFinishing());
        // Prize 5003 now carries the chosen address's mobile.
        assertEquals("13800000003", prize("5003").getString("mobile"));
        // The result is delivered by hand so the detail screen can show its next step.
        shadowOf(detail).receiveResult(select, Activity.RESULT_OK, null);
        waitFor(() -> visible(detail, R.id.wait_deliver));
        // Waiting-for-delivery shows and the address button hides.
        assertFalse(visible(detail, R.id.confirm_address_btn));

        // period 1005 was shipped: confirm receipt, then post a bask with two pictures
        shadowOf(list).clickFirstItemContainingText("已发货");
        Activity shipped = next(wins);
        waitFor(() -> visible(shipped, R.id.confirm_take_over_btn));
        click(shipped, R.id.confirm_take_over_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("确认收货成功");
        waitFor(() -> visible(shipped, R.id.bask_btn));
        // Status 3 matches index 3 of ids in stepsFollowTheStatus, the bask button.
        assertEquals(3, prize("5001").getInt("status"));
        click(shipped, R.id.bask_btn);
        Intent upload = shadowOf(shipped).peekNextStartedActivity();
        Activity bask = next(shipped);
        ((EditText) bask.findViewById(R.id.bask_input)).setText("手机收到了");
        // The null-path pick adds nothing, so only the two picks after it add pictures, and the
        // post holds 2.
        pickPicture(bask, null);
        pickPicture(bask);
        pickPicture(bask);
        click(bask, R.id.commit_btn);
        waitForToast("晒单成功");
        JSONArray basks = backend.state().getJSONArray("basks");
        // The newest post is the last entry of basks.
        JSONObject post = basks.getJSONObject(basks.length() - 1);
        assertEquals("手机收到了", post.getString("content"));
        assertEquals(2, post.getJSONArray("pics").length());
        // Answering the upload request lets the detail screen move to its completed step.
        shadowOf(shipped).receiveResult(upload, Activity.RESULT_OK, null);
        waitFor(() -> visible(shipped, R.id.complete_status));
        assertFalse(visible(shipped, R.id.bask_btn));
    }

    /** Which step view each prize status shows: address button, waiting, receipt button, bask button, done. */
    @Test
    public void stepsFollowTheStatus() throws Exception {
        login("xiaoming", "123456");
        // Index i of ids is the only view expected to be visible for status i.
        int[] ids = {R.id.confirm_address_btn, R.id.wait_deliver, R.id.confirm_take_over_btn, R.id.bask_btn,
                R.id.complete_status};
        for (int status = 0; status <= 4; status++) {
            // The put is expected to change what the next detail load reads from the backend.
            prize("5001").put("status", status);
            // ProductId 1005 opens the detail that shows prize 5001.
            Activity detail = start(WinRecordDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WinRecordDetailActivity.class).putExtra("ProductId", "1005"));
            waitFor(() -> visible(detail, R.id.win_product_layout));
            for (int i = 0; i < ids.length; i++) {
                // For status 2, only ids[2], the receipt button, may be visible.
                assertEquals("status " + status + ", step view " + i, i == status, visible(detail, ids[i]));
            }
        }
        // With no ProductId, the detail shows an error toast and finishes.
        Activity none = start(WinRecordDetailActivity.class);
        assertEquals("商品ID为空", toast());
        assertTrue(none.isFinishing());
    }

    /** Answers the gallery pick of the upload screen with a real picture, as the media provider would. */
    private static void pickPicture(Activity bask) throws Exception {
        // A fresh temp copy gives each pick its own file path, deleted when the JVM exits.
        File png = File.createTempFile("bask", ".png");
        png.deleteOnExit();
        // The path is relative to the test run's working directory.
        Files.copy(Paths.get("stubs/backend/pic.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        pickPicture(bask, png.getPath());
    }

    /** A null path: the provider has no row for the picked picture, and the pick adds nothing. */
    private static void pickPicture(Activity bask, String path) {
        Gallery.sPath = path;
        // Registered again on each pick so the provider serves the sPath just set.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ViewGroup images = (ViewGroup) bask.findViewById(R.id.image_layout1);
        int count = images.getChildCount();
        // The last child of the image row is the add control; each picture added goes before it
        // and raises the count.
        images.getChildAt(count - 1).performClick();
        Intent pick = shadowOf(bask).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(bask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // A null path must leave the count unchanged; a real file adds one view.
        assertEquals(path == null ? count : count + 1, images.getChildCount());
    }

    private JSONObject prize(String id) throws JSONException {
        JSONArray prizes = backend.state().getJSONArray("prizes");
        for (int i = 0; i < prizes.length(); i++) {
            if (id.equals(prizes.getJSONObject(i).getString("id"))) {
                return prizes.getJSONObject(i);
            }
        }
        throw new AssertionError("no prize " + id);
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The phone's media provider: the picked picture's DATA row, and the scan of a camera's output file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it can be set before Robolectric creates the provider; null makes query
         * return no rows.
         */
        static String sPath;

        /**
         * Ignores the method and arguments and always answers with the same image URI in
         * EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // addRow needs one value per projected column, so callers must request exactly one
            // column.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (sPath != null) {
                cursor.addRow(new Object[]{sPath});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not stored; null means no new row's URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No rows are ever deleted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // No rows are ever updated.
            return 0;
        }
    }
}
