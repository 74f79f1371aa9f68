/*
 * Turns a JSON array of search keywords into a list of strings, skipping blanks. The nested Parser
 * forwards to parseFrom.
 */
package cn.daltadex.yydb.network.protocol.response;

import android.text.TextUtils;

import cn.daltadex.yydb.network.protocol.IParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRecommendResponse {
    private ArrayList<String> mKeywordList = new ArrayList<String>();

    public ArrayList<String> getKeywordList() {
        return mKeywordList;
    }

    public static SearchRecommendResponse parseFrom(String result) {
        // Text that is not a JSON array yields null.
        try {
            JSONArray jsonArray = new JSONArray(result);
            SearchRecommendResponse response = new SearchRecommendResponse();
            for (int i=0; i<jsonArray.length(); ++i) {
                // optString converts numbers to text, so ["phone", 5, ""] yields "phone" and "5".
                // The empty string is filtered out by the check below.
                String keyword = jsonArray.optString(i);
                if (!TextUtils.isEmpty(keyword)) {
                    response.mKeywordList.add(keyword);
                }
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class Parser implements IParser<SearchRecommendResponse> {
        @Override
        public SearchRecommendResponse parseFrom(String result) {
            return SearchRecommendResponse.parseFrom(result);
        }
    }
}
