package cn.daltadex.yydb.ui;

import android.view.View;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.widget.TitleBar;

/**
 * A fragment whose view holds a TitleBar with the id title_bar. android:onClick would reach the
 * activity, so the bar's clicks are wired here in code to onLeftClick/onRightClick.
 */
public class BaseTitleFragment extends BaseFragment {

    private TitleBar mTitleBar;

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTitleBar.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        mTitleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }

    protected void onLeftClick(View view) {
    }

    protected void onRightClick(View view) {
    }

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }
}
