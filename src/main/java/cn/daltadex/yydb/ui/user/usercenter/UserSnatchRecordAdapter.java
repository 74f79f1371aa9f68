/*
 * Binds each product-detail row of a user's snatch record list, reusing inflated rows through a
 * ViewHolder kept in the view tag. Every row shows the product image, title, price and the user's
 * own count. The product status then chooses between the progress views and the winner views. The
 * follow-buy button adds the row's item to the cart and opens the cart tab of MainActivity.
 */
package cn.daltadex.yydb.ui.user.usercenter;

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
import cn.daltadex.yydb.utils.Utils;

public class UserSnatchRecordAdapter extends CustomBaseAdapter<ProductDetail> {

	public UserSnatchRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = getContext();
		ViewHolder holder;
		// Only a freshly inflated row does the findViewById lookups; a recycled row gets its
		// holder back from the tag, so the holder must be stored with setTag here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_snatch_record_item_layout, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.totalPersonTimes = (TextView) convertView
					.findViewById(R.id.total_person_times);
			holder.balancePersonTimes = (TextView) convertView
					.findViewById(R.id.balance_person_times);
			holder.followBuy = (TextView) convertView
					.findViewById(R.id.follow_buy);
			holder.currPersonTimes = (TextView) convertView
					.findViewById(R.id.current_person_times);
			holder.queryHisNumber = (TextView) convertView
					.findViewById(R.id.query_my_number);
			holder.winnerLayout = (ViewGroup) convertView
					.findViewById(R.id.winner_layout);
			holder.winner = (TextView) convertView.findViewById(R.id.winner);
			holder.currPersonTimes2 = (TextView) convertView
					.findViewById(R.id.current_person_times2);
			holder.luckNumber = (TextView) convertView
					.findViewById(R.id.lucky_number);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.publish_time);
			holder.tenMaskView = convertView
					.findViewById(R.id.ten_prefecture_mask);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductDetail productDetail = getItem(position);
		// The product and the current user are read for every row, so both must be non-null; the
		// luck user is read only when the product has been published.
		Product product = productDetail.getProduct();
		LuckUser luckUser = productDetail.getLuckUser();
		CurUser curUser = productDetail.getCurUser();

		YydbApplication.getImageLoader().displayImage(product.getPic(),
				holder.icon, ImageLoaderHelper.getDefaultOptions());

		holder.title.setText(context.getString(R.string.title_pattern,
				product.getPeriod(), product.getTitle()));
		holder.totalPersonTimes.setText(context.getString(
				R.string.snatch_record_total_person_time, product.getPrice()));
		holder.currPersonTimes.setText(Html.fromHtml(context.getString(
				R.string.part_person_times_pattern, curUser.getCount())));

		// Recycled rows keep the visibility from their last use, so each handled status sets the
		// views it shows and hides the others.
		switch (product.getStatus()) {
		case Product.STATUS_IN_PROGRESS:
		case Product.STATUS_IS_FULL:
			holder.winnerLayout.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.balancePersonTimes.setVisibility(View.VISIBLE);
			// The progress value is scaled by 100 and truncated by the int cast, so 0.375 becomes
			// 37 on the bar.
			holder.progressBar.setProgress((int) (product.getProgress() * 100));
			holder.balancePersonTimes.setText(Html.fromHtml(context.getString(
					R.string.balance_person_times_pattern, product.getBlance())));
			break;
		// Published items hide the progress bar and the remaining count, and show the winner's
		// nickname, their count, the lucky number and the formatted time taken from the luck user.
		case Product.STATUS_HAS_PUBLISH:
			holder.winnerLayout.setVisibility(View.VISIBLE);
			holder.winner.setText(context.getString(R.string.snatch_record_winner,
					luckUser.getNickname()));
			holder.currPersonTimes2.setText(Html.fromHtml(context
					.getString(R.string.part_person_times_pattern,
							luckUser.getNum())));
			holder.luckNumber.setText(Html.fromHtml(context.getString(
					R.string.lucky_number_pattern, product.getLuck_number())));
			holder.publishTime.setText(context.getString(
					R.string.snatch_record_publish_time,
					Utils.formatDateNormal(luckUser.getTime())));
			
			holder.progressBar.setVisibility(View.GONE);
			holder.balancePersonTimes.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// A new listener is set on every bind, so a recycled row adds its current item, captured
		// in the final productDetail, rather than the item it showed before.
		holder.followBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CartManager.instance().addToCart(productDetail);
				MainActivity.startSelf(getContext(), MainActivity.TAB_CART);
			}
		});
		
		// 十元专区
		if (product.isTenPrefecture()) {
			// The mask is shown or hidden explicitly, so a recycled row never keeps the previous
			// item's state.
			holder.tenMaskView.setVisibility(View.VISIBLE);
		} else {
			holder.tenMaskView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that binding skips repeated lookups; one instance lives in
	 * each row's tag.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView totalPersonTimes;
		ProgressBar progressBar;
		TextView balancePersonTimes;
		TextView currPersonTimes;
		TextView followBuy;
		TextView queryHisNumber;
		ViewGroup winnerLayout;
		TextView winner;
		TextView currPersonTimes2;
		TextView luckNumber;
		TextView publishTime;
		View tenMaskView;
	}
}
