/*
 * Parses a paged list of bask records. Page info is read from the top-level object, and each
 * element of the list array is re-serialised and handed to BaskDetail.parseFrom. A null input or
 * malformed JSON yields null, while a missing list simply leaves the list empty. The nested Parser
 * forwards to the static method so callers can use it through IParser.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单列表
 */
public class BaskListResponse {
    private PageResponse pageResponse;

    private ArrayList<BaskDetail> baskList = new ArrayList<>();

    /**
     * 解析
     */
    public static BaskListResponse parseFrom(String result) {
        if (result == null) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                BaskListResponse baskListResponse = new BaskListResponse();
                baskListResponse.pageResponse = PageResponse.parseFrom(jsonObject);
                // optJSONArray returns null instead of throwing when the key is absent or not an
                // array, and the next check guards against that.
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString turns an object element into its JSON text, matching the
                        // String input BaskDetail.parseFrom expects. Entries it rejects with null
                        // are dropped.
                        String s = jsonArray.getString(i);
                        BaskDetail baskDetail = BaskDetail.parseFrom(s);
                        if (baskDetail != null) {
                            baskListResponse.baskList.add(baskDetail);
                        }
                    }
                }
                return baskListResponse;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public PageResponse getPageResponse() {
        return pageResponse;
    }

    public ArrayList<BaskDetail> getBaskList() {
        return baskList;
    }

    @Override
    public String toString() {
        return "BaskListResponse{" +
                "pageResponse=" + pageResponse +
                ", baskList=" + baskList +
                '}';
    }

    public static class Parser implements IParser<BaskListResponse> {
        @Override
        public BaskListResponse parseFrom(String result) {
            return BaskListResponse.parseFrom(result);
        }
    }
}
