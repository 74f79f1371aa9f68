/*
 * Backs the product detail picture pager: each page is a new ImageView with a placeholder that the
 * shared ImageLoader replaces with the picture at that url. updateData swaps the whole list and
 * notifies, and getItemPosition lets the pager drop pages made from the old list.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情图片, one page per picture url.
 */
public class DetailPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mPicList = new ArrayList<String>();

    public DetailPagerAdapter(Context context) {
        mContext = context;
    }

    public void updateData(ArrayList<String> picList) {
        // The caller's list is kept, not copied, and must not be null since getCount reads its
        // size.
        mPicList = picList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPicList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.icon_default);
        ImageLoader.getInstance().displayImage(mPicList.get(position), imageView, ImageLoaderHelper.getDefaultOptions());
        // The adapter must add the page to the container itself; destroyItem removes the same
        // view.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 重新加载商品后重建所有页面
        return POSITION_NONE;
    }
}
