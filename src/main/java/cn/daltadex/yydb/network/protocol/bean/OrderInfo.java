/*
 * Parses one order from a JSON object and carries it between Android components as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order: id, period, title, num, then the code
 * list.
 */
package cn.daltadex.yydb.network.protocol.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单后返回的一条订单: 商品期数id, 期数, 标题, 购买人次和分配到的夺宝号码。
 */
public class OrderInfo implements Parcelable {
    private String id;
    private int period;
    private String title;
    private int num;
    /**
     * Starts empty, so the code list is never null, even when the JSON has no luck_codes.
     */
    private ArrayList<String> luck_codes = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    /**
     * Returns the live list, so a caller's changes show up in this object.
     */
    public ArrayList<String> getLuckCodes() {
        return luck_codes;
    }

    /**
     * Null gives null; missing keys give an empty string or 0 rather than failing.
     */
    public static OrderInfo parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.id = jsonObject.optString("id");
        orderInfo.period = jsonObject.optInt("period");
        orderInfo.title = jsonObject.optString("title");
        orderInfo.num = jsonObject.optInt("num");
        JSONArray jsonArray = jsonObject.optJSONArray("luck_codes");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String luckCode = jsonArray.optString(i);
                // Empty entries are dropped: an array of three codes whose second is empty yields
                // two codes.
                if (!TextUtils.isEmpty(luckCode)) {
                    orderInfo.luck_codes.add(luckCode);
                }
            }
        }
        return orderInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(period);
        dest.writeString(title);
        dest.writeInt(num);
        dest.writeStringList(luck_codes);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side alone shifts
     * every later value.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.id = source.readString();
            orderInfo.period = source.readInt();
            orderInfo.title = source.readString();
            orderInfo.num = source.readInt();
            // Fills the list created by the field initializer.
            source.readStringList(orderInfo.luck_codes);
            return orderInfo;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public String toString() {
        return "OrderInfo{" +
                "id='" + id + '\'' +
                ", period=" + period +
                ", title='" + title + '\'' +
                ", num=" + num +
                ", luck_codes=" + luck_codes +
                '}';
    }
}
