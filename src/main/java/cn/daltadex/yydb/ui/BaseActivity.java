package cn.daltadex.yydb.ui;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base of every activity: toasts, one progress dialog at a time, and the title bar click targets.
 */
public class BaseActivity extends FragmentActivity {

    private ProgressDialog mProgressDialog;

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    protected void showNotCancelableProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    private void showProgressDialog(String message, boolean cancelable) {
        // A dialog still showing is replaced, so one hideProgressDialog always closes it.
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    /**
     * Safe to call when no dialog is showing; many reply paths call it more than once.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A reply arriving after the screen closed then finds no dialog to dismiss.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * title_bar.xml sends the left area's clicks here through android:onClick.
     */
    public void onClickLeftView(View view) {
    }

    /**
     * title_bar.xml sends the right area's clicks here through android:onClick.
     */
    public void onClickRightView(View view) {
    }
}
