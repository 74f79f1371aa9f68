/*
 * Shows the four-page first-run guide in a ViewPager, each page pairing a guide image with an
 * indicator image taken from the same index of two parallel arrays. Only the last page's indicator
 * reacts to clicks. That click records that the app has launched, opens the main screen on the
 * home tab and finishes, so EntryActivity skips the guide on later launches.
 */
package cn.daltadex.yydb.ui.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.MainActivity;

/**
 * 新手引导页 4个页面
 */
public class GuideActivity extends BaseActivity {

	private static final int[] sImageArray = {R.drawable.guide_image1,
			R.drawable.guide_image2, R.drawable.guide_image3,
			R.drawable.guide_image4};

	/**
	 * Must be at least as long as sImageArray, since getCount uses only the image array and
	 * instantiateItem indexes both with the same position.
	 */
	private static final int[] sIndicatorArray = {
			R.drawable.guide_indicator1, R.drawable.guide_indicator2,
			R.drawable.guide_indicator3, R.drawable.guide_indicator4};
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// With four pages, a limit of 4 keeps every page attached once it has been created.
		mViewPager.setOffscreenPageLimit(4);
		GuideAdapter guideAdapter = new GuideAdapter();
		mViewPager.setAdapter(guideAdapter);
		mViewPager.setCurrentItem(0);
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return sImageArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View contentView = LayoutInflater.from(GuideActivity.this)
					.inflate(R.layout.guide_item_layout, container, false);
			ImageView guideImageView = (ImageView) contentView
					.findViewById(R.id.guide_image);
			guideImageView.setImageResource(sImageArray[position]);

			ImageView indicatorImageView = (ImageView) contentView
					.findViewById(R.id.guide_indicator);
			indicatorImageView.setImageResource(sIndicatorArray[position]);

			// getCount() - 1 is index 3 here, the final page, so only its indicator finishes the
			// guide.
			if (position == (getCount() - 1)) {
				indicatorImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePreferenceHelper.instance().setHasLauncher();
						MainActivity.startSelf(GuideActivity.this, MainActivity.TAB_HOME);
						finish();
					}
				});
			}
			container.addView(contentView);
			return contentView;
		}
	}
}
