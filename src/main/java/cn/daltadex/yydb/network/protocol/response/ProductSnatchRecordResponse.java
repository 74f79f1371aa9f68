/*
 * Parses a paged list of snatch records. Page info is read from the top-level object, and each
 * list element is handed to SnatchRecord.parseFrom as a JSONObject. Malformed JSON, a missing list
 * key or any element that is not an object makes the whole parse return null, dropping records
 * already read. The nested Parser forwards to parseFrom for use through IParser.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.SnatchRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSnatchRecordResponse {
    private PageResponse pageResponse;

    /**
     * Created empty and only added to during parsing, so getSnatchRecordList never returns null.
     */
    private ArrayList<SnatchRecord> SnatchRecordList = new ArrayList<>();

    public PageResponse getPageResponse() {
        return pageResponse;
    }

    public ArrayList<SnatchRecord> getSnatchRecordList() {
        return SnatchRecordList;
    }

    public static ProductSnatchRecordResponse parseFrom(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            ProductSnatchRecordResponse productSnatchRecordResponse = new ProductSnatchRecordResponse();
            productSnatchRecordResponse.pageResponse = PageResponse.parseFrom(jsonObject);

            JSONArray jsonArray = jsonObject.getJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which aborts the
                    // whole list rather than skipping the entry. A null from
                    // SnatchRecord.parseFrom skips only that entry.
                    JSONObject snatchRecordJson = jsonArray.getJSONObject(i);
                    SnatchRecord snatchRecord = SnatchRecord.parseFrom(snatchRecordJson);
                    if (snatchRecord != null) {
                        productSnatchRecordResponse.SnatchRecordList.add(snatchRecord);
                    }
                }
            }
            return productSnatchRecordResponse;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "ProductSnatchRecordResponse{" +
                "pageResponse=" + pageResponse +
                ", SnatchRecordList=" + SnatchRecordList +
                '}';
    }

    public static class Parser implements IParser<ProductSnatchRecordResponse> {
        @Override
        public ProductSnatchRecordResponse parseFrom(String result) {
            return ProductSnatchRecordResponse.parseFrom(result);
        }
    }
}
