/*
 * Renders each ItemInfo as a row showing a date, a time to the millisecond, a participation count
 * and a query-number control. Row views are reused through a ViewHolder stored as the view's tag.
 * Taps on the query control are forwarded to the listener given to
 * setOnQueryNumberItemClickListener, along with the row's position.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.response.SnatchDetailResponse;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.utils.Utils;

public class SnatchDetailAdapter extends CustomBaseAdapter<SnatchDetailResponse.ItemInfo> {

	/**
	 * Optional; while it is null, taps on the query control do nothing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener;

	public SnatchDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.snatch_detail_item_layout, parent, false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.partPersonTimes = (TextView) convertView.findViewById(R.id.part_person_times);
			holder.queryNumber = (TextView) convertView.findViewById(R.id.query_my_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SnatchDetailResponse.ItemInfo itemInfo = getItem(position);
		// One timestamp fills two fields: "yyyy-MM-dd" for the date and "HH:mm:ss.SSS" for the
		// time, for example 09:05:03.042.
		holder.date.setText(Utils.formatDate("yyyy-MM-dd", itemInfo.getTime()));
		holder.time.setText(Utils.formatDate("HH:mm:ss.SSS", itemInfo.getTime()));
		holder.partPersonTimes.setText(Html.fromHtml(getContext().getString(R.string.part_person_times_pattern, itemInfo.getNum())));
		// A new listener is attached on every bind, so a recycled view reports the position it
		// currently shows rather than the one it was created for.
		holder.queryNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The parent is passed as null and the id as 0, so a listener can rely only on
					// the view and the position.
					onItemClickListener.onItemClick(null, v, position, 0);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView date;
		TextView time;
		TextView partPersonTimes;
		TextView queryNumber;
	}

	/**
	 * The listener is read at click time, so it can be set before or after the adapter is
	 * attached.
	 */
	public void setOnQueryNumberItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}
}
