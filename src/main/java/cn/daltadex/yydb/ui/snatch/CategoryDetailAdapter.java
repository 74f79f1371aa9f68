/*
 * Fills one list row per ProductDetail with the product's picture, title, progress, total and
 * remaining person-times, an add-to-cart button and a mask for ten-prefecture products. Row views
 * are reused through a ViewHolder stored in the view's tag, so each bind sets every field again to
 * clear values left by an earlier product.
 */
package cn.daltadex.yydb.ui.snatch;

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
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.ui.CustomBaseAdapter;

public class CategoryDetailAdapter extends CustomBaseAdapter<ProductDetail> {

    public CategoryDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views looked up once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_detail_item_layout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.totalPersonTimes = (TextView) convertView.findViewById(R.id.total_person_times);
            holder.balancePersonTimes = (TextView) convertView.findViewById(R.id.balance_person_times);
            holder.addToCartBtn = (TextView) convertView.findViewById(R.id.add_to_cart_btn);
            holder.tenMaskView = convertView.findViewById(R.id.ten_prefecture_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductDetail productDetail = getItem(position);
        Product product = productDetail.getProduct();
        YydbApplication.getImageLoader().displayImage(product.getPic(), holder.icon, ImageLoaderHelper.getDefaultOptions());
        holder.title.setText(product.getTitle());
        // The progress value is multiplied by 100 and truncated, so 0.357 becomes 35.
        holder.progressBar.setProgress((int)(product.getProgress() * 100));
        holder.totalPersonTimes.setText(getContext().getString(R.string.total_person_times_pattern, product.getPrice()));
        // The formatted string is parsed as HTML, so any markup in the pattern shows up styled.
        holder.balancePersonTimes.setText(Html.fromHtml(getContext().getString(R.string.balance_person_times_pattern, product.getBlance())));
        // A new listener is set on each bind and captures this position's product, so a recycled
        // row adds the product it shows now.
        holder.addToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartManager.instance().addToCart(productDetail);
            }
        });

        // Both branches set visibility, so a recycled row does not keep the mask from an earlier
        // ten-prefecture product.
        if (product.isTenPrefecture()) {
            holder.tenMaskView.setVisibility(View.VISIBLE);
        } else {
            holder.tenMaskView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so getView does not look them up again on reuse.
     */
    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView totalPersonTimes;
        TextView balancePersonTimes;
        ProgressBar progressBar;
        TextView addToCartBtn;
        View tenMaskView;
    }
}
