package cn.daltadex.yydb.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own list of T. Subclasses supply getView.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    protected List<T> mDataList = new ArrayList<T>();

    private Context mContext;

    public CustomBaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the given list into a new one, so a caller's live list (the cart's) is never
     * cleared or changed through this adapter. Null gives an empty list.
     */
    public void refreshData(List<T> dataList) {
        List<T> newList = new ArrayList<T>();
        if (dataList != null) {
            newList.addAll(dataList);
        }
        mDataList = newList;
        notifyDataSetChanged();
    }

    public void appendData(List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }
}
