/*
 * Parses a product's lucky numbers: the product bean, an optional total count and the strings in
 * the list array under pager_info. The outer layout matches the snatch detail reply, but each list
 * element is kept as text. The nested Parser does all the work and returns null for malformed JSON
 * or a missing product, pager_info or list.
 */
package cn.daltadex.yydb.network.protocol.response;

import android.text.TextUtils;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnatchLuckNumberResponse {
    private Product product;
    private int totalNum;
    private List<String> mLuckNumberList = new ArrayList<>();

    public Product getProduct() {
        return product;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<String> getLuckNumberList() {
        return mLuckNumberList;
    }

    public static class Parser implements IParser<SnatchLuckNumberResponse> {
        @Override
        public SnatchLuckNumberResponse parseFrom(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                SnatchLuckNumberResponse response = new SnatchLuckNumberResponse();

                JSONObject productJson = jsonObject.getJSONObject("product");
                response.product = Product.parseFrom(productJson);

                response.totalNum = jsonObject.optInt("total_num");

                JSONArray jsonArray = jsonObject.getJSONObject("pager_info").getJSONArray("list");
                for (int i=0; i<jsonArray.length(); ++i) {
                    // getString turns numbers into text, so a list of [101, 102] yields the
                    // strings "101" and "102". Empty strings are dropped.
                    String luckNumber = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(luckNumber)) {
                        response.mLuckNumberList.add(luckNumber);
                    }
                }

                return response;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
