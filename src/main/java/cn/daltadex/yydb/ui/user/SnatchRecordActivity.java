/*
 * Hosts the order-record screen as three view-pager tabs built from one fragment class: all
 * orders, orders in progress and orders already drawn. The two arrays must stay the same length
 * and order, with one title for each fragment entry.
 */
package cn.daltadex.yydb.ui.user;

import android.os.Bundle;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.BaseViewPagerActivity;

/**
 * 夺宝记录
 */
public class SnatchRecordActivity extends BaseViewPagerActivity {
    private static Class<?>[] sFragmentArray = {
            SnatchRecordFragment.class, SnatchRecordFragment.class,
            SnatchRecordFragment.class
    };

    private static String[] sTextArray = {"全部", "进行中", "已揭晓"};

    @Override
    protected String[] getTextArray() {
        return sTextArray;
    }

    @Override
    protected Class<?>[] getFragmentArray() {
        return sFragmentArray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_view_pager_activity);

        initView();
        getTitleBar().setTitle("夺宝记录");
        // A limit of 3 with three tabs keeps every page alive once it is built, so switching tabs
        // does not recreate a fragment and reload its list.
        getViewPager().setOffscreenPageLimit(3);
    }
}
