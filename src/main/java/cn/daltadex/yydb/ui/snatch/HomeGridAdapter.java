/*
 * Binds product rows for the home grid: each cell shows the title, image, progress bar with a
 * percentage, and a ten-prefecture mask, and forwards add-to-cart taps to a listener set by the
 * host. Cells are recycled through the ViewHolder stored in each view's tag.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.ui.CustomBaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeGridAdapter extends CustomBaseAdapter<ProductDetail> {
    /**
     * Public so the add-to-cart callback can hand the tapped row's holder to outside listeners.
     */
    public static class ViewHolder{
        ImageView  icon;
        TextView   title;
        TextView   progressNum;
        ImageView  addCartBtn;
        ProgressBar progress;
        View content;
        View tenMaskView;
    }
    /**
     * Stays null until setAddCartItemClickListener is called; taps made before then are dropped.
     */
    private OnAddCartItemClickListener mAddCartListener;
    public interface OnAddCartItemClickListener{
        public void onAddCartItemClick(final ViewHolder holder,final int position);
    }
    public HomeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and caches the child views only for a new cell; recycled cells reuse the holder
        // from their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_gridview_item,
                    parent,false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.progressNum = (TextView) convertView.findViewById(R.id.progressNum);
            holder.addCartBtn = (ImageView) convertView.findViewById(R.id.add_to_cart_btn);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.content = convertView.findViewById(R.id.content);
            holder.tenMaskView = convertView.findViewById(R.id.ten_prefecture_mask);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        
        ProductDetail productDetail = mDataList.get(position);
        Product product = productDetail.getProduct();
        holder.title.setText(product.getTitle());
        // Progress is treated as a fraction and truncated, e.g. 0.456 gives 45 for both the bar
        // and the "45%" text.
        int progressIntValue = (int) (product.getProgress()*100);
        holder.progress.setProgress(progressIntValue);
        holder.progressNum.setText(progressIntValue+"%");
        // Resets to the placeholder first, so a recycled cell does not show the previous product's
        // image while the new one loads.
        holder.icon.setImageResource(R.drawable.icon_default);
        // Both branches set visibility, because a recycled cell may still carry the mask from its
        // earlier product.
        if(product.isTenPrefecture()){
        	holder.tenMaskView.setVisibility(View.VISIBLE);
        }else{
        	holder.tenMaskView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(product.getPic(), holder.icon, ImageLoaderHelper.getDefaultOptions());
        
        // A new listener on each bind, so a recycled button reports this row's position and not
        // the one it was first built for.
        holder.addCartBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mAddCartListener!=null){
                    mAddCartListener.onAddCartItemClick(holder,position);
                }
            }
        });

        return convertView;
    }
    
    public void setAddCartItemClickListener(OnAddCartItemClickListener listener){
        mAddCartListener = listener;
    }

}
