/*
 * Binds cart items to list rows and offers an edit mode in which rows show a select button and can
 * be picked for deletion. Each row shows an item's title, image, price and balance text, a mask
 * for ten-zone items, and a NumberPicker whose changes are written to the item and saved through
 * CartManager. Selection state lives on the CartInfo objects themselves, so the bulk helpers walk
 * mDataList and then trigger a redraw. An optional OnItemChildClickListener is told about
 * selection toggles and quantity changes.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.ImageLoaderHelper;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.ui.CustomBaseAdapter;
import cn.daltadex.yydb.ui.widget.NumberPicker;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends CustomBaseAdapter<CartInfo> {

    /**
     * Shared cart store, used to save quantity changes and to delete selected items.
     */
    private CartManager mCartManager = CartManager.instance();
    /**
     * When true, rows show the select button and taps toggle selection; when false, row taps do
     * nothing.
     */
    private boolean mIsEditState;

    static class ViewHolder {
        ImageView selectBtn;
        ImageView icon;
        TextView title;
        TextView totalPersonTimes;
        NumberPicker numberPicker;
        View tenMaskView;
        CartInfo cartInfo; // item currently bound to this holder
    }

    public boolean isEditState() {
        return mIsEditState;
    }

    /**
     * Only stores the flag and does not redraw, unlike switchEditState, so rows change only when
     * the list is next refreshed.
     */
    public void setEditState(boolean isEditState) {
        this.mIsEditState = isEditState;
    }

    /**
     * Flips the mode, redraws every row so the select buttons appear or vanish, and returns the
     * new mode.
     */
    public boolean switchEditState() {
        mIsEditState = !mIsEditState;
        notifyDataSetChanged();
        return mIsEditState;
    }

    /**
     * A null or empty list counts as all selected, because no item fails the check.
     */
    public boolean isAllSelected() {
        if (mDataList != null) {
            for (CartInfo cartInfo : mDataList) {
                if (!cartInfo.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns 0 for a null list.
     */
    public int computeSelectNum() {
        int num = 0;
        if (mDataList != null) {
            for (CartInfo cartInfo : mDataList) {
                if (cartInfo.isSelected()) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * With a null list nothing is set and no redraw is sent.
     */
    public void selectAll() {
        if (mDataList != null) {
            for (CartInfo cartInfo : mDataList) {
                cartInfo.setSelected(true);
            }
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if (mDataList != null) {
            for (CartInfo cartInfo : mDataList) {
                cartInfo.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    public CartAdapter(Context context, List<CartInfo> list) {
        super(context);
        refreshData(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cart_item_layout, parent, false);
            holder = new ViewHolder();
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.select_btn);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.totalPersonTimes = (TextView) convertView.findViewById(R.id.total_person_times);
            holder.numberPicker = (NumberPicker) convertView.findViewById(R.id.number_picker);
            holder.tenMaskView = convertView.findViewById(R.id.ten_prefecture_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CartInfo cartInfo = mDataList.get(position);
        // save the number entered for the previously bound item before rebinding
        final int number = holder.numberPicker.syncNumberView();
        // On a fresh holder cartInfo is null, so the value is dropped. On a recycled holder it
        // goes to the item the row showed before, and only then does the holder switch to the item
        // at position.
        if (holder.cartInfo != null) {
            holder.cartInfo.setPersonTimes(number);
        }
        holder.cartInfo = cartInfo;

        // Listeners are set again on every bind so that they capture this row's cartInfo and
        // position, not those of the item a recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside edit mode a row tap is ignored.
                if (mIsEditState) {
                    cartInfo.setSelected(!cartInfo.isSelected());
                    holder.selectBtn.setSelected(cartInfo.isSelected());
                    if (mChildClickListener != null) {
                        mChildClickListener.onSelectBtnClick(v, position);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        if (mIsEditState) {
            holder.selectBtn.setVisibility(View.VISIBLE);
            holder.selectBtn.setSelected(cartInfo.isSelected());
            holder.selectBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cartInfo.setSelected(!cartInfo.isSelected());
                    holder.selectBtn.setSelected(cartInfo.isSelected());
                    if (mChildClickListener != null) {
                        mChildClickListener.onSelectBtnClick(v, position);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // The hidden button keeps its old listener, but a view that is gone receives no taps.
            holder.selectBtn.setVisibility(View.GONE);
        }

        holder.title.setText(getContext().getString(R.string.snatch_record_title, cartInfo.getPeriod(), cartInfo.getTitle()));

        ImageLoader.getInstance().displayImage(cartInfo.getPic(), holder.icon, ImageLoaderHelper.getDefaultOptions());

        Spanned numberText = Html.fromHtml(getContext().getString(R.string.cart_item_number, cartInfo.getPrice(),
                cartInfo.getBalance()));
        holder.totalPersonTimes.setText(numberText);

        // The listener is replaced before the picker is reset below, so any change reported from
        // then on goes to this row's item.
        holder.numberPicker.setNumberChangeListener(new NumberPicker.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int newNum) {
                // Each change updates the item, is written to the database and is then forwarded,
                // in that order.
                cartInfo.setPersonTimes(newNum);
                mCartManager.updateNumToDb(cartInfo);
                if (mChildClickListener != null) {
                    mChildClickListener.onNumberChange(newNum);
                }
            }
        });
        holder.numberPicker.setUnit(cartInfo.getUnit());
        // Caps the picker at the item's remaining balance.
        holder.numberPicker.setMaxNumber(cartInfo.getBalance());
        holder.numberPicker.setCurrentNumber(cartInfo.getPersonTimes());

        if (cartInfo.isTenPrefecture()) {
            holder.tenMaskView.setVisibility(View.VISIBLE);
        } else {
            holder.tenMaskView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setChildClickListener(OnItemChildClickListener listener) {
        this.mChildClickListener = listener;
    }

    interface OnItemChildClickListener {
        public void onSelectBtnClick(View view, int position);

        public void onNumberChange(int newNum);
    }

    private OnItemChildClickListener mChildClickListener;

    /**
     * Gathers the selected items and passes them to CartManager in one call; with nothing
     * selected, no call is made.
     */
    public void deleteSelectedProduct() {
        List<CartInfo> deleteList = new ArrayList<CartInfo>();
        for (CartInfo cartInfo : mDataList) {
            if (cartInfo.isSelected()) {
                deleteList.add(cartInfo);
            }
        }
        if (!deleteList.isEmpty()) {
            mCartManager.deleteCartInfoList(deleteList);
        }
    }
}
