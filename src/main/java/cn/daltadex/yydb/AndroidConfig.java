/*
 * Reads this app's own package info from the PackageManager and returns its version code or
 * version name; each getter runs a fresh query on every call, asking for basic info only.
 */
package cn.daltadex.yydb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前安装包的版本信息
 */
public class AndroidConfig {

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 查询的是自身的包名, 不会找不到
			throw new RuntimeException(e);
		}
	}
}
