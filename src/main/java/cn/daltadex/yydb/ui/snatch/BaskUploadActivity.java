/*
 * Builds the screen for sharing a purchased item, where the user writes up to 500 characters and
 * attaches 2 to 5 gallery photos for the item whose id arrives in the "gid" extra. Picked photos
 * are kept in two parallel lists: decoded thumbnails for display and their source files for
 * upload. Every add or remove rebuilds the thumbnail row through setupImageLayout. The commit
 * button checks id, text and photo count, then hands text and files to NetworkHelper.uploadBask
 * and closes with RESULT_OK on success; leaving with text or photos present asks for confirmation
 * first.
 */
package cn.daltadex.yydb.ui.snatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 晒单上传
 */
public class BaskUploadActivity extends BaseActivity {
    /**
     * Request code for the gallery pick; onActivityResult acts on a result only when it carries
     * this code.
     */
    private static final int CODE_SELECT_PIC = 1;
    private LinearLayout mImageLayout1;
    private LinearLayout mImageLayout2;
    private EditText mInputView;
    private TextView mTextNumView;

    private static final int BASK_TEXT_SIZE_LIMIT = 500;
    private static final int BASK_PHOTO_LIMIT = 5;

    /**
     * Index i of mBitmapList is the thumbnail decoded from the file at index i of mBitmapFileList.
     * Both lists are added to and removed from together, so their indexes stay aligned.
     */
    private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    private List<File> mBitmapFileList = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bask_upload_activity);
        initView();
    }

    private void initView() {
        mInputView = (EditText) findViewById(R.id.bask_input);
        mInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the text at 500 characters. Pasting so the length becomes 520 cuts it back
                // to the first 500, shows "500/500" and moves the cursor to the end. The setText
                // call re-enters this callback with length 500, which takes the else branch and
                // shows "500/500" again.
                int len = s.length();
                if (len > BASK_TEXT_SIZE_LIMIT) {
                    mTextNumView.setText(BASK_TEXT_SIZE_LIMIT + "/" + BASK_TEXT_SIZE_LIMIT);
                    mInputView.setText(s.subSequence(0, BASK_TEXT_SIZE_LIMIT));
                    mInputView.setSelection(mInputView.getText().length());
                } else {
                    mTextNumView.setText(len + "/" + BASK_TEXT_SIZE_LIMIT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTextNumView = (TextView) findViewById(R.id.text_num);
        mImageLayout1 = (LinearLayout) findViewById(R.id.image_layout1);
        mImageLayout2 = (LinearLayout) findViewById(R.id.image_layout2);
        setupImageLayout();

        View commitBtn = findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id comes from the launching intent, as set by startSelf; without it the
                // upload is refused before any other check.
                String gid = getIntent().getStringExtra("gid");
                if (TextUtils.isEmpty(gid)) {
                    showToast("晒单出错，商品id为空");
                    return;
                }
                // The text is trimmed, so content made only of spaces counts as empty.
                String text = mInputView.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("晒单内容不能为空");
                    return;
                }
                // The count must be 2 to 5 inclusive. The add tile is hidden once 5 photos are
                // held, so the lower bound is the one users normally hit.
                if (mBitmapFileList.size() < 2 || mBitmapFileList.size() > BASK_PHOTO_LIMIT) {
                    showToast("请选择2-5张图片");
                    return;
                }
                showProgressDialog("晒单中...");
                NetworkHelper.instance().uploadBask(gid, text, mBitmapFileList, new ResponseListener<Void>() {

                    @Override
                    public void onResponse(Header header, Void response) {
                        // The dialog is hidden before the result is checked, so it also closes on
                        // failure.
                        hideProgressDialog();
                        if (header.isSuccess()) {
                            showToast("晒单成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast("晒单失败,图片太大，更换图片试试~");
                        }
                    }
                });

            }
        });
    }

    private void setupImageLayout() {
        // Clearing first makes the row mirror mBitmapList exactly after each add or remove.
        mImageLayout1.removeAllViews();
        mImageLayout2.removeAllViews();

        int line1Count = 5;// 第一行可放几个
        // 第一行
        int i = 0;
        while (i < mBitmapList.size()) {
            Bitmap bitmap = mBitmapList.get(i);
            addToImageLayout(mImageLayout1, bitmap, false);
            i++;
        }
        // With 3 photos the row shows 3 thumbnails plus the add tile. With 5 the tile is left out,
        // so no further pick can start.
        if (mBitmapList.size() < line1Count) { // 增加+
            addToImageLayout(mImageLayout1,
                    BitmapFactory.decodeResource(getResources(), R.drawable.bask_add_btn), true);
        }
    }

    private void addToImageLayout(LinearLayout layout, final Bitmap bitmap, boolean isAddBtn) {
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);

        // Each tile is a 40 dp square with an 8 dp gap to its right, converted to pixels for the
        // current screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(this, 40),
                Utils.dp2px(this, 40));
        params.rightMargin = Utils.dp2px(this, 8);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView, params);

        if (isAddBtn) {
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, CODE_SELECT_PIC);
                }
            });
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is found from the captured bitmap instance rather than from the
                    // tile's place in the row, and that index is removed from both lists to keep
                    // them paired.
                    int index = mBitmapList.indexOf(bitmap);
                    mBitmapList.remove(index);
                    mBitmapFileList.remove(index);
                    setupImageLayout();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SELECT_PIC && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {
                    MediaStore.Images.Media.DATA
            };

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A provider without a row for the picture gives no path, and the pick is ignored.
            if (cursor == null) {
                return;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            // The DATA column gives a file path, which both the decoder and the uploaded File
            // need.
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // The thumbnail is decoded at about its 40 dp size rather than the photo's full size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            // Suppose a 3000 x 4000 photo on a screen where 40 dp is 120 px: 3000 / 120 gives a
            // sample size of 25, which the decoder rounds down to a power of two, 16. A photo
            // smaller than the tile gives 0, which is raised to 1 for a full-size decode.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Utils.dp2px(this, 40));
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            // A file that cannot be decoded adds nothing, so no path is stored without a matching
            // thumbnail.
            if (bitmap != null) {
                mBitmapList.add(bitmap);
                mBitmapFileList.add(new File(picturePath));

                setupImageLayout();
            }
        }
    }

    /**
     * Starts this screen for a result from the given activity and passes the item id that the
     * commit step requires.
     */
    public static void startSelf(Activity activity, String gid) {
        Intent intent = new Intent(activity, BaskUploadActivity.class);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, CODE_SELECT_PIC);
    }

    @Override
    public void onBackPressed() {
        // Any typed text, even only spaces, or any held photo counts as a change that needs
        // confirming.
        boolean isModify = !mInputView.getText().toString().isEmpty() || !mBitmapList.isEmpty();
        if (!isModify) {
            finish();
        } else {
            // The positive button finishes the screen; the negative button has no listener, so it
            // only dismisses the dialog.
            new AlertDialog.Builder(this).setMessage("您已修改，但尚未保存，真的要退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("取消", null).create().show();
        }
    }

}
