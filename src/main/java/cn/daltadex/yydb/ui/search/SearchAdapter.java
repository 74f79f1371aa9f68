/*
 * Shows each hot search keyword string in its own row, reusing rows through a ViewHolder stored as
 * the view's tag so only the text is set when a row is recycled.
 */
package cn.daltadex.yydb.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.CustomBaseAdapter;

/**
 * 热门搜索关键字, one row per keyword.
 */
public class SearchAdapter extends CustomBaseAdapter<String> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_item_layout, parent, false);
            holder = new ViewHolder();
            holder.keyword = (TextView) convertView.findViewById(R.id.keyword);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is the keyword itself, set unchanged; every bind overwrites the text left by
        // the row's previous keyword.
        holder.keyword.setText(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        TextView keyword;
    }
}
