/*
 * Hosts a user's centre. It reads the selected user from the launching intent and fills the header
 * with photo, nickname and id. It also supplies three tab titles and the fragment classes shown
 * under them, paired by array position. Each of those fragments reads the same user through
 * getLuckUser to build its request.
 */
package cn.daltadex.yydb.ui.user.usercenter;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.protocol.bean.LuckUser;
import cn.daltadex.yydb.ui.BaseViewPagerActivity;

public class UserCenterActivity extends BaseViewPagerActivity {

	private LuckUser mLuckUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is read before initView, which dereferences it, so the launching intent must carry
		// a LuckUser under this key or the screen fails with NullPointerException.
		mLuckUser = (LuckUser) getIntent().getSerializableExtra("LuckUser");

		setContentView(R.layout.user_center_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		ImageView icon = (ImageView) findViewById(R.id.photo);
		YydbApplication.getImageLoader().displayImage(mLuckUser.getHeadPic(), icon,
				ImageLoaderHelper.getDefaultOptions());

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(mLuckUser.getNickname());

		TextView id = (TextView) findViewById(R.id.id);
		id.setText(getString(R.string.user_center_id_pattern,
				mLuckUser.getId()));

	}

	public LuckUser getLuckUser() {
		return mLuckUser;
	}

	@Override
	protected String[] getTextArray() {
		return new String[] { "夺宝记录", "中奖记录", "晒单分享" };
	}

	@Override
	protected Class<?>[] getFragmentArray() {
		return new Class<?>[] { UserSnatchRecordFragment.class,
				UserWinRecordFragment.class, UserBaskFragment.class };
	}

}
