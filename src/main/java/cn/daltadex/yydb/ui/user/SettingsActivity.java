/*
 * Shows the settings screen: at creation it fills two row labels with the app's version name and
 * the current cache size, and it answers taps through public handlers that take a View. Most
 * handlers open a fixed page in WebviewActivity. The update handler asks UpdateManager and, when a
 * download link comes back, confirms with a dialog, then queues the package in the system
 * DownloadManager and records its id through SharePreferenceHelper. Clearing the cache recomputes
 * its label afterwards, and logging out closes the screen.
 */
package cn.daltadex.yydb.ui.user;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.daltadex.yydb.AndroidConfig;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.UpdateManager;
import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;
import cn.daltadex.yydb.ui.widget.RightArrowButton;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.DataCleanManager;

public class SettingsActivity extends BaseActivity {
    private RightArrowButton mCheckUpdateBtn;
    /**
     * Kept as a field so onClickClearCache can rewrite the cache label after cleaning.
     * mCheckUpdateBtn is only written in initView.
     */
    private RightArrowButton mCleanCacheBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // initView must come after setContentView, because it looks the rows up in that layout.
        initView();
    }

    private void initView() {
        mCheckUpdateBtn = (RightArrowButton) findViewById(R.id.check_update);
        String versionName = AndroidConfig.getVersionName(this);
        mCheckUpdateBtn.setRightText(versionName);

        mCleanCacheBtn = (RightArrowButton) findViewById(R.id.clean_cache);
        // The cache size is read once here, and changes on screen only through onClickClearCache.
        mCleanCacheBtn.setRightText(DataCleanManager.getCachedSizeString(this));
    }

    /**
     * Each page handler has the public void name(View) form that Android's XML onClick attribute
     * calls by reflection. None of them uses its View argument.
     */
    public void onClickSnatchRule(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/game_rule");
    }

    public void onClickQa(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/problem");
    }

    public void onClickUseFlow(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/game_process");
    }

    public void onClickSafeDesc(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/description");
    }

    public void onClickServiceRule(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/service_rule");
    }

    public void onClickServicePhone(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/service");
    }

    public void onClickSecrecyExplain(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/secrecy");
    }

    public void onClickCheckUpdate(View v) {
        UpdateManager.checkUpdate(new UpdateManager.CheckUpdateListener() {
            @Override
            public void onShouldUpdate(final String newVersion, final String url, String desc) {
                // An update with no download link can only be reported, so the user just sees a
                // toast naming the new version.
                if (TextUtils.isEmpty(url)) {
                    showToast("请更新" + newVersion + "版本");
                } else {
                    // 弹出选择框
                    new AlertDialog.Builder(SettingsActivity.this)
                            .setTitle(newVersion + " " + "更新说明")
                            .setMessage(desc)
                            .setNegativeButton("下次再说", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                    // Runs only after the user confirms. The negative button has a
                                    // null listener, so it just closes the dialog.
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                    //设置在什么网络情况下进行下载
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

                                    //设置通知栏可见性
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                    request.setTitle("下载");
                                    request.setVisibleInDownloadsUi(true);
                                    request.setDescription("大众夺宝正在下载");

                                    // Together with the Wi-Fi-only network type set above, this
                                    // keeps the download off mobile data and off roaming.
                                    request.setAllowedOverRoaming(false);
                                    // Saved as a file named yydb inside this app's external files
                                    // Downloads folder.
                                    request.setDestinationInExternalFilesDir(SettingsActivity.this, Environment.DIRECTORY_DOWNLOADS, "yydb");

                                    DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                                    //加入下载队列
                                    long taskId = downloadManager.enqueue(request);
                                    // enqueue returns the system's id for this download. It is
                                    // stored so the download can be found again after this dialog
                                    // and activity are gone.
                                    SharePreferenceHelper.instance().saveUpdateTaskId(taskId);
                                    showToast("正在下载" + newVersion + "版本");
                                }
                            })
                            .show();
                }
            }
            @Override
            public void onShouldNotUpdate() {
                showToast("当前是最新版本");
            }
        });
    }

    public void onClickAbout(View v) {
        WebviewActivity.startSelf(this, "https://www.duobao-app.example/app/abount");
    }

    public void onClickClearCache(View v) {
        // With a size of zero or less nothing happens, not even a toast.
        if (DataCleanManager.getCachedSizeLong(this) > 0) {
            DataCleanManager.cleanInternalCache(this);
            showToast("缓存已清除!");
            // The size is read again after cleaning rather than assumed to be zero, so the label
            // shows whatever the cleaner left.
            mCleanCacheBtn.setRightText(DataCleanManager.getCachedSizeString(this));
        }
    }

    public void onClickLogout(View v) {
        // Logout goes through LoginHelper first, so screens that check isLogin, such as
        // UserFragment on resume, see the signed-out state. finish then returns to the previous
        // screen.
        LoginHelper.instance().logout();
        showToast("账号退出成功！");
        finish();
    }
}
