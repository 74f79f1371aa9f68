/*
 * Parses the reply to an order submission, a top-level JSON array of order objects, into a list of
 * OrderInfo beans through OrderInfo.parseFrom. The nested Parser forwards to parseFrom.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderResponse {
    private ArrayList<OrderInfo> mOrderInfoList = new ArrayList<OrderInfo>();

    public ArrayList<OrderInfo> getOrderInfoList() {
        return mOrderInfoList;
    }

    public static SubmitOrderResponse parseFrom(String result) {
        try {
            // The reply must be a bare array. Text that is not an array, or any element that is
            // not an object, yields null and discards orders already read.
            JSONArray jsonArray = new JSONArray(result);
            SubmitOrderResponse response = new SubmitOrderResponse();
            for (int i=0; i<jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderInfo item = OrderInfo.parseFrom(jsonObject);
                // Entries that OrderInfo.parseFrom rejects with null are left out, so the list may
                // be shorter than the array.
                if (item != null) {
                    response.mOrderInfoList.add(item);
                }
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "SubmitOrderResponse{" +
                "mOrderInfoList=" + mOrderInfoList +
                '}';
    }

    public static class Parser implements IParser<SubmitOrderResponse> {
        @Override
        public SubmitOrderResponse parseFrom(String result) {
            return SubmitOrderResponse.parseFrom(result);
        }
    }
}
