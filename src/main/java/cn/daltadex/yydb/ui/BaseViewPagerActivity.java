package cn.daltadex.yydb.ui;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.widget.TextTabIndicator;

/**
 * A title bar, a strip of text tabs and a ViewPager of fragments. The TabHost draws the strip and a
 * listener on each keeps the other on the same index. getTextArray and getFragmentArray are paired
 * by index.
 */
public abstract class BaseViewPagerActivity extends BaseTitleActivity {

    private TabHost mTabHost;
    private ViewPager mViewPager;

    protected abstract String[] getTextArray();

    protected abstract Class<?>[] getFragmentArray();

    /**
     * Call after setting a layout that holds android:id/tabhost (with tabs and an empty
     * tabcontent) and R.id.viewPager.
     */
    @Override
    protected void initView() {
        super.initView();

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new FragmentPagerAdapterNormal(getSupportFragmentManager(),
                getFragmentArray()));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabHost.setCurrentTab(position);
            }
        });

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        String[] textArray = getTextArray();
        for (int i = 0; i < textArray.length; i++) {
            TextTabIndicator indicator = new TextTabIndicator(this);
            indicator.setTabText(textArray[i]);
            // Every tab shares the empty tabcontent, since the pager shows the pages.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(textArray[i]).setIndicator(indicator)
                    .setContent(android.R.id.tabcontent);
            mTabHost.addTab(tabSpec);
        }
        // Set after the tabs are added, so adding the first tab does not move the pager.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());
            }
        });
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }
}
