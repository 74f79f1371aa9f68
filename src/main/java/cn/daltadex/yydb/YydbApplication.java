/*
 * Application entry point that sets up process-wide state: it records itself for static access,
 * restores login, creates the bitmap utility, the network helper and the image loader, and turns
 * on crash capture for analytics.
 */
package cn.daltadex.yydb;

import android.app.Application;

import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.user.LoginHelper;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * @ClassName: YydbApplication
 * @Description: Application类
 */
public class YydbApplication extends Application {

	private static YydbApplication sInstance;
	
	private static BitmapUtils sBitmapUtils;
	
	/**
	 * Runs at class load, before ImageLoaderHelper configures the loader; it is the same
	 * singleton, so it is usable once onCreate finishes.
	 */
	private static ImageLoader sImageLoader = ImageLoader.getInstance();
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: helpers such as SharePreferenceHelper and DbHelper read instance() in
		// their constructors.
		sInstance = this;
		
		// 使登录过的用户保存下状态
		LoginHelper.instance().autoLogin();
		
		if (sBitmapUtils == null) {
			sBitmapUtils = new BitmapUtils(this);
		}
		
		// Called only to create the helper now; the return value is not used.
		NetworkHelper.instance();
		
		ImageLoaderHelper.initImageLoader(this);
		
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	
	/**
	 * 获取当前Application 实例。
	 * @return
	 */
	public static YydbApplication instance() {
		return sInstance;
	}
	
	public static BitmapUtils getBitmapUtils() {
		return sBitmapUtils;
	}
	
	public static ImageLoader getImageLoader() {
		return sImageLoader;
	}
	
	@Override
	public void onTerminate() {
		sBitmapUtils.clearCache();
		sBitmapUtils.cancel();
		sBitmapUtils = null;
		
		super.onTerminate();
	}
}
