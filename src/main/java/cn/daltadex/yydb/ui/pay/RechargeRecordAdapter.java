/*
 * Binds each recharge record to a recycled row: the first call for a row inflates the layout and
 * caches its five text views in a ViewHolder kept as the view's tag, and later calls reuse that
 * holder and only set the texts.
 */
package cn.daltadex.yydb.ui.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.RechargeRecord;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.utils.Utils;

/**
 * 充值记录: title, amount, time, type and status of each recharge.
 */
public class RechargeRecordAdapter extends CustomBaseAdapter<RechargeRecord> {

	public RechargeRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent for its layout params but not attached, since the list adds
			// the returned row itself.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.recharge_record_item_layout, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
			holder.statusName = (TextView) convertView.findViewById(R.id.status_name);
			convertView.setTag(holder);
		} else {
			// A reused row already carries its holder, so no view lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		RechargeRecord record = getItem(position);
		holder.title.setText(record.getTitle());
		// The amount gets a 元 suffix, so an amount of 50 shows as 50元.
		holder.amount.setText(record.getAmount() + "元");
		holder.time.setText(Utils.formatDateNormal(record.getTime()));
		holder.typeName.setText(record.getTypeName());
		holder.statusName.setText(record.getStatusName());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView amount;
		TextView time;
		TextView typeName;
		TextView statusName;
	}
}
