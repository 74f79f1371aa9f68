/*
 * Profile screen that shows the avatar, id, nickname and mobile number, and links to the nickname,
 * mobile and address screens. Avatar changes go through CameraPhotoUiHelper: a dialog chooses
 * album or camera, onActivityResult passes results to the helper, and its clip callback uploads
 * the cut image file. After a successful upload the bitmap is shown and LoginHelper is asked to
 * refresh the user info. The text fields are read again from LoginHelper on every onResume, so
 * values saved in the edit screens show up on return.
 */
package cn.daltadex.yydb.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.widget.RightArrowButton;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.CameraPhotoUiHelper;

import java.io.File;

public class PersonalDataActivity extends BaseTitleActivity {
    
    private CameraPhotoUiHelper mPhotoUiHelper;
    private RightArrowButton mIdArrow;
    private ImageView mPhotoView;
    private RightArrowButton mNicknameArrow;
    private RightArrowButton mPhoneNumberArrow;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is made before the layout, but its callback uses mPhotoView, which initView
        // sets; this works because the callback only runs after an activity result, well after
        // onCreate.
        initPhotoUiHelper();
        setContentView(R.layout.personal_data_activity);
        initView();
    }
    
    private void initPhotoUiHelper() {
        mPhotoUiHelper = new CameraPhotoUiHelper(this, new CameraPhotoUiHelper.ClipPhotoListener() {
            @Override
            public void onClipPhotoSuccess(final Bitmap bmp, final File imageFile) {
                // A null bitmap or file means the cut failed, so nothing is uploaded.
                if (bmp == null || imageFile == null) {
                    showToast("截取图片失败！");
                    return;
                }
                
                showProgressDialog("上传头像");
                NetworkHelper.instance().uploadPhoto(imageFile, new ResponseListener<Void>() {

                    @Override
                    public void onResponse(Header header, Void response) {
                        hideProgressDialog();
                        if (header.isSuccess()) {
                            showToast("头像修改成功");
                            // The new picture is shown only after the server accepts it, so a
                            // failed upload keeps the old one.
                            mPhotoView.setImageBitmap(bmp);
                            LoginHelper.instance().refreshUserInfo();
                        } else {
                            showToast("头像修改失败");
                        }
                    }});
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mPhotoView = (ImageView) findViewById(R.id.photo);
        String headPic = LoginHelper.instance().getHeadPic();
        // An empty or null URL shows the bundled default picture; any other value is passed to the
        // app's image loader.
        if (TextUtils.isEmpty(headPic)) {
            mPhotoView.setImageResource(R.drawable.user_photo_default);
        } else {
            YydbApplication.getImageLoader().displayImage(headPic, mPhotoView);
        }
        mNicknameArrow = (RightArrowButton) findViewById(R.id.nickname_arrow);
        mIdArrow = (RightArrowButton) findViewById(R.id.id_arrow);
        mPhoneNumberArrow = (RightArrowButton) findViewById(R.id.phone_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on each return from a child screen, so saved
        // edits show without a reload.
        updateUserInfo();
    }

    private void updateUserInfo() {
        mIdArrow.setRightText(LoginHelper.instance().getVid());
        mNicknameArrow.setRightText(LoginHelper.instance().getNickname());
        mPhoneNumberArrow.setRightText(LoginHelper.instance().getMobile());
    }
    
    public void onClickPhoto(View v) {
        new AlertDialog.Builder(this)
            .setTitle("修改头像")
            .setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position in the item array: 0 is "相册" (album) and 1 is "拍照"
                    // (camera).
                    switch (which) {
                    case 0:
                        mPhotoUiHelper.takePhotoFromAlbum();
                        break;
                    case 1:
                        mPhotoUiHelper.takePhotoFromCamera();
                        break;
                    }
                }
            })
            .setNegativeButton("取消", null)
            .create()
            .show();
    }
    
    public void onClickId(View v) {
        
    }
    
    public void onClickNickname(View v) {
        startActivity(NicknameEditActivity.class);
    }
    
    public void onClickPhone(View v) {
        startActivity(MobileEditActivity.class);
    }
    
    public void onClickAddress(View v) {
        startActivity(AddressManagerActivity.class);
    }
    
    /**
     * Builds an explicit intent to the given class with no extras; the three navigation handlers
     * above use it.
     */
    protected void startActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the photo helper after the base class handles it, so the album
        // and camera requests the helper starts can reach it.
        mPhotoUiHelper.onActivityResult(requestCode, resultCode, data);
    }
    
}
