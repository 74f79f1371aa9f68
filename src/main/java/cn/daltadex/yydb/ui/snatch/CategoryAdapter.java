/*
 * Lists categories by name, one text row each, recycling rows through a ViewHolder kept in the
 * view's tag so only the name is set on reuse.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.response.CategoryResponse;
import cn.daltadex.yydb.ui.CustomBaseAdapter;

/**
 * 商品分类列表, one row per category name.
 */
public class CategoryAdapter extends CustomBaseAdapter<CategoryResponse> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Not attached to parent here, as the list adds the returned row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_item_layout, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the category's name is shown; the item's other fields are not used by the row.
        holder.name.setText(getItem(position).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }
}
