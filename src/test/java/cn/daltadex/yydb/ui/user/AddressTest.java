/*
 * Drives the address manager and editor screens under Robolectric and checks each change against
 * the fake backend's JSON state as well as the list. In the first test, the add, edit and delete
 * steps share one manager activity and its list, so each step depends on the rows the previous
 * step left. Editor screens are reached through openEditor, which waits for the province picker to
 * fill before choose can pick entries by name. choose searches from position 1, so the picker's
 * first entry is never matched. address looks up a backend row by exact name and returns null when
 * there is none.
 */
package cn.daltadex.yydb.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.utils.AddressParser;

/** My addresses: list, add, edit with the province, city and area pickers, delete, default. */
public class AddressTest extends AppTest {

    @Test
    public void addEditDeleteAddresses() throws Exception {
        login("xiaoming", "123456");
        Activity manager = start(AddressManagerActivity.class);
        ListView rows = ((PullToRefreshListView) manager.findViewById(R.id.listview)).getRefreshableView();
        // The list loads asynchronously, so the test waits for a seeded row before checking which
        // row carries the default badge.
        waitFor(() -> has(rows, "张大明"));
        assertTrue(shadowOf(rows).findItemContainingText("张小明").findViewById(R.id.is_default).isShown());

        // add a default address
        click(manager, R.id.right_layout);
        // peek leaves the intent queued for openEditor, and the test keeps it to answer the
        // manager's request at the end of this step.
        Intent add = shadowOf(manager).peekNextStartedActivity();
        Activity edit = openEditor(manager);
        type(edit, R.id.consignee_input, "王小二");
        type(edit, R.id.mobile_input, "13700000007");
        // Pickers are set parent first; choose idles the looper after each selection so a
        // dependent picker can update before the next lookup, and it throws an AssertionError if
        // the name is absent.
        choose(edit, R.id.province_spinner, "广东省");
        choose(edit, R.id.city_spinner, "深圳市");
        choose(edit, R.id.area_spinner, "罗湖区");
        type(edit, R.id.address_input, "深南大道3号");
        ((Switch) edit.findViewById(R.id.default_switch)).setChecked(true);
        click(edit, R.id.right_layout);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        JSONObject added = address("王小二");
        // The four stored parts, concatenated, must equal the full place typed and chosen, so each
        // picker's name landed in its own field.
        assertEquals("广东省深圳市罗湖区深南大道3号", added.getString("province") + added.getString("city")
                + added.getString("region") + added.getString("address"));
        assertEquals(1, added.getInt("is_default"));
        // Saving a new default clears the flag on the address that was default before.
        assertEquals(0, address("张小明").getInt("is_default"));
        // Robolectric does not deliver the editor's result by itself, so RESULT_OK is fed back to
        // the manager before waiting for the new row.
        shadowOf(manager).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> has(rows, "王小二"));

        // edit: the pickers show the stored place; change the area
        shadowOf(rows).clickFirstItemContainingText("张小明");
        Activity change = openEditor(manager);
        assertEquals("张小明", ((EditText) change.findViewById(R.id.consignee_input)).getText().toString());
        // The stored city and area are expected to be preselected when the editor opens.
        assertEquals("深圳市", place(change, R.id.city_spinner));
        assertEquals("南山区", place(change, R.id.area_spinner));
        choose(change, R.id.area_spinner, "福田区");
        click(change, R.id.right_layout);
        waitFor(change::isFinishing);
        assertEquals("福田区", address("张小明").getString("region"));

        // delete
        shadowOf(rows).clickFirstItemContainingText("张大明");
        Activity delete = openEditor(manager);
        Switch sw = (Switch) delete.findViewById(R.id.default_switch);
        ViewGroup form = (ViewGroup) sw.getParent();
        // The delete control is reached as the view right after the default switch in the same
        // parent, so this step depends on the form's child order.
        form.getChildAt(form.indexOfChild(sw) + 1).performClick();
        // Deletion goes through a confirmation dialog, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // Two seeded, plus one added, minus one deleted, leaves 2.
        assertEquals(2, backend.state().getJSONArray("addresses").length());
        assertEquals(null, address("张大明"));
    }

    /** A new address without a name, or with a bad mobile, is refused before any request. */
    @Test
    public void editorRejectsEmptyNameAndBadMobile() throws Exception {
        login("xiaoming", "123456");
        Activity manager = start(AddressManagerActivity.class);
        click(manager, R.id.right_layout);
        Activity edit = openEditor(manager);
        type(edit, R.id.mobile_input, "13700000007");
        click(edit, R.id.right_layout);
        // The empty consignee is reported even though the mobile is valid.
        assertEquals("收货人不能为空", toast());
        type(edit, R.id.consignee_input, "王小二");
        // Ten digits starting with 2 must fail the mobile check.
        type(edit, R.id.mobile_input, "2370000000");
        click(edit, R.id.right_layout);
        assertEquals("请输入正确的手机号码", toast());
        assertFalse(edit.isFinishing());
        // The count is still the two seeded addresses, so neither refused save reached the
        // backend.
        assertEquals(2, backend.state().getJSONArray("addresses").length());
    }

    /** Starts the editor the manager asked for and waits for its pickers' data and listeners. */
    private static Activity openEditor(Activity manager) {
        Activity edit = next(manager);
        Spinner provinces = (Spinner) edit.findViewById(R.id.province_spinner);
        // A count above one means at least one entry beyond position 0, which choose skips, has
        // loaded.
        waitFor(() -> provinces.getCount() > 1);
        // Runs main-looper tasks delayed by up to 600 ms, so work posted with a delay is done
        // before the test touches the pickers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return edit;
    }

    private static void choose(Activity edit, int spinnerId, String name) {
        Spinner spinner = (Spinner) edit.findViewById(spinnerId);
        // Items are cast to AddressParser.Place, so the picker's adapter must hold Place objects.
        for (int i = 1; i < spinner.getCount(); i++) {
            if (name.equals(((AddressParser.Place) spinner.getItemAtPosition(i)).getName())) {
                spinner.setSelection(i);
                // Idles 100 ms so the selection listener runs before the next picker is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static String place(Activity edit, int spinnerId) {
        // Returns the name of the Place currently selected in the picker.
        return ((AddressParser.Place) ((Spinner) edit.findViewById(spinnerId)).getSelectedItem()).getName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean has(ListView list, String text) {
        // findIndexOfItemContainingText returns -1 when no item matches.
        return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
    }

    /**
     * Returns the first address whose name matches exactly, or null, which the deletion check
     * relies on.
     */
    private JSONObject address(String name) throws Exception {
        JSONArray all = backend.state().getJSONArray("addresses");
        for (int i = 0; i < all.length(); i++) {
            if (name.equals(all.getJSONObject(i).getString("name"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
