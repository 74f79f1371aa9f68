package cn.daltadex.yydb.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.daltadex.yydb.ui.CustomBaseAdapter;

/**
 * 红包列表. There is no 红包 data source yet, so the list never gets rows.
 */
public class RedPacketAdapter extends CustomBaseAdapter<Object> {

    public RedPacketAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
