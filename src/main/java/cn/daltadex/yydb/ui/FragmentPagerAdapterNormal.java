package cn.daltadex.yydb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * One fragment per class, created by reflection with the argument "position" set to its index.
 */
public class FragmentPagerAdapterNormal extends FragmentPagerAdapter {

    private Class<?>[] mFragmentArray;

    /**
     * The live fragment at each position. It is filled in instantiateItem, so fragments the
     * FragmentManager restores are recorded too.
     */
    private SparseArray<Fragment> mFragmentMap = new SparseArray<Fragment>();

    public FragmentPagerAdapterNormal(FragmentManager fm, Class<?>[] fragmentArray) {
        super(fm);
        mFragmentArray = fragmentArray;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        try {
            fragment = (Fragment) mFragmentArray[position].newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentArray.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * get(position) is null while that page has no fragment.
     */
    public SparseArray<Fragment> getFragmentMap() {
        return mFragmentMap;
    }
}
