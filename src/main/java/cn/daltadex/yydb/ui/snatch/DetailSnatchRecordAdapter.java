/*
 * Binds each SnatchRecord to a recycled row of four texts, caching the views in a ViewHolder tag;
 * the place, count and time texts are built from the record's fields on every bind.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.SnatchRecord;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.utils.Utils;

/**
 * 所有参与记录 below the product detail: who, from where, how many person-times and when.
 */
public class DetailSnatchRecordAdapter extends CustomBaseAdapter<SnatchRecord> {

    public DetailSnatchRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without attaching, since the list adds the returned row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.detail_snatch_record_item_layout, parent, false);
            holder = new ViewHolder();
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.place = (TextView) convertView.findViewById(R.id.place);
            holder.partPersonTimes = (TextView) convertView.findViewById(R.id.part_person_times);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text of the row is rewritten here, so nothing from a recycled row's last record
        // survives.
        SnatchRecord record = getItem(position);
        holder.nickname.setText(record.getNickname());
        // Place and IP share one bracketed label, of the form (place IP:ip).
        holder.place.setText("(" + record.getPlace() + " IP:" + record.getIp() + ")");
        // A record with num 5 reads 参与了5人次.
        holder.partPersonTimes.setText("参与了" + record.getNum() + "人次");
        // Unlike the recharge and bask lists, this time is formatted by formatDateWithMillis.
        holder.time.setText(Utils.formatDateWithMillis(record.getTime()));
        return convertView;
    }

    private class ViewHolder {
        TextView nickname;
        TextView place;
        TextView partPersonTimes;
        TextView time;
    }
}
