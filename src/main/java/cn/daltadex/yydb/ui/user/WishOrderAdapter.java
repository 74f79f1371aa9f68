package cn.daltadex.yydb.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.daltadex.yydb.ui.CustomBaseAdapter;

/**
 * 心愿单列表. There is no 心愿单 data source yet, so the list never gets rows.
 */
public class WishOrderAdapter extends CustomBaseAdapter<Object> {

    public WishOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
