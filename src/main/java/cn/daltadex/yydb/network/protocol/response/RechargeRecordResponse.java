/*
 * Parses a paged recharge history into page info and RechargeRecord beans, each built from the
 * JSON text of one list element. It tolerates a missing list and odd elements, so only an empty
 * input or text that is not a JSON object yields null. The nested Parser forwards to the static
 * parseFrom.
 */
package cn.daltadex.yydb.network.protocol.response;

import android.text.TextUtils;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.RechargeRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordResponse {
    private PageResponse mPageResponse;
    private ArrayList<RechargeRecord> mRechargeRecordList = new ArrayList<>();

    public PageResponse getPageResponse() {
        return mPageResponse;
    }

    public ArrayList<RechargeRecord> getRechargeRecordList() {
        return mRechargeRecordList;
    }

    @Override
    public String toString() {
        return "RechargeRecordResponse{" +
                "mPageResponse=" + mPageResponse +
                ", mRechargeRecordList=" + mRechargeRecordList +
                '}';
    }

    public static RechargeRecordResponse parseFrom(String result) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the JSONObject
        // constructor.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            RechargeRecordResponse response = new RechargeRecordResponse();
            response.mPageResponse = PageResponse.parseFrom(jsonObject);

            // A missing or non-array list key gives null here, which leaves the list empty instead
            // of failing the parse.
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null) {
                for (int i=0; i<jsonArray.length(); ++i) {
                    // optString never throws, so no single element can abort the parse. An object
                    // element becomes its JSON text, and a null from RechargeRecord.parseFrom
                    // drops that entry.
                    String itemString = jsonArray.optString(i);
                    RechargeRecord rechargeRecord = RechargeRecord.parseFrom(itemString);
                    if (rechargeRecord != null) {
                        response.mRechargeRecordList.add(rechargeRecord);
                    }
                }
            }

            return response;
        } catch (JSONException e) {}
        return null;
    }

    public static class Parser implements IParser<RechargeRecordResponse> {
        @Override
        public RechargeRecordResponse parseFrom(String result) {
            return RechargeRecordResponse.parseFrom(result);
        }
    }
}
