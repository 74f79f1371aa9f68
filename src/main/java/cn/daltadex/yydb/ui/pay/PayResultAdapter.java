/*
 * Renders one row per placed order: its period and title, how many times the user joined, and the
 * lucky codes joined into one text. When the order's join count exceeds the number of codes
 * listed, the text gets a more suffix. It also becomes clickable and opens the full code list for
 * that order and the current user's vid.
 */
package cn.daltadex.yydb.ui.pay;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.OrderInfo;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.ui.snatch.SnatchLuckNumberActivity;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Utils;

public class PayResultAdapter extends CustomBaseAdapter<OrderInfo> {

	public PayResultAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row view is inflated and its children looked up only when no recycled view is given;
		// recycled rows reuse the holder kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.pay_result_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.currPersonTimes = (TextView) convertView.findViewById(R.id.current_person_times);
			viewHolder.snatchNumbers = (TextView) convertView.findViewById(R.id.snatch_numbers);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final OrderInfo orderInfo = getItem(position);
		viewHolder.title.setText(getContext().getString(R.string.title_pattern,
				orderInfo.getPeriod(), orderInfo.getTitle()));
		viewHolder.currPersonTimes.setText(Html.fromHtml(getContext().getString(R.string.current_part_person_times_pattern,
						orderInfo.getNum())));
		String numbersText = Utils.appendSnatchNumbers(orderInfo.getLuckCodes());
		// Example: a num of 10 with 6 codes adds the suffix and the listener, while a num of 6
		// with 6 codes does neither.
		if (orderInfo.getNum() > orderInfo.getLuckCodes().size()) {
			viewHolder.snatchNumbers.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String vid = LoginHelper.instance().getVid();
					SnatchLuckNumberActivity.startSelf(getContext(), orderInfo.getId(), vid, "");
				}
			});
			numbersText += "更多";
		} else {
			// The listener is cleared because a recycled view may still carry one from an earlier
			// row.
			viewHolder.snatchNumbers.setOnClickListener(null);
		}
		viewHolder.snatchNumbers.setText(numbersText);

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView currPersonTimes;
		TextView snatchNumbers;
	}
}
