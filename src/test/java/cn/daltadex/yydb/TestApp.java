package cn.daltadex.yydb;

import org.robolectric.util.ReflectionHelpers;

import com.android.volley.RequestQueue;

import cn.daltadex.yydb.data.DbHelper;
import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.network.BaseNetworkHelper;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.user.LoginHelper;
import payment.PaymentService;

/**
 * The app as each test starts it. Robolectric keeps static fields from one test to the next, so
 * the app's singletons are made anew for this test's application before YydbApplication starts.
 */
public class TestApp extends YydbApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(YydbApplication.class, "sInstance", this);
        RequestQueue queue = ReflectionHelpers.getStaticField(BaseNetworkHelper.class, "sQueue");
        if (queue != null) {
            queue.stop();
        }
        ReflectionHelpers.setStaticField(BaseNetworkHelper.class, "sQueue", null);
        ReflectionHelpers.setStaticField(NetworkHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SharePreferenceHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "sInstance", ReflectionHelpers.callConstructor(DbHelper.class));
        ReflectionHelpers.setStaticField(CartManager.class, "sInstance", ReflectionHelpers.callConstructor(CartManager.class));
        ReflectionHelpers.setStaticField(LoginHelper.class, "sInstance", ReflectionHelpers.callConstructor(LoginHelper.class));
        PaymentService.install(new PaymentService());
        super.onCreate();
    }
}
