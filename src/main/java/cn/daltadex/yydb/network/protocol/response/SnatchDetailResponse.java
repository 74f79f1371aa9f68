/*
 * Parses the detail of one product's snatch entries: the product bean, a total count and a list of
 * ItemInfo records, each holding an id, a time and a num. Parsing lives in the nested Parser,
 * which reads the items from the list array inside pager_info and uses ItemInfo.parseFrom for each
 * one. Malformed JSON or a missing product, pager_info or list key makes it return null.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnatchDetailResponse {
    private Product product;
    private int totalNum;
    private List<ItemInfo> mItemInfoList = new ArrayList<>();

    public Product getProduct() {
        return product;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<ItemInfo> getItemInfoList() {
        return mItemInfoList;
    }

    /**
     * One entry of the pager_info list. Every field is optional and falls back to "" or 0.
     */
    public static class ItemInfo {
        private String id;
        private long time;
        private int num;

        public String getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }

        /**
         * Only a null object gives null. Otherwise all three keys are read with opt methods, so
         * {"id":"7"} yields a time of 0 and a num of 0.
         */
        public static ItemInfo parseFrom(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            ItemInfo itemInfo = new ItemInfo();
            itemInfo.id = jsonObject.optString("id");
            itemInfo.time = jsonObject.optLong("time");
            itemInfo.num = jsonObject.optInt("num");
            return itemInfo;
        }
    }

    public static class Parser implements IParser<SnatchDetailResponse> {
        @Override
        public SnatchDetailResponse parseFrom(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                SnatchDetailResponse response = new SnatchDetailResponse();

                JSONObject productJson = jsonObject.getJSONObject("product");
                // The product is passed to Product.parseFrom as a JSONObject here, not as JSON
                // text.
                response.product = Product.parseFrom(productJson);

                // total_num is optional and defaults to 0 when absent.
                response.totalNum = jsonObject.optInt("total_num");

                // Both pager_info and its list are required. getJSONObject and getJSONArray throw
                // on a missing key, which sends control to the null return.
                JSONArray jsonArray = jsonObject.getJSONObject("pager_info").getJSONArray("list");
                for (int i=0; i<jsonArray.length(); ++i) {
                    // A non-object element also throws, which discards the whole response.
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    ItemInfo itemInfo = ItemInfo.parseFrom(itemJson);
                    if (itemInfo != null) {
                        response.mItemInfoList.add(itemInfo);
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
