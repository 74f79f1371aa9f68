/*
 * Fills one row per bask post from a BaskDetail that combines the winner, the post and the
 * product. Rows are recycled through a ViewHolder tag; each bind puts a placeholder in every image
 * before the shared ImageLoader fetches the real picture, and shows or hides the three thumbnail
 * slots to match the post's picture count.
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
import cn.daltadex.yydb.network.protocol.bean.BaskInfo;
import cn.daltadex.yydb.network.protocol.bean.LuckUser;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.response.BaskDetail;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 晒单列表: poster, date, title, product, text and up to three thumbnails of the post's pictures.
 */
public class BaskAdapter extends CustomBaseAdapter<BaskDetail> {

    public BaskAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bask_item_layout, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.product = (TextView) convertView.findViewById(R.id.product);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            // The three thumbnail views fill the fixed array in layout order, so slot i shows
            // picture i.
            holder.images[0] = (ImageView) convertView.findViewById(R.id.image1);
            holder.images[1] = (ImageView) convertView.findViewById(R.id.image2);
            holder.images[2] = (ImageView) convertView.findViewById(R.id.image3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaskDetail baskDetail = getItem(position);
        // The three parts are read without null checks, so each BaskDetail must carry a lucky
        // user, bask info and product.
        LuckUser luckUser = baskDetail.getLuckUser();
        BaskInfo baskInfo = baskDetail.getBaskInfo();
        Product product = baskDetail.getProduct();
        ImageLoader imageLoader = ImageLoader.getInstance();

        // The placeholder goes in first so a recycled row does not show the previous poster's
        // photo while the new one loads.
        holder.photo.setImageResource(R.drawable.user_photo_default);
        imageLoader.displayImage(luckUser.getHeadPic(), holder.photo, ImageLoaderHelper.getDefaultOptions());
        holder.nickname.setText(luckUser.getNickname());
        holder.time.setText(Utils.formatDateNormal(baskInfo.getTime()));
        holder.title.setText(baskInfo.getTitle());
        // Period and title form one label: period 12 with title T gives (第12期)T.
        holder.product.setText("(第" + product.getPeriod() + "期)" + product.getTitle());
        holder.content.setText(baskInfo.getContent());
        // 最多显示三张缩略图, recycled rows hide the slots this post does not fill
        ArrayList<String> picList = baskInfo.getPic_list();
        // Driven by the slot count, not the list size: two pictures show slots 0 and 1 and hide
        // slot 2, five show only the first three. The list must not be null, since its size is
        // read.
        for (int i = 0; i < holder.images.length; i++) {
            if (i < picList.size()) {
                // Visibility is set again on every bind because a recycled row may have had this
                // slot hidden.
                holder.images[i].setVisibility(View.VISIBLE);
                holder.images[i].setImageResource(R.drawable.icon_default);
                imageLoader.displayImage(picList.get(i), holder.images[i], ImageLoaderHelper.getDefaultOptions());
            } else {
                holder.images[i].setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView photo;
        TextView nickname;
        TextView time;
        TextView title;
        TextView product;
        TextView content;
        ImageView[] images = new ImageView[3];
    }
}
