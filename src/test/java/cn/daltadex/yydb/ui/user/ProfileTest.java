/*
 * Exercises the personal data screen: replacing the avatar through the album and the camera,
 * changing the nickname, and changing the mobile with an SMS code. Each change is checked both in
 * the fake backend's first user record and in LoginHelper's cached values. The avatar flow is
 * split in two: chooseAvatar answers the pick or capture request and returns the crop request, and
 * uploadCropped answers the crop with a bitmap and waits for the upload. Each avatar step compares
 * against the head picture recorded before it, so the camera step must follow the album step.
 * sendCode returns the code the backend stored for the number.
 */
package cn.daltadex.yydb.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.user.LoginHelper;

/** My profile: the avatar from the album or the camera, uploaded; the nickname; the mobile with an SMS code. */
public class ProfileTest extends AppTest {

    @Test
    public void avatarNicknameAndMobile() throws Exception {
        login("xiaoming", "123456");
        Activity profile = start(PersonalDataActivity.class);
        // Both rows are arrow buttons whose value sits in a nested right_text view.
        assertEquals("小明", rightText(profile, R.id.nickname_arrow));
        assertEquals("13800000001", rightText(profile, R.id.phone_number));

        // album: pick, crop, upload
        String before = headPic();
        // Item 0 is the album; the picked content URI must reach the crop request unchanged.
        Intent crop = chooseAvatar(profile, 0, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        uploadCropped(profile, crop, before);
        // camera: shoot into the custom photo file, crop, upload
        shadowOf(profile.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // the capture intent has the phone's media provider scan its output file
        Robolectric.setupContentProvider(WinRecordTest.Gallery.class, MediaStore.AUTHORITY);
        // Recorded after the album upload, so the camera step has to produce a different picture.
        String fromAlbum = headPic();
        // The camera result carries no data intent; the crop must instead point at LoginHelper's
        // custom photo file.
        crop = chooseAvatar(profile, 1, null);
        assertEquals(Uri.parse("file://" + LoginHelper.instance().getCustomPhotoPath()), crop.getData());
        uploadCropped(profile, crop, fromAlbum);

        // nickname
        click(profile, R.id.nickname_arrow);
        Activity nickname = next(profile);
        ((EditText) nickname.findViewById(R.id.input_edittext)).setText("小明明");
        click(nickname, R.id.right_layout);
        waitForToast("修改成功");
        // Checked in both places: the server record and the login data cached on the device.
        assertEquals("小明明", user().getString("nick_name"));
        assertEquals("小明明", LoginHelper.instance().getNickname());

        // mobile, with the code the SMS carried
        click(profile, R.id.phone_number);
        Activity mobile = next(profile);
        // The backend issues the code; the test reads it back instead of guessing it.
        String code = sendCode(mobile, "13700000009");
        ((EditText) mobile.findViewById(R.id.valid_code_input)).setText(code);
        click(mobile, R.id.right_layout);
        waitForToast("修改成功");
        // A successful change closes the mobile screen.
        assertTrue(mobile.isFinishing());
        assertEquals("13700000009", user().getString("mobile"));
        assertEquals("13700000009", LoginHelper.instance().getMobile());
    }

    @Test
    public void mobileWithWrongCodeFails() throws Exception {
        login("xiaoming", "123456");
        Activity mobile = start(MobileEditActivity.class);
        String code = sendCode(mobile, "13700000009");
        ((EditText) mobile.findViewById(R.id.valid_code_input)).setText(code.equals("000000") ? "111111" : "000000");
        click(mobile, R.id.right_layout);
        waitForToast("修改失败");
        // The screen stays open and both stored mobiles keep the seeded number.
        assertFalse(mobile.isFinishing());
        assertEquals("13800000001", user().getString("mobile"));
        assertEquals("13800000001", LoginHelper.instance().getMobile());
    }

    /** Taps the avatar, picks album (0) or camera (1), answers that screen and returns the crop request. */
    private static Intent chooseAvatar(Activity profile, int item, Intent picked) {
        ((View) profile.findViewById(R.id.photo).getParent()).performClick();
        // clickOnItem picks the dialog's list entry by position: 0 for the album, 1 for the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        // getNextStartedActivity removes the intent from the queue, so the next call returns the
        // crop request.
        Intent request = shadowOf(profile).getNextStartedActivity();
        if (item == 1) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        }
        // For the camera, picked is null, matching a capture that writes to a file and returns no
        // data.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(profile).getNextStartedActivity();
        // The crop is requested through its action string, not a component.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    /** Answers the crop with a picture and waits until the backend and the app hold a new avatar. */
    private void uploadCropped(Activity profile, Intent crop, String old) {
        // A blank 150 by 150 ARGB bitmap, returned in the data extra.
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Waits until the backend's head_pic differs from old and LoginHelper caches that same new
        // value.
        waitFor(() -> !old.equals(headPic()) && headPic().equals(LoginHelper.instance().getHeadPic()));
        assertEquals("头像修改成功", toast());
    }

    /** Types the new mobile, asks for a code and returns the one the backend issued. */
    private String sendCode(Activity mobile, String number) throws Exception {
        ((EditText) mobile.findViewById(R.id.mobile_input)).setText(number);
        click(mobile, R.id.get_valid_code);
        // The button shows the 60-second countdown right after the click, before the send
        // completes.
        assertEquals("60", ((TextView) mobile.findViewById(R.id.get_valid_code)).getText().toString());
        waitForToast("短信发送成功");
        // codes maps each mobile number to the code issued for it.
        return backend.state().getJSONObject("codes").getString(number);
    }

    private JSONObject user() throws Exception {
        // The logged-in user is the first entry of users.
        return backend.state().getJSONArray("users").getJSONObject(0);
    }

    private String headPic() {
        // optString yields an empty string when head_pic is absent, so the poll does not throw.
        return backend.state().optJSONArray("users").optJSONObject(0).optString("head_pic");
    }

    private static String rightText(Activity activity, int id) {
        // The value is read from the row's nested right_text view.
        return ((TextView) activity.findViewById(id).findViewById(R.id.right_text)).getText().toString();
    }
}
