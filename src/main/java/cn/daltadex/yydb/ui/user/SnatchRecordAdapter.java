/*
 * Binds one ProductDetail to each row of the order-record list, reading its product, the draw
 * winner and the current user's entry. Rows are recycled through a ViewHolder stored in the view
 * tag, so each bind sets visibility and click listeners in both directions instead of relying on
 * layout defaults. The product status picks the layout: in progress or full shows a progress bar
 * and the remaining count, while published shows the winner block. Row buttons open the
 * lucky-number screen, or add the product to the cart and jump to the cart tab.
 */
package cn.daltadex.yydb.ui.user;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.protocol.bean.CurUser;
import cn.daltadex.yydb.network.protocol.bean.LuckUser;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.snatch.SnatchLuckNumberActivity;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Utils;

/**
 * 夺宝记录适配器
 */
public class SnatchRecordAdapter extends CustomBaseAdapter<ProductDetail> {
    public SnatchRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = getContext();
        // A fresh row is inflated and its child views are looked up once. A recycled convertView
        // already carries its holder in the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.snatch_record_item_layout, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);
            holder.totalPersonTimes = (TextView)convertView.findViewById(R.id.total_person_times);
            holder.balancePersonTimes = (TextView)convertView.findViewById(R.id.balance_person_times);
            holder.currPersonTimes = (TextView)convertView.findViewById(R.id.current_person_times);
            holder.queryMyNumber = (TextView)convertView.findViewById(R.id.query_my_number);
            holder.append = (TextView)convertView.findViewById(R.id.append);
            holder.winnerLayout = (ViewGroup)convertView.findViewById(R.id.winner_layout);
            holder.winner = (TextView)convertView.findViewById(R.id.winner);
            holder.currPersonTimes2 = (TextView)convertView.findViewById(R.id.current_person_times2);
            holder.luckNumber = (TextView)convertView.findViewById(R.id.lucky_number);
            holder.publishTime = (TextView)convertView.findViewById(R.id.publish_time);
            holder.tenMaskView = convertView.findViewById(R.id.ten_prefecture_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final ProductDetail productDetail = getItem(position);
        final Product product = productDetail.getProduct();
        final LuckUser luckUser = productDetail.getLuckUser();
        // curUser is used for every row. luckUser is only dereferenced in the published branch
        // below.
        final CurUser curUser = productDetail.getCurUser();

        // icon
        YydbApplication.getImageLoader().displayImage(product.getPic(), holder.icon, ImageLoaderHelper.getDefaultOptions());
        // title
        holder.title.setText(context.getString(R.string.title_pattern, product.getPeriod(), product.getTitle()));

        // my part of the total person times
        holder.totalPersonTimes.setText(context.getString(R.string.snatch_record_total_person_time, product.getPrice()));
        holder.currPersonTimes.setText(Html.fromHtml(
                context.getString(R.string.part_person_times_pattern, curUser.getCount())));

        // query my lucky numbers
        holder.queryMyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled row queries the numbers of
                // the product it shows now. The empty last argument is passed as is.
                String gid = product.getId();
                String vid = LoginHelper.instance().getVid();
                SnatchLuckNumberActivity.startSelf(getContext(), gid, vid, "");
            }
        });

        // For both in-progress states the winner block is hidden and the progress widgets are
        // shown. The published case does the reverse.
        switch (product.getStatus()) {
            case Product.STATUS_IN_PROGRESS:
            case Product.STATUS_IS_FULL:
                // 进行中
                holder.winnerLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.balancePersonTimes.setVisibility(View.VISIBLE);
                // getProgress() is scaled by 100 and truncated toward zero, so 0.456 gives 45.
                holder.progressBar.setProgress((int)(product.getProgress() * 100));
                holder.balancePersonTimes.setText(Html.fromHtml(context.
                        getString(R.string.balance_person_times_pattern, product.getBlance())));
                break;
            case Product.STATUS_HAS_PUBLISH:
                // 已揭晓
                holder.winnerLayout.setVisibility(View.VISIBLE);
                // Both count lines go through Html.fromHtml so that markup in the format strings
                // is applied. Here the count is the winner's, whereas the row above shows
                // curUser's.
                holder.winner.setText(context.getString(R.string.snatch_record_winner, luckUser.getNickname()));
                holder.currPersonTimes2.setText(Html.fromHtml(
                        context.getString(R.string.part_person_times_pattern, luckUser.getNum())));
                holder.luckNumber.setText(Html.fromHtml(
                        context.getString(R.string.lucky_number_pattern, product.getLuck_number())));
                holder.publishTime.setText(context.getString(R.string.snatch_record_publish_time, Utils.formatDateNormal(luckUser.getTime())));

                holder.progressBar.setVisibility(View.GONE);
                holder.balancePersonTimes.setVisibility(View.GONE);
                break;
        }

        // append
        if (product.getStatus() == Product.STATUS_IN_PROGRESS) {
            // Only STATUS_IN_PROGRESS offers appending. A full product still shows its progress
            // but no append button.
            holder.append.setVisibility(View.VISIBLE);
            holder.append.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // productDetail is final, so the handler adds this row's own item, and
                    // MainActivity then opens on its cart tab.
                    CartManager.instance().addToCart(productDetail);
                    MainActivity.startSelf(getContext(), MainActivity.TAB_CART);
                }
            });
        } else {
            holder.append.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from adding a product it no longer shows.
            holder.append.setOnClickListener(null);
        }

        // 十元专区遮罩
        if (product.isTenPrefecture()) {
            // Set in both directions because a recycled row may still carry the mask from a
            // ten-prefecture product.
            holder.tenMaskView.setVisibility(View.VISIBLE);
        } else {
            holder.tenMaskView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so that getView looks them up only once per inflated row.
     */
    class ViewHolder {
        ImageView icon;
        ProgressBar progressBar;

        TextView title;
        TextView totalPersonTimes;
        TextView balancePersonTimes;
        TextView currPersonTimes;
        TextView queryMyNumber;
        TextView append;

        ViewGroup winnerLayout;
        TextView winner;
        TextView currPersonTimes2;
        TextView luckNumber;
        TextView publishTime;

        View tenMaskView;
    }
}
