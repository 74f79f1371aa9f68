/*
 * Turns a paged address-list reply into page info plus a list of Address beans. The static
 * parseFrom does the work, and the nested Parser only forwards to it so the class can be handed
 * out as an IParser. An empty or null input, malformed JSON or a missing list array gives null
 * instead of a partly filled response.
 */
package cn.daltadex.yydb.network.protocol.response;

import android.text.TextUtils;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.Address;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListResponse {
    private PageResponse mPageResponse;
    /**
     * Starts empty, so a reply whose list holds no usable entries still yields an empty list
     * rather than null.
     */
    private ArrayList<Address> mAddressList = new ArrayList<>();

    public PageResponse getPageResponse() {
        return mPageResponse;
    }
    public ArrayList<Address> getAddressList() {
        return mAddressList;
    }
    public static AddressListResponse parseFrom(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            AddressListResponse response = new AddressListResponse();
            // Page fields come from the top-level object. If any of them is missing,
            // PageResponse.parseFrom returns null and parsing carries on.
            response.mPageResponse = PageResponse.parseFrom(jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i=0; i<jsonArray.length(); ++i) {
                // optJSONObject returns null for elements that are not JSON objects, so those are
                // skipped, as are entries that Address.parseFrom rejects with null.
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if (itemJson != null) {
                    Address address = Address.parseFrom(itemJson);
                    if (address != null) {
                        response.mAddressList.add(address);
                    }
                }
            }
            return response;
        } catch (JSONException e) {}
        return null;
    }
    public static class Parser implements IParser<AddressListResponse> {
        @Override
        public AddressListResponse parseFrom(String result) {
            return AddressListResponse.parseFrom(result);
        }
    }
}
