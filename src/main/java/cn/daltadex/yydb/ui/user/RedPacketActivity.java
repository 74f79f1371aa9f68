/*
 * Red packet list split into two tabs, both shown by RedPacketFragment, labelled usable and
 * used/expired. The fragment and label arrays go to the base view-pager class and line up by
 * position, so they must stay the same length.
 */
package cn.daltadex.yydb.ui.user;

import android.os.Bundle;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.BaseViewPagerActivity;

public class RedPacketActivity extends BaseViewPagerActivity {
    
    /**
     * Both tabs use the same fragment class.
     */
    private static Class<?>[] sFragmentArray = new Class<?>[] {
        RedPacketFragment.class,
        RedPacketFragment.class
    };
    
    private static String[] sTextArray = {
        "可使用",
        "已使用/过期"
    };
    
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
        
        // Title and right-hand text are set after the layout and initView, once the base view is
        // built.
        getTitleBar().setTitle("我的红包");
        getTitleBar().setRightText("兑换红包");
    }

}
