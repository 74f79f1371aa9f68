/*
 * Binds rows for the earlier-draws list: each row shows the draw period with its open date, the
 * winner's avatar, nickname, place in parentheses and id, the winning number and the winner's
 * participation count. Data comes from each ProductDetail's product and lucky user, and child
 * views are cached in a ViewHolder kept in the row's tag.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.protocol.bean.LuckUser;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.utils.Utils;

public class OldPublishAdapter extends CustomBaseAdapter<ProductDetail> {

    public OldPublishAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the seven child views only for a new row; a recycled row reuses its
        // tagged holder.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.old_publish_item_layout, parent,false);
            holder = new ViewHolder();
            holder.periodAndDate = (TextView) convertView.findViewById(R.id.period_and_date);
            holder.photo= (ImageView) convertView.findViewById(R.id.photo);
            holder.winner= (TextView) convertView.findViewById(R.id.winner);
            holder.place= (TextView) convertView.findViewById(R.id.place);
            holder.id= (TextView) convertView.findViewById(R.id.id);
            holder.luckNumber= (TextView) convertView.findViewById(R.id.lucky_number);
            holder.partPersonTimes= (TextView) convertView.findViewById(R.id.part_person_times);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads through getItem, so rows follow the adapter's current data list.
        ProductDetail productDetail = getItem(position);
        Product product = productDetail.getProduct();
        LuckUser luckUser = productDetail.getLuckUser();

        
        // Period and open time fill one string pattern; the open time is formatted by
        // Utils.formatDateNormal.
        holder.periodAndDate.setText(getContext().getString(R.string.period_and_date_pattern, product.getPeriod(),Utils.formatDateNormal(product.getOpen_time())));
        // Loads the avatar asynchronously with the shared default options.
        YydbApplication.getImageLoader().displayImage(luckUser.getHeadPic(), holder.photo,
                ImageLoaderHelper.getDefaultOptions());
        holder.winner.setText(luckUser.getNickname());
        // Parentheses are added here rather than in a resource, e.g. a place "X" shows as "(X)".
        holder.place.setText("(" + luckUser.getPlace() + ")");
        // Id and participation count go through string patterns, so their wording lives in the
        // resources.
        holder.id.setText(getContext().getString(R.string.id_pattern_normal, luckUser.getId()));
        holder.luckNumber.setText(product.getLuck_number());
        holder.partPersonTimes.setText(getContext().getString(R.string.person_times_pattern,luckUser.getNum()));
        
        return convertView;
    }
    
    /**
     * Private because only this adapter creates and reads it.
     */
    private class ViewHolder{
        TextView periodAndDate;
        ImageView photo;
        TextView winner;
        TextView place;
        TextView id;
        TextView luckNumber;
        TextView partPersonTimes;
    }

}
