/*
 * Describes one rolling advert with a picture, a link and a title, and parses a top-level JSON
 * array of them into a list. There is no wrapper type: parseFrom returns the ArrayList itself, and
 * the nested Parser exposes it as an IParser of that list.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollAdResponse {
    private String pic;
    private String url;
    private String title;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public static ArrayList<RollAdResponse> parseFrom(String result) {
        // A null input gives null. Text that is not a JSON array, or any element that is not an
        // object, also gives null rather than a partial list.
        if (result == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            ArrayList<RollAdResponse> rollADList = new ArrayList<RollAdResponse>();
            for (int i=0; i<jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RollAdResponse rollAD = new RollAdResponse();
                // optString gives an empty string for a missing key, so every ad is kept even when
                // its fields are absent. For example, an element {"pic":"a.png"} yields a url and
                // title of "".
                rollAD.pic = jsonObject.optString("pic");
                rollAD.url = jsonObject.optString("url");
                rollAD.title = jsonObject.optString("title");
                rollADList.add(rollAD);
            }
            return rollADList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "RollAdResponse{" +
                "pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public static class Parser implements IParser<ArrayList<RollAdResponse>> {
        @Override
        public ArrayList<RollAdResponse> parseFrom(String result) {
            return RollAdResponse.parseFrom(result);
        }
    }
}
