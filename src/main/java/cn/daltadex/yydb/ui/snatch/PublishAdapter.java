/*
 * Binds rows for a draw list with two layouts: a countdown row for products still waiting on their
 * draw and a result row for products already drawn. getItemViewType picks the layout from the
 * product status, so the list recycles a view only into rows of the same type. Countdown rows keep
 * each product's finish time in mFinishTimes, so rebinding or recycling does not restart the
 * timer. Result rows show the winner, their participation count, the winning number and the open
 * time.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.os.SystemClock;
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
import cn.daltadex.yydb.ui.widget.MsChronometer;
import cn.daltadex.yydb.utils.Utils;

import java.util.Map;
import java.util.WeakHashMap;

public class PublishAdapter extends CustomBaseAdapter<ProductDetail> {
    private static final int TYPE_PUBLISH_SOON = 0;
    private static final int TYPE_PUBLISH_ALREADY = 1;
    /**
     * Must equal the number of distinct types returned by getItemViewType, whose values 0 and 1
     * stay below it.
     */
    private static final int TYPE_COUNT =2;
    /**
     * Keys are held weakly, so an entry goes away once its ProductDetail is no longer referenced,
     * for example after the list is replaced; lookups use ProductDetail's equals and hashCode.
     */
    private Map<ProductDetail, Long> mFinishTimes = new WeakHashMap<ProductDetail, Long>();
    public PublishAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ProductDetail productDetail = mDataList.get(position);
        Product product = productDetail.getProduct();
        // Only STATUS_HAS_PUBLISH selects the result layout; every other status gets the countdown
        // row.
        if(product.getStatus()==Product.STATUS_HAS_PUBLISH){
        	return TYPE_PUBLISH_ALREADY;
        }else{
        	return TYPE_PUBLISH_SOON;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position );
        // Because the type matches, any convertView here was built with the same layout, so the
        // tag cast is safe.
        if(type == TYPE_PUBLISH_SOON){
            PublishSoonHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.publish_soon_item_layout, parent,false);
                holder = new PublishSoonHolder();
                holder.tenMaskView = convertView.findViewById(R.id.ten_prefecture_mask);
                holder.chronometer = (MsChronometer) convertView.findViewById(R.id.chronometer);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            }else{
                holder = (PublishSoonHolder) convertView.getTag();
            }
            
            final ProductDetail productDetail = mDataList.get(position );
            Product product = productDetail.getProduct();
            final PublishSoonHolder soonHolder = holder;
            // Replaced on every bind, so when a recycled chronometer finishes it writes into the
            // holder now bound to it.
            holder.chronometer.setStatusListener(new MsChronometer.StatusListener(){
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Once the countdown ends, a fixed status message replaces the time display.
                    soonHolder.chronometer.setText("正在计算开奖结果");
                }
                
            });
            // Both branches set visibility, because a recycled row may still carry the mask from
            // its earlier product.
            if(product.isTenPrefecture()){
            	holder.tenMaskView.setVisibility(View.VISIBLE);
            }else{
            	holder.tenMaskView.setVisibility(View.GONE);
            }
            // time_out is multiplied by 1000, so 90 becomes 90000. The end is fixed at the
            // product's first bind, and every later bind, including of recycled rows, starts
            // from the time left until then.
            Long finishTime = mFinishTimes.get(productDetail);
            // Only the first bind fixes the end; e.g. a later bind 30 s after a 90 s timeout
            // starts the chronometer with 60000 ms remaining.
            if (finishTime == null) {
                finishTime = SystemClock.elapsedRealtime() + product.getTime_out() * 1000;
                mFinishTimes.put(productDetail, finishTime);
            }
            holder.chronometer.start(finishTime - SystemClock.elapsedRealtime());
            holder.title.setText(product.getTitle());
            // Loads the product image asynchronously with the shared default options.
            YydbApplication.getImageLoader().displayImage(product.getPic(), holder.icon,ImageLoaderHelper.getDefaultOptions());
            
        }else  if(type == TYPE_PUBLISH_ALREADY){
            PublishAlreadyHolder holder;
            // Inflates the result layout only for a new view; the type check above ensures any
            // recycled view has a PublishAlreadyHolder tag.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.publish_already_item_layout, parent,false);
                holder = new PublishAlreadyHolder();
                holder.tenMaskView = convertView.findViewById(R.id.ten_prefecture_mask);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.winner = (TextView) convertView.findViewById(R.id.winner);
                holder.partNumber = (TextView) convertView.findViewById(R.id.part_num);
                holder.luckyNumber = (TextView) convertView.findViewById(R.id.lucky_number);
                holder.publishTime= (TextView) convertView.findViewById(R.id.publish_time);
                convertView.setTag(holder);
            }else{
                holder = (PublishAlreadyHolder) convertView.getTag();
            }
            
            final ProductDetail productDetail = mDataList.get(position );
            Product product = productDetail.getProduct();
            // The lucky user supplies the winner's nickname and participation count for this row.
            LuckUser luckUser = productDetail.getLuckUser();
            if(product.isTenPrefecture()){
            	holder.tenMaskView.setVisibility(View.VISIBLE);
            }else{
            	holder.tenMaskView.setVisibility(View.GONE);
            }
            holder.title.setText(product.getTitle());
            YydbApplication.getImageLoader().displayImage(product.getPic(), holder.icon,ImageLoaderHelper.getDefaultOptions());
            holder.winner.setText(luckUser.getNickname());
            // The count is turned into a String explicitly, so it is shown as text and not looked
            // up as a resource id.
            holder.partNumber.setText(String.valueOf(luckUser.getNum()));
            holder.luckyNumber.setText(product.getLuck_number());
            // This list uses formatDateMonth for the open time, while the earlier-draws list uses
            // formatDateNormal for the same field.
            holder.publishTime.setText(Utils.formatDateMonth(product.getOpen_time()));
        }
        return convertView;
    }
    
    /**
     * Caches the child views of the result layout.
     */
    class PublishAlreadyHolder {
        View tenMaskView;
        ImageView icon;
        TextView  title;
        TextView  winner;
        TextView  partNumber;
        TextView  luckyNumber;
        TextView  publishTime;
    }
    
    /**
     * Caches the child views of the countdown layout, including the chronometer that is restarted
     * on each bind.
     */
    class PublishSoonHolder{
        View tenMaskView;
        MsChronometer chronometer;
        ImageView icon;
        TextView  title;
    }

}
