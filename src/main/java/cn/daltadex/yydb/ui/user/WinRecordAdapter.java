/*
 * Binds each ProductDetail to a row of the winning-record list and reuses recycled row views
 * through a ViewHolder stored in the view's tag. The Product supplies the image, period and title,
 * price, lucky number, open time and order status. The participation count comes from the detail's
 * LuckUser instead.
 */
package cn.daltadex.yydb.ui.user;

import android.content.Context;
import android.text.Html;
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

/**
 * 中奖记录adapter
 * 
 */

public class WinRecordAdapter extends CustomBaseAdapter<ProductDetail> {

	public WinRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated and its child views are looked up once. Recycled rows take the
		// holder from their tag instead of calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.win_record_item_layout, parent, false);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.icon);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.totalPersonTimes = (TextView) convertView
					.findViewById(R.id.total_person_times);
			vh.luckNumber = (TextView) convertView
					.findViewById(R.id.lucky_number);
			vh.partPersonTimes = (TextView) convertView
					.findViewById(R.id.part_person_times);
			vh.publishTime = (TextView) convertView
					.findViewById(R.id.publish_time);
			vh.productStatus = (TextView) convertView
					.findViewById(R.id.product_status);
			vh.tenMaskView = convertView
					.findViewById(R.id.ten_prefecture_mask);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// getItem reads from the data that WinRecordActivity appends after each successful load.
		ProductDetail productDetail = getItem(position);
		Product product = productDetail.getProduct();
		LuckUser luckUser = productDetail.getLuckUser();

		YydbApplication.getImageLoader().displayImage(
				product.getPic(), vh.icon, ImageLoaderHelper.getDefaultOptions());
		vh.title.setText(getContext().getString(R.string.title_pattern, product.getPeriod(),
				product.getTitle()));
		vh.totalPersonTimes.setText(getContext().getString(
				R.string.total_person_times_pattern,
				product.getPrice()));
		// The participation and lucky-number patterns go through Html.fromHtml, so markup in those
		// string resources is rendered rather than shown as raw text.
		vh.partPersonTimes.setText(Html.fromHtml(getContext().getString(
				R.string.part_person_times_pattern,
				luckUser.getNum())));
		vh.luckNumber.setText(Html.fromHtml(getContext().getString(
				R.string.lucky_number_pattern,
				product.getLuck_number())));
		vh.publishTime.setText(getContext().getString(R.string.publish_time_pattern,
				Utils.formatDateNormal(product.getOpen_time())));
		vh.productStatus.setText(getContext().getString(R.string.win_record_product_status_pattern,
				product.getLuck_order_status_name()));
		// Both branches set visibility because a recycled row keeps the mask state of the item it
		// showed before.
		if (product.isTenPrefecture()) {
			vh.tenMaskView.setVisibility(View.VISIBLE);
		} else {
			vh.tenMaskView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views. Each inflated row has exactly one holder, kept in the row's
	 * tag.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView totalPersonTimes;
		public TextView luckNumber;
		public TextView partPersonTimes;
		public TextView publishTime;
		public TextView productStatus;
		public View tenMaskView;
	}
}
