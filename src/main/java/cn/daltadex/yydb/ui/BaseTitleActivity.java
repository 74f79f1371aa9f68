package cn.daltadex.yydb.ui;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.widget.TitleBar;

/**
 * An activity whose layout holds a TitleBar with the id title_bar. Its clicks reach
 * onClickLeftView/onClickRightView through title_bar.xml, so initView need not wire them.
 */
public class BaseTitleActivity extends BaseActivity {

    private TitleBar mTitleBar;

    /**
     * Call after setContentView.
     */
    protected void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    }

    /**
     * Looked up on first use, so it also works where initView is never called.
     */
    protected TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        }
        return mTitleBar;
    }
}
