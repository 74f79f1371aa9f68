/*
 * Bridges page JavaScript to the hosting Activity: its two annotated methods either close that
 * Activity or open another web page screen.
 */
package cn.daltadex.yydb.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsInterface {

    private Activity mActivity;

    public JsInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void gotoLoginPage() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void openUrl(String url, String title) {
        WebviewActivity.startSelf(mActivity, url, title);
    }

}
