/*
 * Runs a photo flow across activity results. An image is picked from the gallery or captured by
 * the camera, sent to a square crop activity, masked to a circle, written to the user's custom
 * photo file and handed to the listener. The host activity must forward its onActivityResult calls
 * here, since the request codes route each result to the next step. The camera step and the final
 * write share the one path from LoginHelper.getCustomPhotoPath.
 */
package cn.daltadex.yydb.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.daltadex.yydb.user.LoginHelper;

import java.io.File;

public class CameraPhotoUiHelper {

    /**
     * These codes tell the three launched activities apart in onActivityResult. Results with any
     * other code are ignored.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO_FROM_CAMERA = 0;
    private static final int REQUEST_CODE_CLIP_PHOTO             = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO_FROM_ALBUM  = 2;
    private        Activity          mActivity;
    private        ClipPhotoListener mClipPhotoListener;
    /**
     * Target file of the last camera capture, kept so the result step can crop its Uri. It is null
     * until takePhotoFromCamera runs on a device with a camera.
     */
    private File   mOutputFile;

    public interface ClipPhotoListener {
        public void onClipPhotoSuccess(Bitmap bitmap, File imageFile);
    }

    public CameraPhotoUiHelper(Activity activity, ClipPhotoListener listener) {
        mActivity = activity;
        mClipPhotoListener = listener;
    }

    public void takePhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooseIntent = Intent.createChooser(intent, "选择图片");
        mActivity.startActivityForResult(chooseIntent, REQUEST_CODE_TAKE_PHOTO_FROM_ALBUM);
    }

    /**
     * When the device reports neither a back nor a front camera, only a toast is shown.
     */
    public void takePhotoFromCamera() {
        if (hasCamera()) {
            mOutputFile = new File(LoginHelper.instance().getCustomPhotoPath());
            Uri uri = Uri.fromFile(mOutputFile);
            Intent newIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            newIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mActivity.startActivityForResult(newIntent, REQUEST_CODE_TAKE_PHOTO_FROM_CAMERA);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TAKE_PHOTO_FROM_ALBUM) {
            //返回从图库中取图片
            onTakePhotoFromAlbumFinished(resultCode, data);
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO_FROM_CAMERA) {
            //返回从相机取图片
            onTakePhotoFromCameraFinished(resultCode, data);
        } else if (requestCode == REQUEST_CODE_CLIP_PHOTO) {
            //返回图片剪裁结果
            onClipPhotoFinished(resultCode, data);
        }
    }

    private void onTakePhotoFromAlbumFinished(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                //返回图库图片正常
                Uri uri = data.getData();
                // Gallery images are cropped without EXTRA_OUTPUT, so the crop result arrives only
                // as returned data.
                clipPhoto(uri, false);
                break;
            }

            case Activity.RESULT_CANCELED: {
                //canceled
                break;
            }
            // Any result code other than OK or CANCELED is treated as a failure.
            default: {
                Toast.makeText(mActivity, "take photo failed", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    private boolean hasCamera() {
        boolean result = false;
        PackageManager pm = mActivity.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            result = true;
        } else {
            Toast.makeText(mActivity, "no camera found", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    private void onTakePhotoFromCameraFinished(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(mActivity, "take photo canceled", Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_OK) {
            // The camera wrote to mOutputFile through EXTRA_OUTPUT, so the returned Intent is not
            // read and the file's Uri is cropped instead.
            clipPhoto(Uri.fromFile(mOutputFile), true);
        } else {
            Toast.makeText(mActivity, "take photo failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void onClipPhotoFinished(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(mActivity, "clip photo canceled", Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            // With no extras, nothing is reported. With extras but no "data" bitmap, the listener
            // gets two nulls.
            if (null != extras) {
                Bitmap photo = extras.getParcelable("data");
                if (null == photo) {
                    //can do nothing
                    if (null != mClipPhotoListener) {
                        mClipPhotoListener.onClipPhotoSuccess(null, null);
                    }
                } else {
                    photo = createCircleImage(photo);
                    // The circle bitmap goes to the same custom photo path the camera used. The
                    // listener is called only if the store returns a file.
                    File imageFile = Utils.storeImageToSDCARD(photo, LoginHelper.instance().getCustomPhotoPath());
                    if (null != imageFile && null != mClipPhotoListener) {
                        mClipPhotoListener.onClipPhotoSuccess(photo, imageFile);
                    }
                }
            }
        } else {
            Toast.makeText(mActivity, "clip photo failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a 1:1 crop scaled to 150x150 with return-data, so the bitmap comes back under the
     * "data" extra that onClipPhotoFinished reads. isExtra also asks the crop to write over the
     * camera's source file.
     */
    private void clipPhoto(Uri uri, boolean isExtra) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY is the width and height ratio
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY is the size of the output
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        if (isExtra) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        intent.putExtra("return-data", true);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CLIP_PHOTO);
    }

    /**
     * The source width sets both sides of the square result. A 150-pixel-wide source gets a circle
     * with centre (75, 75) and radius 75, and integer division gives a 151-wide source 75 too.
     * SRC_IN then keeps source pixels only where the circle was drawn, leaving the corners
     * transparent. Rows of a source taller than it is wide fall outside the square and are
     * dropped.
     */
    private Bitmap createCircleImage(Bitmap source) {
        int width = source.getWidth();
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(width / 2, width / 2,
                width / 2, paint);
        // Combine the two bitmaps
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }
}
