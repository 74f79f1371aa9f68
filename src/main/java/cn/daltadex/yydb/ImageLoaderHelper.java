/*
 * Sets up the Universal Image Loader singleton with its default configuration and shares one
 * display-options object that caches images in memory and on disk. initImageLoader has to run
 * before any image is loaded; the application's onCreate calls it.
 */
package cn.daltadex.yydb;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {

	private static DisplayImageOptions sOptions;
	
	private static ImageLoader sImageLoader;
	
	public static void initImageLoader(Context context) {
		sImageLoader = ImageLoader.getInstance();
		
		configImageLoader(context);
	}

	private static void configImageLoader(Context context) {
		// The application context is used so the loader keeps no reference to an activity.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context.getApplicationContext());
		ImageLoader.getInstance().init(config);
	}
	
	public static DisplayImageOptions getDefaultOptions() {
		// Built lazily without locking; two threads racing here could each build an options object
		// with the same settings.
		if (sOptions == null) {
			sOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		}
		return sOptions;
	}
}
