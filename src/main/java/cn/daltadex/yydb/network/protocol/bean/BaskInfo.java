/*
 * Parses a shared post with its title, body, picture list and time from JSON, either from an
 * object or from raw text. The string form wraps the object form and turns null or malformed input
 * into null after printing the stack trace.
 */
package cn.daltadex.yydb.network.protocol.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaskInfo implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * Initialized here so getPic_list never returns null; the getter hands out this same list, so
     * callers' changes show up in the object.
     */
    private ArrayList<String> pic_list = new ArrayList<String>();
    private long time;

    public static BaskInfo parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BaskInfo baskProductInfo = new BaskInfo();
        baskProductInfo.id = jsonObject.optString("id");
        baskProductInfo.title = jsonObject.optString("title");
        baskProductInfo.content = jsonObject.optString("content");
        JSONArray jsonArray = jsonObject.optJSONArray("pic_list");
        // A missing or non-array pic_list leaves the list empty; entries are kept as they are,
        // empty strings included.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                baskProductInfo.pic_list.add(jsonArray.optString(i));
            }
        }
        // A missing time reads as 0.
        baskProductInfo.time = jsonObject.optLong("time");
        return baskProductInfo;
    }

    /**
     * For example, "{}" yields an object with empty strings, no pictures and time 0.
     */
    public static BaskInfo parseFrom(String result) {
        BaskInfo baskProductInfo = null;
        if(result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                baskProductInfo = parseFrom(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return baskProductInfo;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getPic_list() {
        return pic_list;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "BaskInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", pic_list=" + pic_list +
                ", time=" + time +
                '}';
    }
}
