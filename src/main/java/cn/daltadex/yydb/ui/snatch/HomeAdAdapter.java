/*
 * Supplies the home banner's pages from a list of RollAdResponse: each page is a new
 * center-cropped ImageView loaded from the ad's picture, with a click listener bound to that ad.
 * refreshData replaces the list and notifies, and the pager then rebuilds its pages.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.response.RollAdResponse;
import cn.daltadex.yydb.ui.web.WebviewActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Home banner pages, one picture per ad. A tap opens the ad's url in the web page screen.
 */
public class HomeAdAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<RollAdResponse> mAdList = new ArrayList<RollAdResponse>();

    public HomeAdAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(ArrayList<RollAdResponse> adList) {
        // The list is kept by reference and must not be null, since getCount reads its size.
        mAdList = adList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener keeps this page's own ad; a tap opens the ad the page was
        // made for.
        final RollAdResponse ad = mAdList.get(position);
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the banner and trims whatever overflows, unlike the detail pictures,
        // which fit inside.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.icon_default);
        ImageLoader.getInstance().displayImage(ad.getPic(), imageView, ImageLoaderHelper.getDefaultOptions());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewActivity.startSelf(mContext, ad.getUrl(), ad.getTitle());
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新后重建所有页面,否则已创建的页面仍显示旧图片
        return POSITION_NONE;
    }
}
