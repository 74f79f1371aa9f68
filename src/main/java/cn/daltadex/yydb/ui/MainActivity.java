/*
 * Hosts the app's five main screens as ViewPager pages with a matching TabHost strip, keeping the
 * two in step: selecting a page sets the current tab, and changing a tab moves the pager. Each
 * page change also asks the newly shown fragment to refresh. A cart listener keeps the badge on
 * the cart tab in line with CartManager. Other screens can return here with startSelf, and
 * onNewIntent then switches to the requested tab after a short delay through mHandler.
 */
package cn.daltadex.yydb.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.ui.snatch.CartFragment;
import cn.daltadex.yydb.ui.snatch.HomeFragment;
import cn.daltadex.yydb.ui.snatch.PublishFragment;
import cn.daltadex.yydb.ui.user.UserFragment;
import cn.daltadex.yydb.ui.web.FoundFragment;
import cn.daltadex.yydb.utils.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The TAB_ indices must match the order of sIconArray, sFragmentArray and sTextIdArray, since
 * initTabHost and the pager adapter both index the arrays by position.
 */
public class MainActivity extends BaseActivity {

    public static final int TAB_HOME = 0; //夺宝页面
    public static final int TAB_NEWEST_PUBLISH = 1; //公布页面
    public static final int TAB_FIND = 2; //发现页面
    public static final int TAB_CART = 3; //购物车页面
    public static final int TAB_USER = 4; //用户页面

    private static final int WHAT_SKIP_TO_PAGE = 1;

    private static int[] sIconArray = {
            R.drawable.home_icon_selector,
            R.drawable.publish_icon_selector,
            R.drawable.find_icon_selector,
            R.drawable.cart_icon_selector,
            R.drawable.user_icon_selector
    };

    private static Class<?>[] sFragmentArray = {
            HomeFragment.class,
            PublishFragment.class,
            FoundFragment.class,
            CartFragment.class,
            UserFragment.class,
    };

    private static int[] sTextIdArray = {
            R.string.main_snatch,
            R.string.main_publish,
            R.string.main_find,
            R.string.main_cart,
            R.string.main_user,
    };

     private TabHost mTabHost;
    private ViewPager mViewPager;
    private FragmentPagerAdapterNormal mPagerAdapter;
    private long mExitTime;
    private TextView mCartNumberView;


    /**
     * Delivers delayed page switches queued by onNewIntent; arg1 carries the target page index.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SKIP_TO_PAGE:
                    skipToPage(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Any null or empty list hides the badge; otherwise the badge shows the list size, meaning one
     * entry per cart item.
     */
    private CartManager.CartListener mCartListener =  new CartManager.CartListener() {
        @Override
        public void onCartChange(List<CartInfo> cartInfoList) {

            if (cartInfoList != null && !cartInfoList.isEmpty()) {
                updateCartNumber(cartInfoList.size());
            } else {
                updateCartNumber(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The pager is built before the tab host because the tab-change listener moves mViewPager.
        // The cart listener is registered last, once initTabHost has set mCartNumberView, which
        // the listener writes to.
        initViewPager();
        initTabHost();

        Logger.d(getDeviceInfo(this));

        CartManager.instance().addCartListener(mCartListener);
    }

    /**
     * Clamps the badge: 0 or less hides it, 1 to 99 shows the number, and anything larger, for
     * example 150, shows "99".
     */
    private void updateCartNumber(int number) {
        if (number <= 0) {
            mCartNumberView.setVisibility(View.GONE);
        } else if (number <= 99) {
            mCartNumberView.setText(String.valueOf(number));
            mCartNumberView.setVisibility(View.VISIBLE);
        } else {
            mCartNumberView.setText("99");
            mCartNumberView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the CartManager singleton before teardown so it stops calling back into
        // this destroyed activity.
        CartManager.instance().removeCartListener(mCartListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        // A switch is already queued, so later intents are dropped until it runs.
        if (mHandler.hasMessages(WHAT_SKIP_TO_PAGE)) {
            return;
        }

        int currTab = 0;
        if (mTabHost != null) {
            currTab = mTabHost.getCurrentTab();
        }
        // A missing "TabIndex" extra defaults to the current tab, and asking for the current tab
        // does nothing. For example, startSelf(context, TAB_CART) while on the home tab gives 3 ≠
        // 0, so page 3 is selected 100 ms later.
        int tabIndex = intent.getIntExtra("TabIndex", currTab);
        if (tabIndex == currTab) {
            return;
        }

        Message msg = Message.obtain(mHandler, WHAT_SKIP_TO_PAGE);
        msg.arg1 = tabIndex;
        mHandler.sendMessageDelayed(msg, 100);
    }

    private void initTabHost() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        final int count = sFragmentArray.length;
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < count; i++) {
            View specLayout = inflater.inflate(R.layout.tab_spec_layout, null);
            TextView titleView = (TextView) specLayout.findViewById(R.id.title);
            titleView.setText(sTextIdArray[i]);
            ImageView iconView = (ImageView) specLayout.findViewById(R.id.icon);
            iconView.setImageResource(sIconArray[i]);

            // Only the cart tab's indicator has a badge view, and it starts from the cart size
            // already held by CartManager.
            if (TAB_CART == i) {
                mCartNumberView = (TextView) specLayout.findViewById(R.id.number_view);
                int size = CartManager.instance().getCartInfoList().size();
                updateCartNumber(size);
            }

            // The string resource id, turned into text, serves as the tab tag, which keeps the
            // tags unique.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(sTextIdArray[i]))
                    .setIndicator(specLayout).setContent(android.R.id.tabcontent);
            mTabHost.addTab(tabSpec);
        }
        mTabHost.setOnTabChangedListener(mTabChangeListener);
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 5 keeps every one of the five pages alive once created, so switching tabs
        // does not destroy and rebuild fragments.
        mViewPager.setOffscreenPageLimit(5);
         mPagerAdapter = new FragmentPagerAdapterNormal(getSupportFragmentManager(),
                sFragmentArray);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mViewPager.setCurrentItem(0);
    }

    public View getTab(int index) {
        return mTabHost.getTabWidget().getChildTabViewAt(index);
    }

    @Override
    public void onBackPressed() {

        // The first press, or any press more than 2000 ms after the last prompt, only shows a
        // toast and restarts the timer. A second press within 2 seconds finishes the activity.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showToast("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // The adapter's fragment map can return null for a page whose fragment has not been
        // created yet, so each case checks for null before asking it to refresh. The cart page is
        // told its position instead of calling checkAndUpdate.
        @Override
        public void onPageSelected(int position) {

            switch (position) {
                case TAB_NEWEST_PUBLISH: {
                    PublishFragment fragment = (PublishFragment)mPagerAdapter.
                            getFragmentMap().get(position);
                    if (fragment != null) {
                        fragment.checkAndUpdate();
                    }
                    }
                    break;

                case TAB_FIND: {
                    FoundFragment fragment = (FoundFragment)mPagerAdapter.getFragmentMap().
                            get(position);
                    if (fragment != null) {
                        fragment.checkAndUpdate();
                    }
                }
                break;

                case TAB_CART: {
                    CartFragment fragment = (CartFragment)mPagerAdapter.
                            getFragmentMap().get(position);
                    if (fragment != null) {
                        fragment.onPageSelected(position);
                    }
                }
                break;

                case TAB_HOME: {
                    HomeFragment fragment = (HomeFragment)mPagerAdapter.getFragmentMap().
                            get(position);
                    if (fragment != null) {
                        fragment.checkAndUpdate();
                    }
                }
                break;

                default:
                    break;
            }

            // Mirrors the page choice onto the tab strip, which also covers pages reached by
            // swiping.
            mTabHost.setCurrentTab(position);
        }
    };

    private TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());
            }
        }
    };

    public void skipToPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    public void skipToSnatchPage() {
        skipToPage(TAB_HOME);
    }

    public void skipToCartPage() {
        skipToPage(TAB_CART);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing MainActivity. The tab
     * to show travels in the "TabIndex" extra that onNewIntent reads.
     */
    public static void startSelf(Context context, int tabIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("TabIndex", tabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds a JSON string with the Wi-Fi MAC address and a device id. The device id is the
     * telephony device id, or the MAC if that is empty, or ANDROID_ID if both are empty. Any
     * exception along the way is printed and the method returns null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
