package cn.daltadex.yydb.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.snatch.BaseUpdateFragment;

/**
 * 发现: the Discover web page. Selecting the tab reloads it, at most once every 20 s.
 */
public class FoundFragment extends BaseUpdateFragment {

    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.found_fragment, container, false);
        initView(view);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Stamped like a refresh, so selecting the tab right away does not load the page twice.
        setLastUpdateTime();
        mWebView.loadUrl(Urls.FOUND);
    }

    @Override
    protected void doUpdate() {
        super.doUpdate();
        mWebView.reload();
    }
}
