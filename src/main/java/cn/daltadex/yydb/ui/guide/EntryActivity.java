/*
 * Routes each app launch: the first launch goes straight to the guide pages, and later launches
 * show the entry layout and open the main screen on the home tab after one second, finishing this
 * screen either way.
 */
package cn.daltadex.yydb.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.MainActivity;

/**
 * 入口页，判断当前是否是第一次启动
 */
public class EntryActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SharePreferenceHelper.instance().isFirstLauncher()) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.entry_activity);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.startSelf(EntryActivity.this, MainActivity.TAB_HOME);
					finish();
				}
			}, 1000L);
		}
	}

	/**
	 * Left empty so Back does nothing while the one-second delay runs.
	 */
	@Override
	public void onBackPressed() {
	}
}
