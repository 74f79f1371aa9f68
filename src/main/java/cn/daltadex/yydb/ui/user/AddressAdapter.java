/*
 * Lists addresses, marking the default one and building one address line per row. In select state
 * each row shows an icon that toggles a single-choice selection kept on the Address objects
 * themselves. getSelectedAddress reads that selection back for the caller.
 */
package cn.daltadex.yydb.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.Address;
import cn.daltadex.yydb.ui.CustomBaseAdapter;

public class AddressAdapter extends CustomBaseAdapter<Address> {

	/**
	 * Fixed at construction; when false, the select icon is hidden and no selection can be made
	 * through this adapter.
	 */
	private boolean mIsSelectState;

	public AddressAdapter(Context context, boolean isSelectState) {
		super(context);
		mIsSelectState = isSelectState;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_manager_item_layout, parent, false);;
			holder = new ViewHolder();
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.isDefault = (TextView) convertView.findViewById(R.id.is_default);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Address address = getItem(position);
		if (mIsSelectState) {
			holder.selectIcon.setVisibility(View.VISIBLE);
			// Selection is stored on the Address model, not the view, so recycled rows still show
			// the correct state.
			holder.selectIcon.setSelected(address.isSelected());
			holder.selectIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting an unselected address first clears every address, so a tap never
					// leaves two selected. Tapping the selected one only clears it, leaving none
					// selected.
					boolean isSelected = address.isSelected();
					if (!isSelected) {
						for (Address a : getDataList()) {
							a.setSelected(false);
						}
					}
					address.setSelected(!address.isSelected());
					// Every row is redrawn, so icons cleared on other addresses update too.
					notifyDataSetChanged();
				}
			});
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}

		if (address.isDefault()) {
			holder.isDefault.setVisibility(View.VISIBLE);
			holder.isDefault.setText("[默认]");
		} else {
			holder.isDefault.setVisibility(View.GONE);
		}
		holder.name.setText(address.getName());
		holder.mobile.setText(address.getMobile());
		String province = address.getProvince();
		String city = address.getCity();
		StringBuilder sbAddress = new StringBuilder();
		// Equal province and city are written once. For example, province P, city C, region R and
		// street S give "PCR S", while P, P, R and S give "PR S". The parts are joined without
		// separators except the space before the street.
		if (province.equals(city)) {
			sbAddress.append(province);
		} else {
			sbAddress.append(province).append(city);
		}

		sbAddress.append(address.getRegion()).append(" ").append(address.getAddress());
		holder.address.setText(sbAddress.toString());

		return convertView;
	}

	/**
	 * Returns the first address whose flag is set, or null when the list is empty or nothing is
	 * selected.
	 */
	public Address getSelectedAddress() {
		if (isEmpty()) return null;
		for (int i = 0; i < getDataList().size(); i++) {
			Address address = getDataList().get(i);
			if (address.isSelected()) {
				return address;
			}
		}
		return null;
	}

	private class ViewHolder {
		ImageView selectIcon;
		TextView name;
		TextView mobile;
		TextView isDefault;
		TextView address;
	}
}
