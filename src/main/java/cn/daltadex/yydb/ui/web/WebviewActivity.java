/*
 * startSelf packs a url and an optional title into the intent under the keys "url" and "title",
 * and onCreate reads them back by the same keys, so the two must stay in step. The page loads with
 * JavaScript on, links stay in the view, and the title bar follows the page's title only when no
 * title extra was given.
 */
package cn.daltadex.yydb.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.widget.TitleBar;

/**
 * Shows one web page. The title is the "title" extra, or the page's own title when there is none.
 * Pages reach JsInterface as window.android.
 */
public class WebviewActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        // Null when the activity was started by the two-argument startSelf; final so the chrome
        // client below can test it.
        final String title = getIntent().getStringExtra("title");
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(title);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsInterface(this), "android");
        // Links open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // TextUtils.isEmpty treats null and an empty string alike, and this check runs for
                // each title the page reports.
                if (TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static void startSelf(Context context, String url) {
        // A null title makes the page's own title show instead.
        startSelf(context, url, null);
    }

    public static void startSelf(Context context, String url, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
